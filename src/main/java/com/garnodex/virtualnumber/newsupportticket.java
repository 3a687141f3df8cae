/*
 * Lets the user file a support ticket with a subject and a message. The send button checks that
 * both fields are filled, then checks connectivity through InternetCheck, and only then posts a
 * "newticket" request with the stored username and token. A "code" of "0" only shows the server
 * message. Any other code clears the fields, shows the message, sets the action bar title and
 * replaces the fragment in content_dashboard with a fresh instance.
 */
package com.garnodex.virtualnumber;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class newsupportticket extends Fragment {
    EditText subject,message;
    Button submit;
    ProgressDialog pd;
    public static final String MyPREFERENCES = "SKYCALL" ;
    SharedPreferences sharedpreferences;
    /**
     * Used here only for its InternetCheck method.
     */
    Main GBL=new Main();

    public newsupportticket(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myview = inflater.inflate(R.layout.fragment_newsupportticket, container, false);
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        subject=(EditText)myview.findViewById(R.id.subject);
        message=(EditText)myview.findViewById(R.id.message);
        submit=(Button)myview.findViewById(R.id.sendnow);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure, so an empty subject is
                // flagged before the message is looked at. Text made only of spaces counts as
                // filled.
                if(subject.getText().toString().isEmpty()){
                    subject.setError("Enter Subject");
                }
                else if (message.getText().toString().isEmpty()){
                    message.setError("Enter Message");
                }
                else if(GBL.InternetCheck(getActivity())) {
                    // Read on each tap from the "SKYCALL" preferences; an absent entry becomes an
                    // empty string.
                    final String token=sharedpreferences.getString("token","");
                    final String username=sharedpreferences.getString("username","");
                    final ProgressDialog pd=ProgressDialog.show(getActivity(),"Support Ticket Submiting","Please Wait...");
                    StringRequest stringRequest = new StringRequest(Request.Method.POST,
                            Main.URL_LOGIN, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pd.dismiss();
                            // The reply can arrive after the fragment has been detached, when
                            // getActivity returns null. In that case only the dialog is dismissed
                            // and nothing else touches the activity.
                            if (getActivity() == null) return;
                            try{
                                JSONObject jsonObject = new JSONObject(response);
                                // Any code other than "0", not only "1", is taken as success and
                                // resets the form.
                                if(jsonObject.getString("code").equalsIgnoreCase("0")){
                                    Toast.makeText(getActivity().getBaseContext(),jsonObject.getString("mesg").toString(),Toast.LENGTH_LONG).show();
                                }
                                else{
                                    subject.setText("");
                                    message.setText("");
                                    Toast.makeText(getActivity().getBaseContext(),jsonObject.getString("mesg").toString(),Toast.LENGTH_LONG).show();
                                    ((Dashboard) getActivity()).setActionBarTitle("Support Ticket");
                                    FragmentManager fragmentManager = getFragmentManager();
                                    FragmentTransaction ft = fragmentManager.beginTransaction();
                                    // A new instance replaces this fragment's views. No back-stack
                                    // entry is added, so pressing back does not return to the old
                                    // form.
                                    ft.replace(R.id.content_dashboard, new newsupportticket()).
                                            commit();
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity().getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
                            }
                        }}
                            , new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pd.dismiss();
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity().getBaseContext(),error.toString(),Toast.LENGTH_LONG).show();
                        }
                    }){
                        @Override
                        protected Map<String, String> getParams() {
                            // The fields are read when Volley builds the request body, which
                            // happens after the tap, so the text present at that moment is what
                            // gets sent.
                            Map<String,String> params=new HashMap<String, String>();
                            params.put("userid",username);
                            params.put("token",token);
                            params.put("subject",subject.getText().toString());
                            params.put("message",message.getText().toString());
                            params.put("type","newticket");
                            return params;
                        }
                    };
                    // One retry after a 10000 ms timeout; the multiplier of 1.0 doubles the second
                    // timeout to 20000 ms.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // The request is queued asynchronously, and the click handler returns while
                    // the dialog is still showing.
                    RequestQueue requestQueue = Main.Queue(getActivity().getBaseContext());
                    requestQueue.add(stringRequest);
                }
                else {
                    // Reached only when both fields are filled but InternetCheck reports no
                    // connection; in that case nothing is sent.
                    Toast.makeText(getActivity().getBaseContext(),"Please Check Internet Connection",Toast.LENGTH_LONG).show();
                }
            }
        });
        return myview;
    }
}

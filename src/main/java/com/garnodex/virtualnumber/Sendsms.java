/*
 * Sends a single SMS with a user-chosen sender ID through the server and stores the account
 * balance that comes back. The button's listener checks the three fields in order, checks
 * connectivity through Main's InternetCheck, then disables itself and posts an "smssend" request
 * built from the token and username in the "SKYCALL" preferences. Both the response listener and
 * the error listener dismiss the progress dialog and re-enable the button, so a second press
 * cannot send while one request is pending. On success the form is cleared and the returned
 * balance is written back to the same preferences through updatebalance.
 */
package com.garnodex.virtualnumber;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class Sendsms extends Fragment {
    Main GBL = new Main();
    ProgressDialog pd;
    EditText number;
    EditText sendid;
    EditText message;
    Button sendnow;
    public static final String MyPREFERENCES = "SKYCALL";

    SharedPreferences sharedpreferences;

    public Sendsms() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myview=inflater.inflate(R.layout.fragment_sendsms, container, false);
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        number=(EditText) myview.findViewById(R.id.number);
        sendid=(EditText) myview.findViewById(R.id.sendid);
        message=(EditText) myview.findViewById(R.id.message);
        sendnow=(Button) myview.findViewById(R.id.button);
        sendnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first empty field gets an error mark, and later fields are not checked.
                // With number and message both empty, only number is flagged until it is filled.
                if(number.getText().toString().isEmpty()){
                    number.setError("Enter Mobile Number With Country Code");

                }else if (sendid.getText().toString().isEmpty()){
                    sendid.setError("Enter Sender ID");

                }else if(message.getText().toString().isEmpty()){
                    message.setError("Enter Message");

                }
                else {
                    // With no connection nothing is disabled or sent; only a toast is shown.
                    if(GBL.InternetCheck(getActivity())){
                        // Disabled before the request so repeated taps cannot queue duplicate
                        // sends. Every listener below must re-enable it, or the form stays locked.
                        sendnow.setEnabled(false);
                        final String token =sharedpreferences.getString("token", "");
                        final String username =sharedpreferences.getString("username", "");
                        final ProgressDialog pd = ProgressDialog.show(getActivity(), "SMS Send", "Please Wait...");
                        String url=GBL.URL_LOGIN;

                        Response.Listener<String> responseListener = new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                pd.dismiss();
                                // Re-enabled before parsing, so a JSON failure below still leaves
                                // the button usable.
                                sendnow.setEnabled(true);

                                try {
                                    JSONObject object=new JSONObject(response);
                                    // Code "0" means the send was refused. The fields are left
                                    // filled so the user can correct them and press again.
                                    if(object.getString("code").equalsIgnoreCase("0")){
                                        if (getActivity() == null) return;
                                        Toast.makeText(getActivity().getBaseContext(), object.getString("mesg").toString(), Toast.LENGTH_LONG).show();
                                    }else{
                                        // The fields are cleared and the balance stored before the
                                        // activity check, so this state changes even if the
                                        // fragment has been detached; only the toast is skipped.
                                        number.setText("");
                                        sendid.setText("");
                                        message.setText("");
                                        // Every success response must contain "balance". Without
                                        // it getString throws after the fields were already
                                        // cleared, so the balance is not stored and the catch
                                        // shows the exception instead of the success message.
                                        updatebalance(object.getString("balance").toString());
                                        if (getActivity() == null) return;
                                        Toast.makeText(getActivity().getBaseContext(), object.getString("mesg").toString(), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (getActivity() == null) return;
                                    Toast.makeText(getActivity().getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
                                }


                            }
                        };
                        Response.ErrorListener errorListener = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                pd.dismiss();
                                sendnow.setEnabled(true);
                                if (getActivity() == null) return;
                                Toast.makeText(getActivity().getBaseContext(), error.toString(), Toast.LENGTH_LONG).show();

                            }
                        };
                        StringRequest stringRequest = new StringRequest(Request.Method.POST,url,responseListener,errorListener){
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("userid", username);
                                params.put("token", token);
                                // Read when Volley builds the body after the click. The fields
                                // still hold the typed values then, because they are cleared only
                                // once a response arrives.
                                params.put("number", number.getText().toString());
                                params.put("sender",sendid.getText().toString());
                                params.put("message",message.getText().toString());
                                params.put("type","smssend");
                                return params;
                            }
                        };
                        // Sets a 10-second socket timeout with Volley's default retry count and
                        // backoff multiplier.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                10000,
                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        RequestQueue requestQueue = Main.Queue(getActivity().getBaseContext());

                        requestQueue.add(stringRequest);

                    }else{
                        Toast.makeText(getActivity().getBaseContext(),"Please Check Internet Connection", Toast.LENGTH_LONG).show();

                    }

                }
            }
        });
        return myview;
    }

    /**
     * commit() writes synchronously before returning, so other screens that read "balance" from
     * "SKYCALL" afterwards see the new value.
     */
    private void updatebalance(String balance) {
        sharedpreferences.edit().putString("balance",balance.toString()).commit();
    }

}

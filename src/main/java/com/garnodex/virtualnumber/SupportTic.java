/*
 * Lists the user's support tickets and offers a button that starts a new one. onCreateView binds
 * the views and preferences and then immediately calls GetAlloldSupportMessage. That method posts
 * a "support" request with the stored token and username and parses the reply into supportgater
 * items, which are shown through SupportAdpter. The create button sets the title and replaces the
 * dashboard's content with newsupportticket, so the hosting activity must be a Dashboard. The
 * tickets are fetched again each time the view is created.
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
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class SupportTic extends Fragment {
    public static final String MyPREFERENCES = "SKYCALL";
    Main GBL = new Main();
    SharedPreferences sharedpreferences;
    Button createnew;
    ListView messagelist;
    SupportAdpter adpter;
    /**
     * Rebuilt from scratch on every successful load.
     */
    ArrayList<supportgater> List;

    public SupportTic() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myview= inflater.inflate(R.layout.fragment_support_tic, container, false);
        createnew=(Button) myview.findViewById(R.id.newcreate);
        messagelist=(ListView) myview.findViewById(R.id.numberitem);
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Must come after the preferences lookup, because the request reads the token and username
        // from them. It must also come after the list lookup, because the response fills
        // messagelist.
        GetAlloldSupportMessage();
        createnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard)getActivity()).setActionBarTitle("New Support Ticket");
                // No back-stack entry is added, so this fragment is simply replaced by the
                // new-ticket screen.
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                newsupportticket newsupticket=new newsupportticket();
                ft.replace(R.id.content_dashboard, newsupticket).commit();
            }
        });
        return myview;
    }

    private void GetAlloldSupportMessage() {
        final String token = sharedpreferences.getString("token", "");
        final String username = sharedpreferences.getString("username", "");
        // Shown before the request is queued; both listeners dismiss it first, so any response or
        // error closes it.
        final ProgressDialog pd = ProgressDialog.show(getActivity(), "Checking....", "Please Wait...");
        String url = GBL.URL_LOGIN;
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                if (getActivity() == null) return;
                try {
                    JSONObject object = new JSONObject(response);
                    // Code "0" carries an error text in "mesg"; otherwise the tickets arrive under
                    // the "SMS" key, the same key name the number search uses.
                    if (object.getString("code").equalsIgnoreCase("0")) {
                        Toast.makeText(getActivity().getBaseContext(), object.getString("mesg").toString(), Toast.LENGTH_LONG).show();
                    } else {

                        List = new ArrayList<supportgater>();
                        JSONArray jsonArray = object.getJSONArray("SMS");
                        // Each ticket needs DATE, ID, STATUS and SUBJECT, and one missing key
                        // throws so no list is shown. An empty array gives an empty list with no
                        // message.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jrealob=jsonArray.getJSONObject(i);
                            supportgater allitem = new supportgater();
                            allitem.setDate(jrealob.getString("DATE"));
                            allitem.setId(jrealob.getString("ID"));
                            allitem.setStatus(jrealob.getString("STATUS"));
                            allitem.setSubject(jrealob.getString("SUBJECT"));
                            List.add(allitem);


                        }
                        adpter = new SupportAdpter(getActivity(), R.layout.row_support, List);
                        messagelist.setAdapter(adpter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity().getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
                }






            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                if (getActivity() == null) return;
                Toast.makeText(getActivity().getBaseContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", username);
                params.put("token", token);
                params.put("type", "support");
                return params;
            }
        };
        // Sets a 10-second socket timeout with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Main.Queue(getActivity().getBaseContext());

        requestQueue.add(stringRequest);

    }

}

/*
 * Fragment that fetches the user's numbers from the server once, when it is created, and shows
 * them in a ListView through NumberListAdpter. The request carries the user name and token from
 * the SKYCALL preferences and the type numberlist. A reply whose code is "0" only has its message
 * shown; any other code is read as an SMS array of number records. Each record becomes a
 * Numberlistgater, and the finished list becomes the adapter's backing list, which the adapter's
 * delete and settings actions then change in place.
 */
package com.garnodex.virtualnumber;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public class Numberlist extends Fragment {

    /**
     * Preference file name; the adapters open the same file by the same literal.
     */
    public static final String MyPREFERENCES = "SKYCALL";
    /**
     * Rebuilt from scratch on each successful reply and handed to a new adapter.
     */
    ArrayList<Numberlistgater> List;
    NumberListAdpter adapter;

    Main GBL=new Main();
    SharedPreferences sharedpreferences;
    ListView listView;
    public  Numberlist() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are opened before the fetch, because the fetch reads the token and user name
        // from them.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE );

        // Starting the fetch here rather than in onCreateView means it runs once per fragment
        // instance, not each time its view is rebuilt.
        Numberlistall();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myview = inflater.inflate(R.layout.fragment_numberlist, container, false);

        // The response handler uses this reference when it sets the adapter.
        listView=(ListView)myview.findViewById(R.id.inboxlist);
        return myview;
    }


    private void Numberlistall() {

        final String token = sharedpreferences.getString("token","");
        final String username = sharedpreferences.getString("username","");
        final ProgressDialog pd = ProgressDialog.show(getActivity(), "Checking....", "Please Wait...");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, GBL.URL_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed first, then the handler stops if the fragment is
                        // no longer attached, since the toasts and the new adapter both need
                        // getActivity().
                        pd.dismiss();
                        if (getActivity() == null) return;
                        try {
                            JSONObject object = new JSONObject(response);


                            String msgi = object.getString("code");
                            // Code "0" carries only a message; any other code is treated as a list
                            // reply.
                            if(msgi.equalsIgnoreCase("0"))
                            {
                                Toast.makeText(getActivity().getBaseContext(), object.getString("mesg").toString(), Toast.LENGTH_LONG).show();

                            }

                            else
                            {
                                Numberlistgater allitem;
                                List= new ArrayList<Numberlistgater>();

                                JSONArray jsonArray = object.getJSONArray("SMS");
                                // Every record must hold all fifteen keys read below; a missing
                                // one throws JSONException, which ends the loop and leaves the
                                // adapter unset. An empty array gives an empty list.
                                for(int i = 0; i < jsonArray.length(); i++)
                                {
                                    JSONObject jrealob = jsonArray.getJSONObject(i);
                                    allitem = new Numberlistgater();
                                    allitem.setId(jrealob.getString("ID"));
                                    allitem.setNumber(jrealob.getString("NUMBER"));
                                    allitem.setCost(jrealob.getString("COST"));
                                    allitem.setBuydate(jrealob.getString("DATE"));
                                    allitem.setService(jrealob.getString("SERVICE"));
                                    allitem.setCountry(jrealob.getString("COUNTRY"));
                                    allitem.setType(jrealob.getString("TYPE"));
                                    allitem.setEmail(jrealob.getString("EMAIL"));
                                    allitem.setForword(jrealob.getString("FORWORD"));
                                    allitem.setRenew(jrealob.getString("RENEW"));
                                    allitem.setF_email(jrealob.getString("FEMAIL"));
                                    allitem.setF_sms(jrealob.getString("FSMS"));
                                    allitem.setF_call(jrealob.getString("FCALL"));
                                    allitem.setNtype(jrealob.getString("NTYPE"));
                                    allitem.setF_status(jrealob.getString("FSTATUS"));
                                    List.add(allitem);


                                }

                                // A new adapter replaces any earlier one and keeps a reference to
                                // List, so its removals and edits act on this same list.
                                adapter = new NumberListAdpter(getActivity(), R.layout.row_numberlist, List);

                                listView.setAdapter(adapter);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity().getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity().getBaseContext(), error.toString(), Toast.LENGTH_LONG).show();

                    }
                }
        ) {



            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", username);
                params.put("token", token);
                params.put("type", "numberlist");
                return params;

            }
        };
        // A 10000 ms socket timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue is obtained through the activity's base context.
        RequestQueue requestQueue = Main.Queue(getActivity().getBaseContext());
        requestQueue.add(stringRequest);
    }

}

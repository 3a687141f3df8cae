/*
 * Lets the user pick one of five countries in a spinner and search for numbers offered there, then
 * shows the results as rows in a list. The search button's listener reads the login token and
 * username from the "SKYCALL" preferences, shows a progress dialog and posts a "realnumber"
 * request through the RequestQueue from Main.Queue. The response listener either shows the
 * server's message or turns the returned "SMS" array into Realnumbergater items and hands them to
 * a new RealNumberAdpter. Nothing is fetched until the button is pressed, and onCreateView must
 * run first because it binds every view and the preferences that the listeners use.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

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
public class Realnumber extends Fragment {
    /**
     * Preference file name; the other fragments use the same name, so they all read the "token"
     * and "username" stored under it.
     */
    public static final String MyPREFERENCES = "SKYCALL";
    Main GBL = new Main();
    SharedPreferences sharedpreferences;
    Spinner country;
    Button search;
    ListView numberitem;
    /**
     * Replaced by a new list on every successful search, so results from an earlier search are
     * never mixed into the new ones.
     */
    ArrayList<Realnumbergater> List;
    RealNumberAdpter adpter;

    public Realnumber() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myview= inflater.inflate(R.layout.fragment_realnumber, container, false);
        country=(Spinner) myview.findViewById(R.id.spiner);
        search=(Button) myview.findViewById(R.id.button);
        numberitem=(ListView) myview.findViewById(R.id.numberitem);
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Index 0 is a prompt, not a country. The selected index itself is sent as the search
        // value: "France (+33)" at index 2 is sent as "2". Reordering or inserting entries
        // therefore changes what the server receives.
        String[] data={"Select country","Bangladesh(+880)","France (+33)","Sweden (+46)","United Kingdom (+44)","United States (+1)"};
        ArrayAdapter<String> adap=new ArrayAdapter<String>(getActivity().getBaseContext(), android.R.layout.simple_spinner_dropdown_item,data);
        country.setAdapter(adap);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the "Select country" prompt, so no request is made until a real
                // country is chosen.
                if(country.getSelectedItemPosition()==0){
                    Toast.makeText(getActivity().getBaseContext(),"Select Country", Toast.LENGTH_LONG).show();
                }else {
                    // A missing key falls back to an empty string, so the request is still sent
                    // and the server decides how to answer.
                    final String token = sharedpreferences.getString("token", "");
                    final String username = sharedpreferences.getString("username", "");
                    final ProgressDialog pd = ProgressDialog.show(getActivity(), "Real Number Search....", "Please Wait...");
                    String url = GBL.URL_LOGIN;

                    Response.Listener<String> responseListener = new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissed before the activity check, so the dialog is closed even
                            // when the fragment was detached while the request was in flight.
                            pd.dismiss();
                            if (getActivity() == null) return;
                            try {
                                JSONObject object = new JSONObject(response);
                                // The server signals failure with code "0" and puts the text to
                                // show in "mesg"; any other code is treated as success, with
                                // results under "SMS".
                                if (object.getString("code").equalsIgnoreCase("0")) {
                                    Toast.makeText(getActivity().getBaseContext(), object.getString("mesg").toString(), Toast.LENGTH_LONG).show();
                                } else {
                                    List = new ArrayList<Realnumbergater>();
                                    JSONArray jsonArray = object.getJSONArray("SMS");
                                    // Each element must carry all six keys. getString throws on a
                                    // missing one, which abandons the whole list and lands in the
                                    // catch below, so a partial result is never displayed.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jrealob=jsonArray.getJSONObject(i);
                                        Realnumbergater allitem = new Realnumbergater();
                                        allitem.setId(jrealob.getString("ID"));
                                        allitem.setNumber(jrealob.getString("NUMBER"));
                                        allitem.setCost(jrealob.getString("PRICE"));
                                        allitem.setFeatures(jrealob.getString("FEATURE"));
                                        allitem.setLocation(jrealob.getString("LOCATION"));
                                        allitem.setType(jrealob.getString("TYPE"));
                                        List.add(allitem);

                                    }
                                    // A new adapter is built rather than notifying the old one
                                    // because List was just replaced by a new object.
                                    adpter = new RealNumberAdpter(getActivity(), R.layout.real_row, List);
                                    numberitem.setAdapter(adpter);
                                }

                            } catch (JSONException e) {
                                // A malformed or incomplete response ends up here and is reported
                                // as the exception text in a toast.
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
                    // Volley calls getParams when it builds the POST body, so the spinner position
                    // is read at that moment rather than at the click.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("userid", username);
                            params.put("token", token);
                            params.put("search", String.valueOf(country.getSelectedItemPosition()));
                            params.put("type", "realnumber");
                            return params;
                        }
                    };
                    // The request keeps Volley's default retry policy; the other requests in these
                    // fragments set a 10-second timeout instead.
                    RequestQueue requestQueue = Main.Queue(getActivity().getBaseContext());

                    requestQueue.add(stringRequest);
                }

            }
        });
        return myview;
    }

}

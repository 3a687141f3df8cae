/*
 * Searches numbers for sale by country. A spinner is filled from the countryname string array, and
 * the search button posts a "virtualnumber" request with the stored username and token plus the
 * selected position and its label. On a code other than "0", the "SMS" array in the reply becomes
 * a list of Realnumbergater items, shown through a new VirtualAdpter. Buying from that list is
 * handled inside the adapter.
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

public class virtualnumber extends Fragment {
    Spinner country;
    Button search;
    ListView numberitem;
    /**
     * Replaced by a fresh list on every successful search, so earlier results are never merged in.
     * The adapter it feeds removes bought items from this list.
     */
    ArrayList<Realnumbergater> List;
    /**
     * Rebuilt on each search; setAdapter drops the previous adapter and its list.
     */
    VirtualAdpter adpter;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "SKYCALL" ;
    Main GBL=new Main();

    public virtualnumber(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myview = inflater.inflate(R.layout.fragment_virtualnumber, container, false);
        country=(Spinner)myview.findViewById(R.id.spiner);
        search=(Button)myview.findViewById(R.id.button);
        numberitem=(ListView)myview.findViewById(R.id.numberitem);
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String[] datalist=getResources().getStringArray(R.array.countryname);
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity().getBaseContext(),
                android.R.layout.simple_spinner_dropdown_item,datalist);
        country.setAdapter(adapter);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is rejected as no choice: it shows a toast and sends nothing.
                if(country.getSelectedItemPosition()==0) {
                    Toast.makeText(getActivity().getBaseContext(), "Select Country", Toast.LENGTH_LONG).show();
                }
                else {
                    final String token=sharedpreferences.getString("token","");
                    final String username=sharedpreferences.getString("username","");
                    final ProgressDialog pd=ProgressDialog.show(getActivity(),"Virtual Number Search....","Please Wait...");
                    StringRequest stringRequest = new StringRequest(Request.Method.POST,
                            Main.URL_LOGIN, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pd.dismiss();
                            // Replies that arrive after the fragment has been detached are dropped
                            // once the dialog is dismissed.
                            if (getActivity() == null) return;
                            try{
                                JSONObject jsonObject = new JSONObject(response);
                                // A code of "0" shows the server message. Any other code is read
                                // as results. A reply with no "SMS" array, or an entry missing any
                                // of the six keys, throws JSONException and is caught below, so no
                                // partial list is shown.
                                if(jsonObject.getString("code").equalsIgnoreCase("0")){
                                    Toast.makeText(getActivity().getBaseContext(),jsonObject.getString("mesg").toString(),Toast.LENGTH_LONG).show();
                                }
                                else{
                                    List = new ArrayList<Realnumbergater>();
                                    JSONArray jsonArray = jsonObject.getJSONArray("SMS");
                                    // Each array entry maps, in order, to one item. An empty array
                                    // gives an empty list, which still replaces any earlier
                                    // results.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jrealob = jsonArray.getJSONObject(i);
                                        Realnumbergater allitem = new Realnumbergater();
                                        allitem.setId(jrealob.getString("ID"));
                                        allitem.setNumber(jrealob.getString("NUMBER"));
                                        allitem.setCost(jrealob.getString("PRICE"));
                                        allitem.setFeatures(jrealob.getString("FEATURE"));
                                        allitem.setLocation(jrealob.getString("LOCATION"));
                                        allitem.setType(jrealob.getString("TYPE"));
                                        List.add(allitem);
                                    }
                                    // The adapter is built on the hosting activity, so its buy
                                    // dialogs and requests use that context.
                                    adpter=new VirtualAdpter(getActivity(),R.layout.real_row,List);
                                    numberitem.setAdapter(adpter);
                                }
                            } catch (JSONException e) {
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
                            Map<String,String> params=new HashMap<String, String>();
                            params.put("userid",username);
                            params.put("token",token);
                            // "search" sends the index and "searchtext" sends the label shown, so
                            // picking position 3 sends "3" together with that entry's text. Both
                            // are read when Volley builds the body.
                            params.put("search",String.valueOf(country.getSelectedItemPosition()));
                            params.put("searchtext",country.getSelectedItem().toString());
                            params.put("type","virtualnumber");
                            return params;
                        }
                    };
                    // No retry policy is set on this request, so Volley's default applies.
                    RequestQueue requestQueue = Main.Queue(getActivity().getBaseContext());
                    requestQueue.add(stringRequest);
                }

            }
        });

        return myview;
    }
}

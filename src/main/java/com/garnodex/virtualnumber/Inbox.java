/*
 * Fragment that loads the user's received messages into a ListView and, once a full list arrives,
 * clears the cached unread count. onCreate reads the saved token and username and posts an "inbox"
 * request behind a progress dialog. onCreateView binds the list view, and the response builds
 * Inbox_data rows for InboxAdpter. Setting unread to "0" means Home, which builds its SMS tile
 * from that stored value, shows a zero count on its next view.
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

public class Inbox extends Fragment {
    public static final String MyPREFERENCES = "SKYCALL";
    SharedPreferences sharedpreferences;
    ArrayList<Inbox_data> List;
    ListView listView;
    InboxAdpter adapter;
    /**
     * Used here only to read URL_LOGIN.
     */
    Main GBL=new Main();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be loaded before InboxHistory runs, because it reads the token and
        // username from them at once.
        sharedpreferences=this.getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        InboxHistory();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedinstance){
        View myview = inflater.inflate(R.layout.fragment_inbox, container, false);
        listView=(ListView)myview.findViewById(R.id.inboxlist);
        return myview;
    }
    // Loads the inbox messages and resets the unread counter
    private void InboxHistory() {
        // With empty-string defaults, a missing session still sends a request, with an empty
        // userid and token.
        final String token=sharedpreferences.getString("token", "");
        final String username=sharedpreferences.getString("username", "");
        // Both listeners dismiss this dialog before checking whether the fragment is still
        // attached.
        final ProgressDialog pd = ProgressDialog.show(this.getActivity(), "Checking....", "Please Wait...");
        StringRequest postRequest = new StringRequest(Request.Method.POST,GBL.URL_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        // If the fragment was detached while the request was pending,
                        // getActivity() returns null and there is no context for the toast or
                        // adapter.
                        if (getActivity() == null) return;
                        try {

                            JSONObject obj = new JSONObject(response);
                            // Only code "0" is failure; any other value, such as "1", goes on to
                            // read the SMS array.
                            if (obj.getString("code").equalsIgnoreCase("0")) {
                                Toast.makeText(getActivity()
                                        .getBaseContext(), obj
                                        .getString("mesg").toString(), Toast.LENGTH_LONG)
                                        .show();

                            } else {
                                // Each response builds a new list, so rows from an earlier load
                                // are not kept.
                                List = new ArrayList<Inbox_data>();
                                JSONArray jsonArray=obj.getJSONArray("SMS");
                                // An empty SMS array shows an empty list and still resets unread.
                                // A row missing any of the five keys throws JSONException, so no
                                // adapter is set for the batch.
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject jrealob=jsonArray.getJSONObject(i);
                                    Inbox_data allitem=new Inbox_data();
                                    allitem.setInbox_sender(jrealob.getString("SENDER"));
                                    allitem.setInbox_receiver(jrealob.getString("RECEIVER"));
                                    allitem.setInbox_date(jrealob.getString("DATE"));
                                    allitem.setInbox_message(jrealob.getString("MESSAGE"));
                                    allitem.setInbox_id(jrealob.getString("ID"));
                                    List.add(allitem);
                                }
                                // The activity itself is passed as the context here, while History
                                // passes its base context.
                                adapter=new InboxAdpter(getActivity(),R.layout.row_inbox,List);
                                listView.setAdapter(adapter);
                                // This runs only after every row has parsed and the adapter is
                                // set, so a JSONException on any row leaves the unread count
                                // unchanged.
                                SharedPreferences.Editor editor=sharedpreferences.edit();
                                editor.putString("unread","0");
                                editor.commit();
                            }

                        } catch (JSONException e) {
                            // Parse errors are shown. The dialog was already dismissed above.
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
                        Toast.makeText(getActivity()
                                .getBaseContext(), error.toString(), Toast.LENGTH_LONG)
                                .show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid",username);
                params.put("token",token);
                // The type value selects the inbox operation on the same endpoint used for login,
                // getinfo and tnxlist.
                params.put("type","inbox");
                return params;
            }
        };
        // The initial timeout is 10000 ms; with Volley's default single retry and backoff
        // multiplier of 1, the retry gets 20000 ms, about 30 seconds in all.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Main.Queue(this.getActivity().getBaseContext());
        requestQueue.add(postRequest);
    }

}

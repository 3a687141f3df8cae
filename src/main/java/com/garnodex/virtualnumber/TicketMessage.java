/*
 * Shows the message thread of one support ticket and lets the user post replies to it.
 * onCreateView requires "id" and "status" arguments and hides the reply controls when status is
 * "1". It then attaches an adapter over the List field and starts LoadAllMessage, which posts a
 * "supportchat" request and replaces List and the adapter with the returned messages. Each reply
 * is appended locally at once with ReplyBY "U" and the current time. UpdateServer then sends it as
 * a "replayreport" request, whose answer is only shown as a toast. The click handler reads List
 * and adpter at click time, so a reply made after a load goes into the loaded list.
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
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class TicketMessage extends Fragment {
    public static final String MyPREFERENCES = "SKYCALL";
    /**
     * Used here only for its URL_LOGIN value.
     */
    Main GBL = new Main();
    ListView chat;
    ChatAdpter adpter;
    /**
     * Starts empty with its adapter, so a reply sent before LoadAllMessage succeeds is still
     * shown; a successful load replaces both.
     */
    ArrayList<ChatGater> List = new ArrayList<ChatGater>();
    ProgressDialog pd;
    SharedPreferences sharedpreferences;
    EditText replay;
    Button Replaymes;
    public TicketMessage() {
        // Required empty public constructor
    }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View myview = inflater.inflate(R.layout.fragment_ticket_message, container, false);
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            replay=(EditText) myview.findViewById(R.id.messageEdit);
            Replaymes=(Button) myview.findViewById(R.id.chatSendButton);
            chat=(ListView) myview.findViewById(R.id.messagesContainer);
            // Attached before loading so the list view has an adapter from the start, even while
            // the request is pending or if it fails.
            adpter = new ChatAdpter(getActivity(), R.layout.chatrow, List);
            chat.setAdapter(adpter);
            // getArguments must be non-null and hold "id"; SupportAdpter supplies both "id" and
            // "status" when it opens this screen.
            final String MessageReplayID=getArguments().getString("id");

            // Only "1" hides the controls; any other status leaves replies possible.
            if(getArguments().getString("status").equalsIgnoreCase("1")){
                replay.setVisibility(View.GONE);
                Replaymes.setVisibility(View.GONE);

            }
            // Loading starts before the click listener is attached; a reply does not wait for it.
            LoadAllMessage(MessageReplayID);
            Replaymes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the device's default locale and time zone with the pattern "MMM dd,
                    // yyyy HH:mm:ss", which gives an abbreviated month, the day, the year and a
                    // 24-hour time. This local time is what the row shows until the thread is
                    // loaded again from the server.
                    long now=System.currentTimeMillis();
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
                    String currentDate = sdf.format(now);
                    ChatGater allitem = new ChatGater();
                    // Left empty because only rows loaded from the server carry an "ID"; a reply
                    // typed here gets ReplyBY "U".
                    allitem.setMessageID("");
                    allitem.setReportID(MessageReplayID);
                    allitem.setReplyBY("U");
                    allitem.setDateTime(currentDate);
                    // An empty field is not rejected, so an empty reply is appended and sent as
                    // well.
                    allitem.setMessage(replay.getText().toString());
                    List.add(allitem);
                    adpter.notifyDataSetChanged();
                    // Captured before the field is cleared; reading it after setText("") would
                    // send an empty message.
                    String msg=replay.getText().toString();
                    replay.setText("");
                    UpdateServer(msg,MessageReplayID);
                }
            });
            return myview;
        }

    /**
     * Posts one reply for the ticket without touching List, so the locally appended row stays
     * whatever the server answers. No progress dialog is shown for this request.
     */
    private void UpdateServer(final String msg, final String MessageReplayID) {
        final String token = sharedpreferences.getString("token", "");
        final String username = sharedpreferences.getString("username", "");
        String url = GBL.URL_LOGIN;
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                try {
                    JSONObject object = new JSONObject(response);
                    // The toast shows "mesg" whatever the code is; a response without "mesg" goes
                    // to the catch instead.
                    Toast.makeText(getActivity().getBaseContext(), object.getString("mesg").toString(), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity().getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
                }




            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
                params.put("reportid", MessageReplayID);
                params.put("message", msg);
                params.put("type","replayreport");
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

    /**
     * Fetches every message of the ticket. On code "0" or a parse error, the current list is left
     * as it is, including any replies already appended.
     */
    private void LoadAllMessage(final String MessageReplayID) {
        final String token = sharedpreferences.getString("token", "");
        final String username = sharedpreferences.getString("username", "");
        final ProgressDialog pd = ProgressDialog.show(getActivity(), "Checking....", "Please Wait...");
        String url = GBL.URL_LOGIN;
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                if (getActivity() == null) return;
                try {
                    JSONObject object = new JSONObject(response);
                    // Code "0" carries an error text in "mesg"; otherwise the messages arrive
                    // under the "SMS" key.
                    if (object.getString("code").equalsIgnoreCase("0")) {
                        Toast.makeText(getActivity().getBaseContext(), object.getString("mesg").toString(), Toast.LENGTH_LONG).show();
                    } else {

                        List = new ArrayList<ChatGater>();
                        JSONArray jsonArray = object.getJSONArray("SMS");
                        // Each message needs ID, REPORTID, REPLYBY, DATE and MESSAGE; one missing
                        // key abandons the whole load. An empty array shows an empty thread.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jrealob=jsonArray.getJSONObject(i);
                            ChatGater allitem = new ChatGater();
                            allitem.setMessageID(jrealob.getString("ID"));
                            allitem.setReportID(jrealob.getString("REPORTID"));
                            allitem.setReplyBY(jrealob.getString("REPLYBY"));
                            allitem.setDateTime(jrealob.getString("DATE"));
                            allitem.setMessage(jrealob.getString("MESSAGE"));
                            List.add(allitem);
                        }
                        // Because the click handler reads these fields, later replies are added to
                        // this new list and notify this new adapter.
                        adpter = new ChatAdpter(getActivity(), R.layout.chatrow, List);
                        chat.setAdapter(adpter);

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
                params.put("reportid", MessageReplayID);
                params.put("type","supportchat");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Main.Queue(getActivity().getBaseContext());

        requestQueue.add(stringRequest);

    }



}

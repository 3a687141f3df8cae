/*
 * Fragment that fetches the signed-in user's transaction list from the server and shows it in a
 * ListView. onCreate reads the saved username and token from the SKYCALL preferences and posts a
 * "tnxlist" request behind a progress dialog. onCreateView inflates the layout and binds listView.
 * When the response arrives, TnxAdpter fills the list with one tnxgater row per entry. Each
 * listener dismisses the dialog as its first step, on both success and error.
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

public class History extends Fragment {
	/**
	 * Same preferences file name that Login, Home and Inbox use, so the token and username written
	 * at login are found here.
	 */
	public static final String MyPREFERENCES = "SKYCALL";
	SharedPreferences sharedpreferences;
	ArrayList<tnxgater> List;
	ListView listView;
	TnxAdpter adapter;
	/**
	 * In this fragment the instance is used only to read URL_LOGIN; the queue comes from the
	 * static Main.Queue.
	 */
	Main GBL=new Main();
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences must be loaded before TnxHistory runs, because it reads the token and
		// username from them straight away.
		sharedpreferences=this.getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		TnxHistory();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedinstance){
		View myview = inflater.inflate(R.layout.fragment_history, container, false);
		listView=(ListView)myview.findViewById(R.id.inboxlist);
		return myview;
}
	// Loads the transaction list for the logged-in user
	private void TnxHistory() {
		// With empty-string defaults, a missing session still sends a request, just with an empty
		// userid and token.
		final String token=sharedpreferences.getString("token", "");
		final String username=sharedpreferences.getString("username", "");
		// The dialog is attached to the activity; both the success and error listeners dismiss it
		// before any other work.
		final ProgressDialog pd = ProgressDialog.show(this.getActivity(), "Checking....", "Please Wait...");
		StringRequest postRequest = new StringRequest(Request.Method.POST,GBL.URL_LOGIN,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pd.dismiss();
						// The fragment may have been detached while the request was in flight;
						// getActivity() then returns null and there is no context for the toast or
						// adapter.
						if (getActivity() == null) return;
						try {

							JSONObject obj = new JSONObject(response);
							// Only code "0" counts as failure; any other value, for example "1" or
							// "2", is read as a list under the SMS key.
							if (obj.getString("code").equalsIgnoreCase("0")) {
								Toast.makeText(getActivity()
										.getBaseContext(), obj
										.getString("mesg").toString(), Toast.LENGTH_LONG)
										.show();

							} else {
								// A fresh list is built on each response, so a repeated load
								// replaces the rows instead of appending to them.
								List = new ArrayList<tnxgater>();
								JSONArray jsonArray=obj.getJSONArray("SMS");
								// An empty SMS array gives an empty ListView, not an error. An
								// entry missing any of the five keys throws JSONException before
								// the adapter is set, so the whole batch is dropped.
								for(int i=0;i<jsonArray.length();i++){
									JSONObject jrealob=jsonArray.getJSONObject(i);
									tnxgater allitem=new tnxgater();
									allitem.setTxnid(jrealob.getString("TNXID"));
									allitem.setDate(jrealob.getString("DATE"));
									allitem.setAmount(jrealob.getString("AMOUNT"));
									allitem.setTypes(jrealob.getString("TYPE"));
									allitem.setDetals(jrealob.getString("DETAILS"));
									List.add(allitem);
								}
								adapter=new TnxAdpter(getActivity().getBaseContext(),R.layout.row_tnxhistory,List);
								listView.setAdapter(adapter);

							}

						} catch (JSONException e) {
							// Malformed JSON or a missing key ends up here and is shown. The dialog
							// is already dismissed, and the list stays as it was.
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
				params.put("type","tnxlist");
				return params;
			}
		};
		// The initial timeout is 10000 ms. With Volley's defaults of one retry and a backoff
		// multiplier of 1, the retry waits 20000 ms, so a silent server keeps the dialog up for
		// about 30 seconds.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(
				10000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestQueue requestQueue = Main.Queue(this.getActivity().getBaseContext());
		requestQueue.add(postRequest);
	}

}

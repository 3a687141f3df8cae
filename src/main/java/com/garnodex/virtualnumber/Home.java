/*
 * Fragment for the dashboard home screen: it shows the balance and three tiles built from account
 * values cached in the SKYCALL preferences, and opens the inbox when the SMS tile is tapped. Each
 * time its view is created, it also posts a getinfo request that rewrites those cached values when
 * the reply has code "1". The tiles are built right after the request is queued, not in its
 * callback, so they show the values stored before; fresh values appear the next time the view is
 * created. Errors from that request are ignored.
 */
package com.garnodex.virtualnumber;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Home extends Fragment {
	public static final String MyPREFERENCES = "SKYCALL";
	/**
	 * The list built by this initializer is replaced in onCreateView before it is used.
	 */
	List<MemuSater> menuitem=new ArrayList<MemuSater>();
	GridView gridView;
	TextView mainbalance;
	Main GBL=new Main();
	SharedPreferences sharedpreferences;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedpreferences=this.getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedinstance){
		View myview = inflater.inflate(R.layout.fragment_home, container, false);
		mainbalance=(TextView)myview.findViewById(R.id.mainbalance);
		gridView=(GridView)myview.findViewById(R.id.gridview);
		menuitem=new ArrayList<MemuSater>();
		final String token=sharedpreferences.getString("token", "");
		final String username=sharedpreferences.getString("username", "");
		// Refreshes the cached account info; the menu below uses the values stored so far
		StringRequest postRequest = new StringRequest(Request.Method.POST,GBL.URL_LOGIN,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {

							JSONObject obj = new JSONObject(response);
							// Login, History and Inbox treat any code other than "0" as success,
							// but this callback caches values only when the code equals "1"; a
							// reply with code "2" leaves the preferences unchanged.
							if(obj.getString("code").equalsIgnoreCase("1")){
							SharedPreferences.Editor editor=sharedpreferences.edit();
							editor.putString("balance",obj.getString("balance").toString());
							editor.putString("email",obj.getString("email").toString());
							editor.putString("sms",obj.getString("sms").toString());
							editor.putString("unread",obj.getString("unread").toString());
							editor.putString("number",obj.getString("number").toString());
							// commit writes synchronously; its boolean result is not checked.
							editor.commit();

								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid",username);
				params.put("token",token);
				// Read through the GBL instance, these are the static fields MainApplication fills
				// once OneSignal reports the device ids. They are sent with whatever value they
				// hold when getParams runs.
				params.put("APIuserid",GBL.UseridAPI);
				params.put("APIregid",GBL.RegIDAPI);
				params.put("type","getinfo");
				return params;
			}
		};
		RequestQueue requestQueue = Main.Queue(this.getActivity());
		requestQueue.add(postRequest);
		mainbalance.setText("$"+sharedpreferences.getString("balance", "0.00"));
		// The default "0" parses to 0. A non-integer value stored under unread throws
		// NumberFormatException here, while the view is being created.
		int counternum=Integer.parseInt(sharedpreferences.getString("unread", "0"));
		menuitem.clear();
		menuitem.add(new MemuSater("Account Balance",R.drawable.acbalance, "$"+sharedpreferences.getString("balance", "0.00"), 0));
		// counternum goes only to this tile, and the other two get 0. After Inbox stores unread as
		// "0", this tile carries no badge count either.
		menuitem.add(new MemuSater("Total SMS",R.drawable.inboxhome, sharedpreferences.getString("sms", "0.00"), counternum));
		menuitem.add(new MemuSater("Total Number",R.drawable.number, sharedpreferences.getString("number", "0.00"), 0));
		// The tiles get the application context rather than the activity. The raw ArrayList cast
		// fits the List field to MylistAdpter's ArrayList parameter; this works because menuitem
		// was created as an ArrayList.
		ArrayAdapter<MemuSater> adapter = new MylistAdpter(this.getActivity().getApplicationContext(),R.layout.customrow, (ArrayList)menuitem);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Position 1 matches the second tile added above, "Total SMS". Reordering the adds
				// changes which tile opens the inbox.
				// The "Total SMS" tile opens the inbox
				if(position==1){
					((Dashboard) getActivity()).setActionBarTitle("Inbox");
					Fragment someFragment = new Inbox();
					FragmentManager fragmentManager = getFragmentManager();
					// replace swaps Home out of content_dashboard, and no addToBackStack call is
					// made, so the fragment back stack gets no entry for Home.
					FragmentTransaction ft = fragmentManager.beginTransaction();
					ft.replace(R.id.content_dashboard, someFragment).commit();
				}

			}
		});

		return myview;
	}
}

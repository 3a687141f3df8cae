/*
 * Lists numbers for sale and lets the user buy one. getView fills each row with its number, price
 * and type, and adds a buy button whose tap calls BuyRealNumber with that row's position. That
 * method posts a purchase request built from the stored credentials and the tapped item. On a
 * success code it removes the item from the list and calls updatebalance, which saves the new
 * balance and raises a stored count of numbers in the same "SKYCALL" preferences.
 */
package com.garnodex.virtualnumber;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualAdpter extends ArrayAdapter<Realnumbergater> {
    ArrayList<Realnumbergater> allitem;
    Context context;
    LayoutInflater inflater;
    int ResourceId;

    public VirtualAdpter(Context context, int resource, ArrayList<Realnumbergater> objects) {
        super(context, resource, objects);
        allitem = objects;
        ResourceId = resource;
        this.context=context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view=convertView;
        final viewholder holder;
        if (view==null){
            view=inflater.inflate(ResourceId,null);
            holder=new viewholder();
            holder.number = (TextView) view.findViewById(R.id.real_number);
            holder.price =(TextView) view.findViewById(R.id.real_price);
            holder.fet= (TextView) view.findViewById(R.id.real_fet);
            holder.city= (TextView) view.findViewById(R.id.city);
            holder.buynow=(Button) view.findViewById(R.id.buybtn);
            view.setTag(holder);

        }
        else {
            holder=(viewholder)view.getTag();
        }
        holder.number.setText(allitem.get(position).getNumber().toString());
        holder.price.setText("$"+allitem.get(position).getCost().toString());
        // The label view always gets the fixed text "Type:", and the item's type value goes into
        // the fet field.
        holder.city.setText("Type:");
        holder.fet.setText(allitem.get(position).getType().toString());
        // A new listener is set on every bind because a recycled view's button still holds the
        // listener from its earlier row; the new listener captures this row's position.
        holder.buynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyRealNumber(allitem.get(position).getId(),position);
            }
        });
        return view;
    }

    private void BuyRealNumber(final String id,final int position) {
        Main GBL = new Main();
        final String MyPREFERENCES = "SKYCALL";
        final SharedPreferences sharedpreferences = this.getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Credentials are read from the "SKYCALL" preferences on each tap. A missing entry falls
        // back to an empty string, which is then sent as it is.
        final String token=sharedpreferences.getString("token","");
        final String username=sharedpreferences.getString("username","");
        // The item is taken at the tap, so a list that changes before the reply or the send
        // does not swap in another row.
        final Realnumbergater item = getItem(position);

        // The dialog stays up until the response listener or the error listener dismisses it.
        final ProgressDialog pd=ProgressDialog.show(context,"Virtual Number Buy....","Please Wait...");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Main.URL_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a "code" of "1" counts as a purchase. Any other code leaves the list
                    // and the stored balance untouched, but the server's "mesg" is shown either
                    // way. A missing "code", "balance" or "mesg" key throws JSONException, and the
                    // catch shows the exception text instead.
                    if(jsonObject.getString("code").equalsIgnoreCase("1")){
                        // Removes the first entry equal to the tapped item from the adapter's
                        // backing list, which is the list the search screen built, and then
                        // redraws the rows.
                        VirtualAdpter.this.remove(item);
                        VirtualAdpter.this.notifyDataSetChanged();
                        updatebalance(jsonObject.getString("balance").toString());
                    }
                    Toast.makeText(context,jsonObject.getString("mesg").toString(),Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(context,error.toString(),Toast.LENGTH_LONG).show();
            }
        }){
            // Params are built when Volley sends the request, from the item that was tapped.
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<String, String>();
                params.put("userid",username);
                params.put("token",token);
                params.put("number",item.getNumber().toString());
                params.put("cost",item.getCost().toString());
                params.put("country",item.getLocation().toString());
                params.put("service",item.getFeatures().toString());
                params.put("ntype",item.getType().toString());
                params.put("type","buyvirtualnumber");
                return params;
            }
        };
        // Waits 10000 ms, with one retry and a multiplier of 1.0, so the second try waits
        // 20000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs asynchronously, so BuyRealNumber returns before any reply arrives.
        RequestQueue requestQueue = Main.Queue(context);
        requestQueue.add(stringRequest);
    }
    /**
     * Stores the balance string exactly as the server sent it, and increments the "number" count,
     * which is kept as a string. A stored "3" becomes "4", and a missing entry defaults to "0" and
     * becomes "1". Integer.parseInt throws NumberFormatException if the stored value is not an
     * integer. commit writes the preferences before it returns.
     */
    private void updatebalance(String balance) {
        String MyPREFERENCES = "SKYCALL";
        final SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        int ttnum=Integer.parseInt(sharedpreferences.getString("number","0"));
        int ttfnum=ttnum+1;
        String numbf=String.valueOf(ttfnum);
        SharedPreferences.Editor edit= sharedpreferences.edit();
        edit.putString("balance",balance.toString());
        edit.putString("number",numbf);
        edit.commit();
    }

    /**
     * Holds a row's views, found once at inflation, so later binds skip findViewById.
     */
    static class viewholder{
        public TextView number;
        public TextView price;
        public TextView fet;
        public TextView city;
        public Button buynow;
    }
}

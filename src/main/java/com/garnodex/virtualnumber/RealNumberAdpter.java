/*
 * Lists real numbers offered for purchase, one row each, showing the number, a price prefixed with
 * "$", a location and a buy button. Buying posts a buyrealnumber request with the user name and
 * token from the SKYCALL preferences and the row's id. When the reply's code is "1", the row is
 * removed, and the returned balance is saved together with a stored number count raised by one.
 * The server's message is shown as a toast for every reply that parses, whether or not the
 * purchase succeeded.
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

public class RealNumberAdpter extends ArrayAdapter<Realnumbergater> {
    Context context;
    /**
     * Same list passed to the superclass, so remove() on the adapter also shrinks it.
     */
    ArrayList<Realnumbergater> allitem;
    int ResourceId;
    LayoutInflater inflater;
    public RealNumberAdpter(Context context, int resource, ArrayList<Realnumbergater> objects){
        super(context, resource, objects);
        this.allitem=objects;
        this.ResourceId=resource;
        this.context=context;
        this.inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        viewholder holder=null;

        // With no row to recycle, one is inflated and its views are cached in a holder on its tag;
        // recycled rows reuse the holder.
        if(convertView==null){

            convertView= inflater.inflate(ResourceId,null);

            holder= new viewholder();
            holder.number = (TextView) convertView.findViewById(R.id.real_number);
            holder.price = (TextView) convertView.findViewById(R.id.real_price);
            holder.fet = (TextView) convertView.findViewById(R.id.real_fet);
            holder.buynow = (Button) convertView.findViewById(R.id.buybtn);

            convertView.setTag(holder);

        }

        else {
            holder= (viewholder) convertView.getTag();
        }
        holder.number.setText(allitem.get(position).getNumber().toString());

        // The cost string is shown as is after a dollar sign: "2.50" becomes "$2.50".
        holder.price.setText("$"+allitem.get(position).getCost().toString());
        holder.fet.setText(allitem.get(position).getLocation().toString());

        // Replaced on every bind so a recycled row's button acts on its current position.
        holder.buynow.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {

                    // The id and the item to remove are taken when clicked, so a list that shifts
                    // while the request is pending still loses the right row.
                    BuyRealNumber(allitem.get(position).getId(), position);


                }
            });

        return convertView;
    }

    static class viewholder{
        public TextView number, price, fet;
        public Button buynow;



    }
    private void BuyRealNumber(final String id, final int position) {
        Main GBL=new Main();

        final String MyPREFERENCES = "SKYCALL" ;
        final SharedPreferences sharedpreferences = getContext().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE );
        final String token = sharedpreferences.getString("token","");
        final String username = sharedpreferences.getString("username","");
        final Realnumbergater item = getItem(position);
        // The dialog stays up until a reply or a network error arrives, and each of those paths
        // dismisses it first.
        final ProgressDialog pd = ProgressDialog.show(context, "Real Number Buy....", "Please Wait...");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, GBL.URL_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();

                        try {
                            JSONObject object = new JSONObject(response);

                            // Only code "1" changes any state: the offer leaves the list, and the
                            // balance and count are updated; any other code just shows the
                            // message.
                            if(object.getString("code").equalsIgnoreCase("1"))
                            {
                                RealNumberAdpter.this.remove(item);
                                RealNumberAdpter.this.notifyDataSetChanged();
                                // The balance string from the reply is stored exactly as received.
                                updatebalance(object.getString("balance").toString());

                            }

                            // Shown after any list change, for success and failure replies alike.
                            Toast.makeText(context, object.getString("mesg").toString(), Toast.LENGTH_LONG).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", username);
                params.put("token", token);
                // realnumberid carries the offer's id taken from the row when its button was
                // clicked.
                params.put("realnumberid", id);
                params.put("type", "buyrealnumber");
                return params;

            }
        };
        // A 10000 ms socket timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Main.Queue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Stores the server's balance unchanged and raises the stored number count by one in a single
     * commit: a count of "4" becomes "5", and a missing count is read as "0" and becomes "1".
     */
    private void updatebalance(String balance) {
        final String MyPREFERENCES = "SKYCALL" ;
        SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE );
        int ttnum = Integer.parseInt(sharedpreferences.getString("number","0"));
        int ttfnum = ttnum+1;
        String numbf= String.valueOf(ttfnum);
        SharedPreferences.Editor edit = sharedpreferences.edit();
        edit.putString("balance",balance.toString());
        edit.putString("number", numbf);
        // commit writes synchronously, so both values are saved together before the handler
        // returns.
        edit.commit();

    }
}

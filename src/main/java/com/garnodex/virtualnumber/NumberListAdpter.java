/*
 * Binds a list of owned numbers to rows that show each number and its type, with a delete button
 * and a settings button on every row. Delete asks for confirmation, then posts a deletenumber
 * request carrying the user name and token from the SKYCALL preferences. A success reply removes
 * the item from the list the adapter shares with its caller and lowers the stored number count.
 * Settings opens a dialog prefilled from the item, writes the edited values back into the item and
 * posts them as an updateallnumber request. Both requests go to the same URL and differ only in
 * their type parameter, and the mesg of each reply is shown as a toast.
 */
package com.garnodex.virtualnumber;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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

public class NumberListAdpter extends ArrayAdapter<Numberlistgater> {
    Context context;
    /**
     * Same list handed to the superclass constructor; ArrayAdapter keeps that reference, so
     * remove() on the adapter also shrinks this list, and positions here stay in step with
     * getItem.
     */
    ArrayList<Numberlistgater> allitem;
    /**
     * Row layout inflated whenever no recycled row is available.
     */
    int ResourceId;
    LayoutInflater inflater;
    public NumberListAdpter(Context context, int resource, ArrayList<Numberlistgater> objects){
        super(context, resource, objects);
        this.allitem=objects;
        this.ResourceId=resource;
        this.context=context;
        this.inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        viewholder holder=null;

        // A null convertView means the list has no row to recycle, so one is inflated and its
        // child views are looked up once and cached in a holder stored as the view's tag; recycled
        // rows reuse that holder and skip the lookups.
        if(convertView==null){

            convertView= inflater.inflate(ResourceId,null);

            holder= new viewholder();
            holder.number = (TextView) convertView.findViewById(R.id.listnumber);
            holder.type = (TextView) convertView.findViewById(R.id.listtype);
            holder.settings = (ImageButton) convertView.findViewById(R.id.setting);
            holder.delete = (Button) convertView.findViewById(R.id.deletebt);
            convertView.setTag(holder);

        }

        else {
            holder= (viewholder) convertView.getTag();
        }
        // Text is set on every call, recycled rows included, so a reused row never keeps the
        // previous item's values.
        holder.number.setText(allitem.get(position).getNumber().toString());

        holder.type.setText(allitem.get(position).getNtype().toString());
        // Listeners are replaced on every bind so that the captured position is the row's current
        // one, not the one the recycled view was first built for.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only opens the confirmation dialog and returns at once. The row is
                // removed only when the server confirms the delete.
                DeleteNumber(allitem.get(position).getId().toString(), getItem(position));

            }
        });
        holder.settings.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                SettingsNumber(position);


            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    static class viewholder{
        public TextView number, type;
        public ImageButton settings;
        public Button delete;



    }
    /**
     * Shows a Yes/No dialog; only Yes goes on to the server call, and No just closes the dialog.
     * The id and item are fixed at the moment the row's button was clicked.
     */
    private void DeleteNumber(final String myid, final Numberlistgater item) {

        AlertDialog.Builder aleBuilder = new AlertDialog.Builder(context);
        aleBuilder.setMessage("Are you sure Delete This Number");
        aleBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeleteAllNumber(myid, item);
            }
        });
        aleBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog adi = aleBuilder.create();
        adi.show();
    }

    private void DeleteAllNumber(final String myid, final Numberlistgater item) {
        // The progress dialog is shown before the request is queued and is dismissed on both reply
        // paths: after parsing on success, and at once on a network error.
        final ProgressDialog pd = ProgressDialog.show(context, "Number Deleting", "Please Wait...");
        Main GBL=new Main();

        final String MyPREFERENCES = "SKYCALL" ;
        final SharedPreferences sharedpreferences = getContext().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE );
        // When either key is absent from the preferences, an empty string is sent in its place.
        final String token = sharedpreferences.getString("token","");
        final String username = sharedpreferences.getString("username","");
        // POST to GBL.URL_LOGIN; the server tells the actions apart by the type parameter, here
        // deletenumber.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, GBL.URL_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);

                            Toast.makeText(context, object.getString("mesg").toString(), Toast.LENGTH_LONG).show();
                            // Code "1" marks a successful delete. Only then is the row removed
                            // and the stored number count decreased.
                            if(object.getString("code").equalsIgnoreCase("1")){
                                // The item is removed by reference rather than by position, so the
                                // right object goes even if the list changed while the request was
                                // pending.
                                NumberListAdpter.this.remove(item);
                                NumberListAdpter.this.notifyDataSetChanged();
                                final String MyPREFERENCES = "SKYCALL" ;
                                SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES,
                                        Context.MODE_PRIVATE );
                                // The count is kept as a string, so it is parsed, lowered by one
                                // and written back as a string: a stored "3" becomes "2", and a
                                // missing key counts as "0" and becomes "-1".
                                final int ttnum = Integer.parseInt(sharedpreferences.getString("number", "0"));
                                int ttfnum = ttnum-1;
                                String numbf= String.valueOf(ttfnum);
                                SharedPreferences.Editor edit = sharedpreferences.edit();
                                edit.putString("number", numbf);
                                // commit writes synchronously, so the new count is saved before
                                // this handler returns.
                                edit.commit();



                            }

                        } catch (JSONException e) {
                            // On malformed JSON the error is shown instead, and the dialog is
                            // still dismissed below.
                            e.printStackTrace();
                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                        }
                        pd.dismiss();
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
                params.put("inboxid", myid);
                params.put("type", "deletenumber");
                return params;

            }
        };
        // Unlike the update request, this one keeps Volley's default retry policy.
        RequestQueue requestQueue = Main.Queue(context);
        requestQueue.add(stringRequest);
    }

/**
 * Builds the settings dialog for the item at position: its number as a label, two toggles, and
 * three text fields for the forwarding email, SMS and call values.
 */
private void SettingsNumber(final int position) {


        final AlertDialog.Builder aleBuilder = new AlertDialog.Builder(context);
        View dialogView  = inflater.inflate(R.layout.settings_dialog,null);
        aleBuilder.setView(dialogView);
        final TextView Snumber = (TextView) dialogView.findViewById(R.id.setting_number);
        final ToggleButton  renew = (ToggleButton) dialogView.findViewById(R.id.toggleButton);
        final ToggleButton  fstatus = (ToggleButton) dialogView.findViewById(R.id.statusbtn);
        Snumber.setText(allitem.get(position).getNumber().toString());
        final EditText email = (EditText) dialogView.findViewById(R.id.semail);
        final EditText sms = (EditText) dialogView.findViewById(R.id.ssms);
        final EditText call = (EditText) dialogView.findViewById(R.id.scall);
    // A stored renew value of "0" shows as checked and any other value shows as unchecked.
    if (allitem.get(position).getRenew().toString().equalsIgnoreCase("0"))
    {
        renew.setChecked(true);

    }
         else
             {
                 renew.setChecked(false);
             }

    email.setText(allitem.get(position).getF_email().toString());

    sms.setText(allitem.get(position).getF_sms().toString());

    call.setText(allitem.get(position).getF_call().toString());

    // The status toggle uses the same rule: "0" is checked, anything else is unchecked.
    if (allitem.get(position).getF_status().toString().equalsIgnoreCase("0")) {
        fstatus.setChecked(true);

    } else {
        fstatus.setChecked(false);
    }
    aleBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Values are read when Update is pressed, so they hold exactly what the fields
            // contain, empty strings included.
            final String Femail= email.getText().toString();
            final String Fsms = sms.getText().toString();
            final String Fcall = call.getText().toString();
            final String Rstatus;
            // Checked maps to "0" and unchecked to "1", the reverse of how the toggles were
            // filled, so a loaded "0" or "1" left untouched is sent back unchanged.
            if (renew.isChecked()) {
                Rstatus = "0";
            } else {
                Rstatus = "1";
            }
            final String Fstatus;
            if (fstatus.isChecked()) {
                Fstatus = "0";
            } else {
                Fstatus = "1";
            }

            // The item is changed in memory and the list is refreshed before the request is sent,
            // so the list shows the new values whatever the server replies.
            allitem.get(position).setRenew(Rstatus);
            allitem.get(position).setF_email(Femail);
            allitem.get(position).setF_sms(Fsms);
            allitem.get(position).setF_call(Fcall);
            allitem.get(position).setF_status(Fstatus);
            notifyDataSetChanged();

            Main GBL=new Main();
            final String MyPREFERENCES = "SKYCALL" ;
            final SharedPreferences sharedpreferences = getContext().getSharedPreferences(MyPREFERENCES,
                    Context.MODE_PRIVATE );
            final String token = sharedpreferences.getString("token","");
            final String username = sharedpreferences.getString("username","");
            // Shown only after Update is pressed and the item has been changed; both reply paths
            // dismiss it.
            final ProgressDialog pd = ProgressDialog.show(context, "Number Information Update....", "Please Wait...");

            StringRequest stringRequest = new StringRequest(Request.Method.POST, GBL.URL_LOGIN,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissed before parsing, so a malformed reply still closes it.
                            pd.dismiss();

                            try {
                                JSONObject object = new JSONObject(response);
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
                    params.put("Rstatus", Rstatus);
                    params.put("Femail", Femail);
                    params.put("Fsms", Fsms);
                    params.put("Fcall", Fcall);
                    params.put("Fstatus", Fstatus);
                    // numberid is read when Volley builds the body, from whatever item is then at
                    // position in the shared list.
                    params.put("numberid", allitem.get(position).getId().toString());
                    params.put("type", "updateallnumber");
                    return params;

                }
            };
            // A 10000 ms socket timeout, with Volley's default retry count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Main.Queue(context);
            requestQueue.add(stringRequest);

                }
            });

        // Close only dismisses the dialog; edits made in it are discarded and nothing is sent.
        aleBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog adi = aleBuilder.create();
        adi.show();
    }
}

/*
 * Renders transaction rows into a list, each showing an id, date, details and a signed, colored
 * amount taken from the item at its position. Row views are reused, and a holder stored in each
 * view's tag keeps the four text fields, so the view lookups run only when a row is first
 * inflated.
 */
package com.garnodex.virtualnumber;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TnxAdpter extends ArrayAdapter<tnxgater> {

    ArrayList<tnxgater> allitem;
    Context context;
    LayoutInflater inflater;
    int ResourceId;

    public TnxAdpter(Context context, int resource, ArrayList<tnxgater> objects) {
        super(context, resource, objects);
        allitem=objects;
        ResourceId=resource;
        this.context=context;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;
        viewholder holder;
        // A null convertView means there is no recycled row, so the row is inflated here and its
        // holder is stored in the tag that the else branch casts back.
        if (view==null)
        {
            view=inflater.inflate(ResourceId,null);
            holder=new viewholder();
            holder.tnxid =(TextView) view.findViewById(R.id.tnxid);
            holder.date =(TextView) view.findViewById(R.id.tnxdate);
            holder.amount = (TextView) view.findViewById(R.id.tnxamount);
            holder.details =(TextView) view.findViewById(R.id.tnxdetails);
            view.setTag(holder);
        }
        else {
            holder = (viewholder) view.getTag();
        }

        holder.tnxid.setText(allitem.get(position).getTxnid().toString());
        holder.date.setText(allitem.get(position).getDate().toString());
        holder.details.setText(allitem.get(position).getDetals().toString());
        // Only a type of "D", in either case, counts as a debit. For type "d" and amount "12.50"
        // the field reads "- $12.50" in red, and any other type reads "+ $12.50" in green. Both
        // branches set the color, so a reused view never keeps the color of the row it showed
        // before.
        if (allitem.get(position).getTypes().equalsIgnoreCase("D")) {
            holder.amount.setText("- $" + allitem.get(position).getAmount().toString());
            holder.amount.setTextColor(Color.parseColor("#d8252e"));
        }
        else {
            holder.amount.setText("+ $" + allitem.get(position).getAmount().toString());
            holder.amount.setTextColor(Color.parseColor("#309e0d"));
        }
        return view;
    }
    static class viewholder{
        public TextView tnxid;
        public TextView date;
        public TextView amount;
        public TextView details;
    }
}

/*
 * Fills one row per Inbox_data of the list, writing its sender, date and message into the row's
 * three TextViews. A recycled row carries its viewholder as a tag, so the lookups by id happen
 * only when a row is first inflated.
 */
package com.garnodex.virtualnumber;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for inbox rows: sender, date and message of each entry of the list passed in.
 */
public class InboxAdpter extends ArrayAdapter<Inbox_data> {

    /**
     * This is the list handed to the superclass, so the rows read the same entries the adapter
     * counts.
     */
    ArrayList<Inbox_data> allitem;
    Context context;
    LayoutInflater inflater;
    int ResourceId;

    public InboxAdpter(Context context, int resource, ArrayList<Inbox_data> objects) {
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
        if (view==null)
        {
            view=inflater.inflate(ResourceId,null);
            holder=new viewholder();
            holder.sender =(TextView) view.findViewById(R.id.sender);
            holder.date =(TextView) view.findViewById(R.id.date);
            holder.message =(TextView) view.findViewById(R.id.message);
            view.setTag(holder);
        }
        else {
            // The tag was set when this row was inflated, so the cast holds for every row this
            // adapter made.
            holder = (viewholder) view.getTag();
        }

        holder.sender.setText(allitem.get(position).getInbox_sender().toString());
        holder.date.setText(allitem.get(position).getInbox_date().toString());
        holder.message.setText(allitem.get(position).getInbox_message().toString());
        return view;
    }

    static class viewholder{
        public TextView sender;
        public TextView date;
        public TextView message;
    }
}

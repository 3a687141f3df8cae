/*
 * Turns each ChatGater of the list into a chat bubble row. Recycled rows carry a viewholder as
 * their tag, so the lookups by id run only when a row is first inflated. Who replied decides both
 * the row's gravity and the bubble colour.
 */
package com.garnodex.virtualnumber;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for a ticket's messages. The user's own replies (ReplyBY "U") stand on the right in
 * green; support's stand on the left in grey.
 */
public class ChatAdpter extends ArrayAdapter<ChatGater> {

    /**
     * This is the same list object handed to the superclass, so rows read the same entries the
     * adapter counts.
     */
    ArrayList<ChatGater> allitem;
    Context context;
    LayoutInflater inflater;
    int ResourceId;

    public ChatAdpter(Context context, int resource, ArrayList<ChatGater> objects) {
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
            holder.message =(TextView) view.findViewById(R.id.message);
            holder.date =(TextView) view.findViewById(R.id.date);
            view.setTag(holder);
        }
        else {
            holder = (viewholder) view.getTag();
        }

        holder.message.setText(allitem.get(position).getMessage().toString());
        holder.date.setText(allitem.get(position).getDateTime().toString());
        // The match ignores case, so "u" and "U" both count as the user, and any other value takes
        // the else branch. Both branches set gravity and colour because a recycled row keeps
        // whatever the previous message left on it. The cast needs the row layout's root to be a
        // LinearLayout.
        if (allitem.get(position).getReplyBY().equalsIgnoreCase("U")) {
            ((LinearLayout) view).setGravity(Gravity.RIGHT);
            holder.message.setBackgroundColor(Color.parseColor("#c8e6c9"));
        }
        else {
            ((LinearLayout) view).setGravity(Gravity.LEFT);
            holder.message.setBackgroundColor(Color.parseColor("#e0e0e0"));
        }
        return view;
    }

    static class viewholder{
        public TextView message;
        public TextView date;
    }
}

/*
 * Binds support-ticket records to list rows and opens a ticket's conversation when its button is
 * tapped. getView inflates the row layout only for a new row and caches its four widgets in a
 * viewholder stored as the row's tag. It then fills the date, the subject and an Open/Close status
 * badge from the item at that position. The button's listener swaps a TicketMessage into the
 * dashboard's content area, passing the ticket's id and status as arguments, so the context given
 * to the constructor must be a Dashboard.
 */
package com.garnodex.virtualnumber;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class SupportAdpter extends ArrayAdapter<supportgater> {
    ArrayList<supportgater> allitem;
    int ResourceId;
    LayoutInflater inflater;
    Context context;
    public SupportAdpter(Context context, int resource, ArrayList<supportgater> objects) {
        super(context, resource,objects);
        // This is the same list given to the superclass, so the positions Android passes to
        // getView index directly into it.
        allitem=objects;
        ResourceId=resource;
        this.context=context;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {
        View row=convertView;
        viewholder holder=null;
        if(row==null){
             // Inflated without a parent, so the root layout parameters in the row layout are not
             // applied.
             row=inflater.inflate(ResourceId,null);
             holder=new viewholder();
            holder.subject=(TextView)row.findViewById(R.id.subject);
            holder.date=(TextView)row.findViewById(R.id.date);
            holder.status=(TextView)row.findViewById(R.id.status);
            holder.chatview=(Button)row.findViewById(R.id.buybtn);
            row.setTag(holder);
        }else{
            holder=(viewholder)row.getTag();
        }
        holder.date.setText("Date: "+allitem.get(position).getDate().toString());
        holder.subject.setText("Subject: "+allitem.get(position).getSubject().toString());
        // Only "0" counts as open; any other status, including "1", shows Close.
        if(allitem.get(position).getStatus().toString().equalsIgnoreCase("0")){
            holder.status.setText("Open");
            holder.status.setBackgroundResource(R.drawable.success_bg);
        }else{
            holder.status.setText("Close");
            holder.status.setBackgroundResource(R.drawable.error_bg);

        }
        // Set on every call, not only on inflation, because a recycled row now shows a different
        // position and its old listener would open the wrong ticket.
        holder.chatview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard)context).setActionBarTitle(allitem.get(position).getSubject().toString());
                FragmentManager fragmentManager = ((Dashboard)context).getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                TicketMessage ticketMessage=new TicketMessage();
                Bundle bundle=new Bundle();
                bundle.putString("id",allitem.get(position).getId().toString());
                // TicketMessage reads "id" and "status" from these arguments and hides its reply
                // box when status is "1".
                bundle.putString("status",allitem.get(position).getStatus().toString());
                ticketMessage.setArguments(bundle);
                ft.replace(R.id.content_dashboard, ticketMessage).commit();
            }
        });
        return row;
    }

    static class viewholder{
        public TextView date;
        public TextView subject;
        public TextView status;
        public Button chatview;
    }
}

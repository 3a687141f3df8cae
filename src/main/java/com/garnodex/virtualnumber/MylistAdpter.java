/*
 * ArrayAdapter that draws each MemuSater tile for Home's grid: name, image, value text and an
 * optional counter badge. getView reuses recycled views through a viewholder stored in the view's
 * tag, so the five child lookups happen once per inflated view rather than on every bind. Item
 * data is read from the same list given to the superclass, so getCount and getView agree on
 * positions.
 */
package com.garnodex.virtualnumber;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MylistAdpter extends ArrayAdapter<MemuSater> {
    ArrayList<MemuSater> allitem;
    int ResourceId;
    Context context;
    LayoutInflater inflater;
    public MylistAdpter(Context context, int resource, ArrayList<MemuSater> objects) {
        super(context, resource, objects);
        this.allitem=objects;
        this.ResourceId=resource;
        this.context=context;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        final viewholder holder;

        if(convertView==null){
            // With a null parent, the row layout's root layout_ attributes are dropped and the
            // grid supplies default layout parameters.
            convertView=inflater.inflate(this.ResourceId, null);

            holder=new viewholder();
            holder.menutext=(TextView)convertView.findViewById(R.id.nametext);
            holder.valutext=(TextView)convertView.findViewById(R.id.valuetext);
            holder.countertext=(TextView)convertView.findViewById(R.id.badgetext);
            holder.menuimage=(ImageView)convertView.findViewById(R.id.logview);
            holder.layoutbadge=(LinearLayout)convertView.findViewById(R.id.badgeinfo);

            convertView.setTag(holder);

        }
        else{
            holder=(viewholder)convertView.getTag();
        }

        holder.menutext.setText(this.allitem.get(position).getName().toString());
        holder.menuimage.setImageResource(this.allitem.get(position).getImage());
        holder.valutext.setText(allitem.get(position).getValue().toString());
        // The badge is shown only when there is a positive counter
        if(allitem.get(position).getCounter()>0){
            holder.layoutbadge.setVisibility(View.VISIBLE);
            holder.countertext.setText(String.valueOf(allitem.get(position).getCounter()));
        }else{
            // INVISIBLE keeps the badge's space, unlike GONE, so tiles with and without a badge
            // share one layout. The visibility is set explicitly because a recycled view may still
            // show a previous tile's badge.
            holder.layoutbadge.setVisibility(View.INVISIBLE);
        }

        return convertView;

    }

    static class viewholder{
        public TextView menutext;
        public TextView valutext;
        public TextView countertext;
        public ImageView menuimage;
        public LinearLayout layoutbadge;

    }
}

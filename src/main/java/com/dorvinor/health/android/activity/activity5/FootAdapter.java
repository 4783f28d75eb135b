/*
 * Binds each foot record to one item_foot row, showing its date, advice and memo, plus a block
 * listing its joint entries. The list is held by reference, so the count and the rows follow
 * whatever list the caller passed.
 */
package com.dorvinor.health.android.activity.activity5;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.FootEntity;

import java.util.List;

public class FootAdapter extends RecyclerView.Adapter<FootAdapter.ViewHodler>
{
    private Context    context;
    private  List<FootEntity> mlist;
    private LayoutInflater inflater;

    public FootAdapter(List<FootEntity> mlist, Context context)
    {
        this.mlist     = mlist;
        this. context   = context;
        inflater   = LayoutInflater.from(context);
    }


    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated with no parent, so layout_ attributes on the item root are ignored and
        // RecyclerView applies its default layout params.
        return new ViewHodler(inflater.inflate(R.layout.item_foot,null));
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position)
    {
        // Adds a newline after each sub-item's joint text: entries A and B give "A\nB\n", with a
        // trailing line break, and an empty item list gives an empty string.
        StringBuilder buffer=new StringBuilder();
        for(int i=0;i<mlist.get(position).getItem().size();i++)
        {
            buffer.append(mlist.get(position).getItem().get(i).getEyeExamineJoint() + "\n");
        }

        holder.item_foot_type.setText(buffer.toString());
        holder.item_foot_data.setText(mlist.get(position).getExaminedatetime());
        holder.item_foot_message.setText(mlist.get(position).getAdvise());
        holder.item_foot_remarks.setText(mlist.get(position).getMemo());
    }

    @Override
    public int getItemCount()
    {
        // Counts the list that was passed in; FootActivity only creates the adapter with a
        // non-empty list.
        return mlist.size();
    }


    /**
     * Looks up the four text views once per row, so binding does not search the view tree again.
     */
    class ViewHodler extends RecyclerView.ViewHolder
    {
        TextView item_foot_data,item_foot_type,item_foot_message,item_foot_remarks;

        public ViewHodler(View itemView)
        {
            super(itemView);
            item_foot_data=(TextView)itemView.findViewById(R.id.item_foot_data);
            item_foot_type=(TextView)itemView.findViewById(R.id.item_foot_type);
            item_foot_message=(TextView)itemView.findViewById(R.id.item_foot_message);
            item_foot_remarks=(TextView)itemView.findViewById(R.id.item_foot_remarks);
        }
    }



}

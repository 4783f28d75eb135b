/*
 * Binds each FootEntity from an eye-examination response to one row. The row shows the examined
 * items as lines of text, plus the date, advice, memo and right and left vision. The constructor
 * keeps the caller's list and an inflater. onCreateViewHolder creates rows whose text views are
 * looked up once, and onBindViewHolder fills them by position.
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

public class EyeAdapter extends RecyclerView.Adapter<EyeAdapter.ViewHodler> {
    private LayoutInflater inflater;
    /**
     * Holds the list reference passed in rather than a copy, so getItemCount follows that list's
     * current size.
     */
    private List<FootEntity> mlist;
    private Context context;

    public EyeAdapter(List<FootEntity> mlist, Context context) {
        this.mlist = mlist;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so its root's layout attributes are not resolved
        // against the RecyclerView.
        return new ViewHodler(inflater.inflate(R.layout.item_eye, null));
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        // The items are joined one per line, with a newline after each, including the last.
        // Example: joints "A" and "B" give "A\nB\n". An empty item list leaves the field blank.
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < mlist.get(position).getItem().size(); i++) {
            buffer.append(mlist.get(position).getItem().get(i).getEyeExamineJoint() + "\n");
        }
        holder.item_eye_type.setText(buffer.toString());
        holder.item_eye_data.setText(mlist.get(position).getExaminedatetime());
        holder.item_eye_message.setText(mlist.get(position).getAdvise());
        holder.item_eye_remarks.setText(mlist.get(position).getMemo());
        holder.item_eye_right.setText(mlist.get(position).getRightVision());
        holder.item_eye_left.setText(mlist.get(position).getLeftVision());
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        /**
         * The views are found once per holder, so binding a recycled row does no further lookups.
         */
        TextView item_eye_data, item_eye_right, item_eye_left, item_eye_type, item_eye_message, item_eye_remarks;

        public ViewHodler(View itemView) {
            super(itemView);

            item_eye_data = (TextView) itemView.findViewById(R.id.item_eye_data);
            item_eye_right = (TextView) itemView.findViewById(R.id.item_eye_right);
            item_eye_left = (TextView) itemView.findViewById(R.id.item_eye_left);
            item_eye_type = (TextView) itemView.findViewById(R.id.item_eye_type);
            item_eye_message = (TextView) itemView.findViewById(R.id.item_eye_message);
            item_eye_remarks = (TextView) itemView.findViewById(R.id.item_eye_remarks);
        }
    }
}

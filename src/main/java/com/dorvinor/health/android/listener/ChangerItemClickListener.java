/*
 * Forwards a tap on a MyAdressAdapter row to an optional OnChangeClickListener, passing only the
 * row position, so the caller decides what a tap does.
 */
package com.dorvinor.health.android.listener;

import android.app.Activity;
import android.view.View;

import com.dorvinor.health.android.adapter.MyAdressAdapter;

public class ChangerItemClickListener implements MyAdressAdapter.OnItemClickListener {
    private MyAdressAdapter myAdressAdapter;
    private Activity activity;
    private OnChangeClickListener onChangeClickListener;
    public ChangerItemClickListener(MyAdressAdapter myAdressAdapter,
                                    Activity activity) {
        this.myAdressAdapter = myAdressAdapter;
        this.activity = activity;
    }
    @Override
    public void onItemClick(View view, int position) {

       // With no callback set, taps are dropped; call setOnChangeClickListener before taps should
       // matter.
       if (onChangeClickListener != null){
           onChangeClickListener.changeClick(position);
       }
    }

    /**
     * Replaces any earlier callback; passing null turns forwarding off.
     */
    public void setOnChangeClickListener(OnChangeClickListener onChangeClickListener){
        this.onChangeClickListener = onChangeClickListener;
    }

    /**
     * Implemented by the caller; receives the adapter position of the tapped row.
     */
    public interface OnChangeClickListener{
         void changeClick(int position);
    }
}

/*
 * Moves a disabled state around six child views of an inflated layout, one step every 500 ms: at
 * each step the marked view is re-enabled and the next one is disabled. startMarquee begins the
 * loop once. marquee advances the marker and posts a delayed message, and the handler calls
 * marquee again until endMarquee stops it. The views carry integer tags 1 to 6, which marquee
 * reads to pick the next view. endMarquee leaves all six disabled.
 */
package com.dorvinor.health.android.view.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvinor.health.android.activity.R;

public class MarqueeLayout extends LinearLayout {

    private View marquee_1;
    private View marquee_2;
    private View marquee_3;
    private View marquee_4;
    private View marquee_5;
    private View marquee_6;
    /**
     * Set by endMarquee; the handler checks it, so a message delivered after the stop does not
     * advance the cycle.
     */
    private boolean isFinish=false;
    /**
     * Keeps a second startMarquee call from starting a second message chain. Neither flag is ever
     * reset.
     */
    private boolean isStart=false;
    private View currentView;

    public MarqueeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.marquee_item, this);
        // The tags set below are what marquee switches on, and their order 1 to 6 is the order of
        // the cycle.
        marquee_1 = findViewById(R.id.marquee_1);
        marquee_1.setTag(1);
        marquee_2 = findViewById(R.id.marquee_2);
        marquee_2.setTag(2);
        marquee_3 = findViewById(R.id.marquee_3);
        marquee_4 = findViewById(R.id.marquee_4);
        marquee_5 = findViewById(R.id.marquee_5);
        marquee_6 = findViewById(R.id.marquee_6);
        marquee_3.setTag(3);
        marquee_4.setTag(4);
        marquee_5.setTag(5);
        marquee_6.setTag(6);

        // Starting at the sixth view makes the first step re-enable view 6 and disable view 1.
        currentView=marquee_6;
    }

    /**
     * Each delivered message advances one step unless endMarquee has run.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinish){
                marquee();
            }
        }
    };

        /**
         * Re-enables the current view, moves to the view with the next tag (6 wraps to 1) and
         * disables it, then schedules the next step. For example, tag 3 enables view 3 and
         * disables view 4.
         */
        private void marquee(){
            int tag = (int) currentView.getTag();
            switch (tag) {
                case 1:
                    currentView.setEnabled(true);
                    currentView = marquee_2;
                    currentView.setEnabled(false);
                    break;
                case 2:
                    currentView.setEnabled(true);
                    currentView = marquee_3;
                    currentView.setEnabled(false);
                    break;
                case 3:
                    currentView.setEnabled(true);
                    currentView = marquee_4;
                    currentView.setEnabled(false);
                    break;
                case 4:
                    currentView.setEnabled(true);
                    currentView = marquee_5;
                    currentView.setEnabled(false);
                    break;
                case 5:
                    currentView.setEnabled(true);
                    currentView = marquee_6;
                    currentView.setEnabled(false);
                    break;
                case 6:
                    currentView.setEnabled(true);
                    currentView = marquee_1;
                    currentView.setEnabled(false);
                    break;
            }
            updateHandler.sendEmptyMessageDelayed(0,500);

        }

    /**
     * Drops the pending step and sets the flag before disabling all six views.
     */
    public void endMarquee(){
        updateHandler.removeMessages(0);
        isFinish=true;
        marquee_1.setEnabled(false);
        marquee_2.setEnabled(false);
        marquee_3.setEnabled(false);
        marquee_4.setEnabled(false);
        marquee_5.setEnabled(false);
        marquee_6.setEnabled(false);
    }



    public void startMarquee() {
        if (!isStart){
            isStart=true;
            marquee();
        }
    }

}

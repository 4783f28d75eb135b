/*
 * Shows conversation rows, each with an avatar, the member's nickname, the message text and the
 * send time. A row with an audio file shows a voice bubble and the clip's length instead of the
 * text. Tapping the bubble plays the clip through one `MediaPlayer` that all rows share, and runs
 * a frame animation on that row's icon. The player and the running animation are held in fields so
 * that the next tap, an error or the end of playback can stop them.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.TimeUtils;
import com.dorvinor.health.android.utils.UnitConversionUtils;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class ChatZeroDatailsAdapter extends SuperRefreshLayout.DataAdapter{

    /**
     * `getData` returns this same list object, so rows read whatever the caller has put in it.
     */
    private List<Conversation> mData;
    private Activity activity;
    /**
     * Every row shares this one player. It is created on the first tap and reset on each later
     * tap, so a new clip replaces the one playing.
     */
    private MediaPlayer mp;
    /**
     * This is the drawable of the row whose clip was last prepared. It is stopped when another tap
     * starts, on a playback error and on completion.
     */
    private AnimationDrawable animation;

    public ChatZeroDatailsAdapter(List<Conversation> mData,Activity activity) {
        this.mData = mData;
        this.activity=activity;
    }

    @Override
    public List getData() { return mData; }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are looked up once here and cached in the holder, so binding does not search the
        // layout again.
        View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_chatzero_details, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.circleImageView = (CircleImageView) view.findViewById(R.id.iv_user_head);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_title= (TextView) view.findViewById(R.id.tv_title);
        holder.tv_times = (TextView) view.findViewById(R.id.tv_times);
        holder.tv_yuying = (TextView) view.findViewById(R.id.tv_yuying);
        holder.luyin = (ImageView) view.findViewById(R.id.luyin);
        holder.fl = (FrameLayout) view.findViewById(R.id.fl);
        holder.tv_yy_time = (TextView) view.findViewById(R.id.tv_yy_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // The avatar URL is the base URL plus the member's picture path, with `login_undo` as both
        // placeholders.
        ImageLoader.display(HApplication.BASE_PICTURE_URL+mData.get(position).getMember().getPicture(),viewHolder.circleImageView,R.mipmap.login_undo,R.mipmap.login_undo,0,0);
        viewHolder.tv_title.setText(mData.get(position).getMember().getNickname());
        viewHolder.tv_name.setText(mData.get(position).getInformation());
        viewHolder.tv_times.setText(TimeUtils.formatminUtil(mData.get(position).getSendtime()));

        // Holders are recycled, so both branches set the visibility of the text and of the frame.
        // Otherwise a row could keep the state of the audio row it last showed.
        if(!TextUtils.isEmpty(mData.get(position).getAudioFile())){
            viewHolder.tv_name.setVisibility(View.GONE);
            viewHolder.fl.setVisibility(View.VISIBLE);

            // The length is divided by 1000 and then by 60 below, so it is treated as
            // milliseconds.
            int tokinaga = mData.get(position).getTokinaga();
            ViewGroup.LayoutParams layoutParams = viewHolder.tv_yuying.getLayoutParams();
            // Every voice bubble gets the same width, 90dp converted to pixels, whatever the
            // clip's length.
            layoutParams.width = UnitConversionUtils.dip2px(activity, 90);
            viewHolder.tv_yuying.setLayoutParams(layoutParams);

            // Integer division truncates. For example, 75000 gives 75000/1000/60 = 1, shown as
            // 1'15''. 45000 gives 0 minutes and takes the else branch, shown as 45''.
            if(tokinaga/1000/60>0){
                viewHolder.tv_yy_time.setText(tokinaga / 1000/ 60+"'"+tokinaga / 1000 % 60 + "''");
            }else{
                viewHolder.tv_yy_time.setText(tokinaga / 1000 + "''");
            }

            // The listener keeps the position from this bind and uses it to pick the audio file
            // when tapped.
            viewHolder.fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // `reset` returns the existing player to the idle state, which `setDataSource`
                    // needs before it can be called again. It also stops any clip that is playing.
                    if (mp != null) {
                        mp.reset();
                        if (animation != null && animation.isRunning()) {
                            animation.stop();
                        }
                    } else {
                        mp = new MediaPlayer();
                    }
                    try {
                        mp.setDataSource(HApplication.BASE_PICTURE_URL + mData.get(position).getAudioFile());
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // Preparation runs in the background, and playback starts only in the
                        // `onPrepared` callback.
                        mp.prepareAsync();
                        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                                // The icon is shown and given the `play_anim` background, which is
                                // then cast to an `AnimationDrawable`. It is stored in the field
                                // so that a later tap or callback can stop it.
                                viewHolder.luyin.setVisibility(View.VISIBLE);
                                viewHolder.luyin.setBackgroundResource(R.drawable.play_anim);
                                animation = (AnimationDrawable) viewHolder.luyin.getBackground();
                                animation.start();
                            }
                        });
                        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // Returning false from `onError` makes `MediaPlayer` also call the
                                // completion listener, which then resets the player.
                                if (animation != null && animation.isRunning()) {
                                    animation.stop();
                                    animation.setVisible(true, true);
                                }
                                return false;
                            }
                        });
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Resetting here lets the next tap set a new source on the same
                                // player. The icon stays visible after its animation stops.
                                mp.reset();
                                if (animation != null && animation.isRunning()) {
                                    animation.stop();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A failure from `setDataSource` or the calls after it is printed and
                        // dropped, so nothing plays and no animation starts.
                        e.printStackTrace();
                    }
                }

            });
        }else{
            viewHolder.fl.setVisibility(View.GONE);
            viewHolder.tv_name.setVisibility(View.VISIBLE);
            viewHolder.tv_name.setText(mData.get(position).getInformation());
        }

    }


    /**
     * Caches the row's views. Its fields are filled in `onCreateViewHolder` and read in
     * `onBindViewHolder`.
     */
    private class ViewHolder extends BaseViewHolder {
        CircleImageView circleImageView;
        TextView tv_name;
        TextView tv_title;
        TextView tv_times;
        TextView tv_yuying;
        ImageView luyin;
        FrameLayout fl;
        TextView tv_yy_time;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

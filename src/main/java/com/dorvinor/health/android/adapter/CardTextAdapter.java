/*
 * Binds a list of Conversation entries into RecyclerView rows for SuperRefreshLayout. Each row
 * shows the sender's avatar, name, relative send time and text, a tag when the sender's user id
 * matches the id given at construction, up to three replies and a grid of pictures.
 * onCreateViewHolder looks up the row's views once into a ViewHolder, and onBindViewHolder fills
 * them for a position and wires the clicks. Picture taps go through showPictures and ImageBrower
 * to BigPicActivity with the whole comma-separated string and the tapped index. Comment clicks go
 * through comment(), which opens either login or the comment list.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BigPicActivity;
import com.dorvinor.health.android.activity.CommentListActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.TimeUtils;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.MyGridView;
import com.dorvinor.health.android.view.SquareImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class CardTextAdapter extends SuperRefreshLayout.DataAdapter{

    /**
     * Position of the row whose comment icon or more-comments link was clicked last. comment()
     * sets it before starting either activity and leaves it unchanged afterwards; it is public so
     * code outside this class can read it.
     */
    public int commentPosition;
    private List<Conversation> mData;
    /**
     * User id compared against each row's member id to decide whether iv_lz_tag is shown.
     */
    private String louZhuId;

    private Activity activity;

    public CardTextAdapter(List<Conversation> mData, String louZhuId,Activity activity) {
        this.mData = mData;
        this.louZhuId=louZhuId;
        this.activity=activity;
    }

    @Override
    public List getData() {
        // Returns the same list reference the constructor stored, so changes the caller makes to
        // that list are what this adapter reads.
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are looked up once here and kept in the holder, so binding a reused row does not
        // search the layout again.
        View convertView = LayoutInflater.from(HApplication.getInstance())
                .inflate(R.layout.item_card_text, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        holder.iv_headicon=(CircleImageView) convertView.findViewById(R.id.iv_headicon);
        holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
        holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
        holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
        holder.tv_more_comment=(TextView) convertView.findViewById(R.id.tv_more_comment);
        holder.iv_lz_tag=(ImageView) convertView.findViewById(R.id.iv_lz_tag);
        holder.iv_comment=(ImageView) convertView.findViewById(R.id.iv_comment);
        holder.ll_comment=(LinearLayout) convertView.findViewById(R.id.ll_comment);
        holder.gv_item=(MyGridView) convertView.findViewById(R.id.gv_item);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder mHolder = (ViewHolder)holder;
        // Visibility is set in both branches because holders are reused; otherwise a row bound
        // earlier for the matching user would keep the tag.
        if(louZhuId.equals(mData.get(position).getMember().getUserId())){
            mHolder.iv_lz_tag.setVisibility(View.VISIBLE);
        }else{
            mHolder.iv_lz_tag.setVisibility(View.GONE);
        }
        ImageLoader.display(HApplication.BASE_PICTURE_URL+mData.get(position).getMember().getPicture(),mHolder.iv_headicon, R.mipmap.login_undo,R.mipmap.login_undo,120,120);
        mHolder.tv_name.setText(mData.get(position).getMember().getUsername());
        mHolder.tv_time.setText(TimeUtils.getDistanceTime(mData.get(position).getSendtime()));
        mHolder.tv_content.setText(mData.get(position).getInformation());
        mHolder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment(position);
            }
        });
        final String picture=mData.get(position).getPicture();
        showPictures(picture,mHolder);
        mHolder.tv_more_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment(position);
            }
        });
        List<Conversation> commitList = mData.get(position).getCommitList();
        // Clears the reply views left from the row this holder showed before; otherwise a reused
        // holder would stack old and new replies.
        mHolder.ll_comment.removeAllViews();
        int i=0;
        for (Conversation commit : commitList) {
            // Stops after three replies. With five replies, i reaches 3 after the third inflate
            // and the loop breaks, so the last two are not shown.
            if(i==3){
                break;
            }
            i++;
            View childView = View.inflate(activity,R.layout.item_chatzero_comment,null);
            TextView tv_name=(TextView) childView.findViewById(R.id.tv_name);
            tv_name.setText(commit.getMember().getUsername());

            TextView tv_note=(TextView) childView.findViewById(R.id.tv_note);
            tv_note.setText(commit.getInformation());
            mHolder.ll_comment.addView(childView);
        }
        // The more-comments link is added after the shown replies and made visible only when more
        // than three replies exist; its click opens the same comment flow as the icon.
        if(commitList.size()>3){
        	mHolder.ll_comment.addView(mHolder.tv_more_comment);
        	mHolder.tv_more_comment.setVisibility(View.VISIBLE);
        }
    }

    private void showPictures(String picture,final ViewHolder mHolder) {


        // A null or empty string is turned into an empty string so that split below can be called
        // on it.
        if(TextUtils.isEmpty(picture)){
            picture="";
        }
        List<String> pictures = Tools.asList(picture.split(","));

        // picture may be reassigned above, so a final copy is made for the anonymous listener to
        // capture.
        final String finalPicture = picture;
        mHolder.gv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageBrower(position, finalPicture);
            }
        });

        // Columns follow the picture count up to three: two pictures give two columns, and five
        // give three columns over two rows.
        if (pictures.size() < 3) {
            mHolder.gv_item.setNumColumns(pictures.size());
        } else {
            mHolder.gv_item.setNumColumns(3);//设置每行列数
        }
        mHolder.picAdapter = new PicAdapter(pictures);
        mHolder.gv_item.setAdapter(mHolder.picAdapter);
    }
    /**
     * Opens BigPicActivity with the full comma-separated picture string under "pictures" and the
     * tapped grid index under "position".
     */
    private void ImageBrower(int position,String picture) {
        Intent intent = new Intent(activity, BigPicActivity.class);
        intent.putExtra("pictures", picture);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }
    private class ViewHolder extends BaseViewHolder{
        CircleImageView iv_headicon;
        ImageView iv_lz_tag;

        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        ImageView iv_comment;
        PicAdapter picAdapter;
        MyGridView gv_item;
        LinearLayout ll_comment;
        TextView tv_more_comment;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Grid adapter for one row's picture names. Each cell loads BASE_PICTURE_URL plus the name
     * into a square image view, at half of HApplication.getWidth() for each of the two size
     * arguments.
     */
    private class PicAdapter extends BaseAdapter{

        private List<String> pics;

        public PicAdapter(List<String> pics) {
            this.pics = pics;

        }

        public void setPics(List<String> pics) {
            this.pics = pics;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public Object getItem(int position) {
            return pics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PicViewHolder holder;
            // A new cell is inflated only when the grid offers no view to reuse; a reused view
            // already carries its PicViewHolder in its tag.
            if(convertView==null){
                convertView =  View.inflate(HApplication.getInstance(), R.layout.item_cardtext_pic,null);
                holder = new PicViewHolder();
                holder.iv_pic = (SquareImageView)convertView.findViewById(R.id.iv_pic);
                convertView.setTag(holder);
            }else{
                holder = (PicViewHolder)convertView.getTag();
            }

            ImageLoader.display(HApplication.BASE_PICTURE_URL+pics.get(position),holder.iv_pic, R.mipmap.default_image2,R.mipmap.failed_image2,
                    HApplication.getWidth()/2,HApplication.getWidth()/2);
            return convertView;
        }
    }

    private class PicViewHolder{
        SquareImageView iv_pic;
    }

    /**
     * Records the position first. It then starts LoginActivity when no user is logged in, or
     * otherwise CommentListActivity with the row's Conversation. Both are started for a result
     * with different request codes, so the activity can tell which one returned.
     */
    private void comment(int position){
        commentPosition = position;
        if (!HApplication.isLogin) {
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), ConstantUtil.REQUEST_CARDTEXT_OPEN_LOGIN);
        } else {
            Intent intent = new Intent(activity, CommentListActivity.class);
            intent.putExtra("Conversation", mData.get(position));
            activity.startActivityForResult(intent,ConstantUtil.REQUEST_CARDTEXT_OPEN_COMMENTLIST);
        }
    }
}

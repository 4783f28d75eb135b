/*
 * Shows community video posts in a two-column grid, loaded from the server one page at a time, and
 * lets the user open a post in the player, open the poster's profile, like a post, or pick a local
 * video to publish. For paging, delayLoad, onRefresh and onLoad set the page field and call
 * getData, and queryHandler merges each reply into mData for the adapter. Three public static
 * fields record the item last opened in the player, and onResume applies them to the list on
 * return. Publishing runs from choose to onActivityResult, then startCompressVideo trims any clip
 * over 15 s, and startVideo2 compresses it on a worker thread before opening VideoResultActivity.
 */
package com.dorvinor.health.android.fragment.fragment5.community;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.UserActivity;
import com.dorvinor.health.android.activity.activity5.community.NoveltyPlayerActivity;
import com.dorvinor.health.android.activity.activity5.community.VideoResultActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.dialog.VideoTranscribeSelectDialog;
import com.dorvinor.health.android.entity.bean.NoveltyBean;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.VideoUtils;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mabeijianxi.camera.LocalMediaCompress;
import mabeijianxi.camera.model.AutoVBRMode;
import mabeijianxi.camera.model.LocalMediaConfig;
import mabeijianxi.camera.model.OnlyCompressOverBean;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NoveltyFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener {

    private SuperRefreshLayout mSuperRefreshLayout;
    private RecyclerView recyclerView;
    private SuperRefreshLayout.SuperAdapter superAdapter;
    /**
     * Backing list for the adapter; NoveltyAdapter.getData returns this same list, so every change
     * to it must be followed by an adapter notify call.
     */
    public List<NoveltyBean.Data> mData = new ArrayList<>();
    /**
     * One-based page number sent to the server; page 1 also tells queryHandler to replace the list
     * rather than append to it.
     */
    private int page = 1;

    /**
     * Row index of the item last opened in the player, or -1 when no write-back is pending.
     */
    public static int currentClickPosition = -1;
    /**
     * Item handed to the player screen; onResume copies it back into the list at
     * currentClickPosition.
     */
    public static NoveltyBean.Data data;
    /**
     * When set, onResume removes the row at currentClickPosition instead of updating it, then
     * clears the flag.
     */
    public static boolean removeVideo = false;

    @Override
    public void onResume() {
        // Removal is checked before update so that a removed row is never written back. The update
        // needs a pending index, a non-null item and an index still inside the list. For example,
        // opening row 3 and returning writes data into mData[3], refreshes that row and resets the
        // index to -1, so the step runs once per click even though data keeps its value.
        super.onResume();
        if (removeVideo) {
            removeVideo = false;
            mData.remove(currentClickPosition);
            superAdapter.notifyItemRemoved(currentClickPosition);
            currentClickPosition = -1;
        } else if (mData.size() > currentClickPosition && data != null && currentClickPosition != -1) {
            mData.set(currentClickPosition, data);
            superAdapter.notifyItemChanged(currentClickPosition);
            currentClickPosition = -1;
        }
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_novelty, container, false);
    }

    @Override
    public void initView() {
        // The refresh layout owns the RecyclerView; it gets a white background and a two-column
        // grid, and the adapter comes back wrapped as the SuperAdapter used for notifications.
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        recyclerView = mSuperRefreshLayout.getmRecyclerView();
        recyclerView.setBackgroundColor(Color.WHITE);
        mSuperRefreshLayout.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        superAdapter = mSuperRefreshLayout.setDataAdapter(new NoveltyAdapter());
        findViewById(R.id.ll_video_transcribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login through the host activity's
                // startActivityForResult, so the result goes to the activity and not to this
                // fragment's onActivityResult.
                if (!HApplication.isLogin) {
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
                } else {
                    // The dialog is created anew on each tap, and only its choose-video button is
                    // wired: it opens the picker and then closes the dialog.
                    videoTranscribeSelectDialog = new VideoTranscribeSelectDialog(getActivity());
                    videoTranscribeSelectDialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
                    videoTranscribeSelectDialog.show();
                    videoTranscribeSelectDialog.getChooseVideoBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            choose();
                            videoTranscribeSelectDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void delayLoad() {
        // First load after the fragment becomes visible, using the current page, which starts at
        // 1.
        getData();
    }

    @Override
    public void onLoad() {
        // Requests the next page; the reply is appended because page is no longer 1.
        ++page;
        getData();
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the next reply replace the whole list.
        page = 1;
        getData();
    }

    @Override
    public void onReload() {
        onRefresh();
    }

    private HttpTaskHandler queryHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // The loading indicator is stopped first, so it ends whether the request succeeds,
            // fails or returns nothing.
            mSuperRefreshLayout.mLoadView.loadComplete();
            if (result.isSucess()) {
                final NoveltyBean mResult = (NoveltyBean) result;
                // A non-empty reply replaces the list on page 1 and is appended on later pages,
                // and the server's total is passed to the adapter.
                if (mResult.getData() != null && mResult.getData().size() > 0) {
                    if (page == 1)
                        mData.clear();
                    mData.addAll(mResult.getData());

                    superAdapter.notifyUpdate(mResult.getTotal());
                } else {
                    // An empty first page shows the no-data view, while an empty later page leaves
                    // the current rows as they are.
                    if (page == 1)
                        mSuperRefreshLayout.mLoadView.noData();
                }
            } else {
                mSuperRefreshLayout.mLoadView.errorNet();
            }
        }
    };

    /**
     * Asks /getConversationList for the current page with 10 rows and type "6", and queryHandler
     * receives the reply parsed as a NoveltyBean.
     */
    private void getData() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("page", page + ""));
        list.add(new BasicNameValuePair("rows", "10"));
        list.add(new BasicNameValuePair("type", "6"));
        HttpRequestTask queryTask = new HttpRequestTask(queryHandler);
        queryTask.setObjClass(NoveltyBean.class);
        queryTask.execute(new TaskParameters("/getConversationList", list));
    }

    public class NoveltyAdapter extends SuperRefreshLayout.DataAdapter {
        @Override
        public List getData() {
            return mData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each item view is inflated once, and its avatar, like count, cover and like icon are
            // cached in the holder.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_item_novelty, parent, false);
            ViewHolder holder = new ViewHolder(view);
            holder.iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
            holder.tv_number = (TextView) view.findViewById(R.id.tv_number);
            holder.iv_video = (ImageView) view.findViewById(R.id.iv_video);
            holder.iv_zan = (ImageView) view.findViewById(R.id.iv_zan);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // The avatar is loaded as a bitmap so that setResource can draw it as a circle, and
            // the placeholder is also used when loading fails.
            Glide.with(NoveltyFragment.this).load(HApplication.BASE_PICTURE_URL + mData.get(position).getMember().getPicture()).asBitmap()
                    .centerCrop().placeholder(R.mipmap.login_undo).error(R.mipmap.login_undo).into(new BitmapImageViewTarget(viewHolder.iv_head) {
                @Override
                protected void setResource(final Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    viewHolder.iv_head.setImageDrawable(circularBitmapDrawable);
                }
            });
            // Both selected states are set because holders are recycled and would otherwise keep
            // the like state of an earlier row.
            if ("1".equals(mData.get(position).getPraisecls())) {
                viewHolder.iv_zan.setSelected(true);
            } else {
                viewHolder.iv_zan.setSelected(false);
            }
            Glide.with(NoveltyFragment.this).load(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture())
                    .placeholder(R.mipmap.login_undo).error(R.mipmap.login_undo).into(viewHolder.iv_video);
            // Concatenating with an empty string turns the numeric like count into display text.
            viewHolder.tv_number.setText(mData.get(position).getPraisetotal() + "");
            viewHolder.iv_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current position is kept so that onResume can update or
                    // remove this exact item after the player closes.
                    int pos = viewHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    currentClickPosition = pos;
                    data = mData.get(pos);
                    startActivity(new Intent(getActivity(), NoveltyPlayerActivity.class));
                }
            });
            viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the poster's profile, passing the member's userId and username and an
                    // empty position extra.
                    int pos = viewHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    startActivity(new Intent(getActivity(), UserActivity.class).putExtra("Member", mData.get(pos).getMember().getUserId())
                            .putExtra("username", mData.get(pos).getMember().getUsername()).putExtra("position", ""));
                }
            });
            // As in the player, a like is sent only while the row is not yet liked.
            viewHolder.iv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = viewHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    if (!viewHolder.iv_zan.isSelected()) {
                        praise(mData.get(pos).getId(), pos);
                    }
                }
            });
        }

        class ViewHolder extends BaseViewHolder {
            private CircleImageView iv_head;
            private TextView tv_number;
            private ImageView iv_video;
            private ImageView iv_zan;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * A logged-out user is sent to login from this fragment. Otherwise a like request for the post
     * id is sent, and the row position is captured in its handler.
     */
    private void praise(String id, int position) {
        if (!HApplication.isLogin) {
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_CARDTEXT_OPEN_LOGIN);
        } else {
            HttpRequestTask praiseRequestTask = new HttpRequestTask(new PraiseTaskHandler(position));
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("id", id));
            praiseRequestTask.execute(new TaskParameters("/community/praiseConversation", list));
        }
    }

    /**
     * Applies a successful like to the row locally: the post is marked liked and its count is
     * raised by one, for example from 4 to 5, so the page is not fetched again.
     */
    private class PraiseTaskHandler implements HttpTaskHandler {
        private int position;

        public PraiseTaskHandler(int position) {
            this.position = position;
        }

        @Override
        public void onPreExecute() {
            // A blocking loading dialog covers the request, and onPostExecute dismisses it before
            // handling the result.
            Tools.showLoading(getActivity());
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                (mData.get(position)).setPraisecls("1");
                mData.get(position).setPraisetotal(mData.get(position).getPraisetotal() + 1);
                superAdapter.notifyItemChanged(position);
            } else {
                MsgUtil.ToastError();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker request (154) with an OK result goes on; any other request code or
        // result ends in the failure toast.
        if (requestCode == 154 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                // The picked Uri is resolved to a file path and MIME type through MediaStore.
                String[] proj = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE};
                Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
                mabeijianxi.camera.util.Log.e("tag3", "地址=" + uri.getPath());
                if (cursor != null && cursor.moveToFirst()) {
                    int _data_num = cursor.getColumnIndex(proj[0]);
                    int mime_type_num = cursor.getColumnIndex(proj[1]);
                    String _data = cursor.getString(_data_num);
                    String mime_type = cursor.getString(mime_type_num);
                    // A row is accepted only if its MIME type contains "video" and it has a
                    // non-empty file path.
                    if (!TextUtils.isEmpty(mime_type) && mime_type.contains("video") && !TextUtils.isEmpty(_data)) {
                        startCompressVideo(_data);
                    } else {
                        Toast.makeText(getActivity(), "选择的不是视频或者地址错误,也可能是取不到该地址！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // When the provider returns no cursor or no row, the raw Uri path is used
                    // instead, and only if it ends in ".mp4" in any letter case.
                    if (TextUtils.isEmpty(uri.getPath()) || !uri.getPath().toLowerCase().endsWith(".mp4")) {
                        Toast.makeText(getActivity(), "获取视频地址失败，抱歉", Toast.LENGTH_SHORT).show();
                    } else {
                        startCompressVideo(uri.getPath());
                    }
                }
                // The cursor is closed after both branches, whether or not it had a row.
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                Toast.makeText(getActivity(), "获取视频地址失败，抱歉", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "没有成功", Toast.LENGTH_SHORT).show();
        }
    }

    private VideoTranscribeSelectDialog videoTranscribeSelectDialog;

    public void choose() {
        Intent it = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        it.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(it, 154);
    }

    private void startCompressVideo(String path) {
        // The MediaPlayer is prepared synchronously only to read the duration in milliseconds, and
        // the finally block always releases it.
        MediaPlayer media = new MediaPlayer();
        try {
            media.setDataSource(path);
            media.prepare();
            // Clips longer than 15000 ms are trimmed to the first 15 seconds before compression. A
            // 42000 ms clip is trimmed, while one of 12000 ms, or exactly 15000 ms, goes straight
            // to startVideo2.
            if (media.getDuration() > 15000) {
                VideoUtils videoUtils = new VideoUtils();
                videoUtils.setVideoUtilsExecuteListener(new VideoUtils.VideoUtilsExecuteListener() {
                    // The dialog is created in onPreExecute and dismissed in both the success and
                    // the error callbacks.
                    public ProgressDialog progressDialog;

                    @Override
                    public void onPreExecute() {
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage("正在裁剪视频");
                        progressDialog.show();
                    }

                    @Override
                    public void onPostExecute(String filePath) {
                        progressDialog.dismiss();
                        startVideo2(filePath);
                    }

                    @Override
                    public void onerrorExecute(Exception e) {
                        progressDialog.dismiss();
                        MsgUtil.ToastShort("视频裁剪出错了");
                    }
                });
                videoUtils.videoTrimm(path, 0, 15);
            } else {
                startVideo2(path);
            }
        } catch (IOException e) {
            e.printStackTrace();
            MsgUtil.ToastShort("获取视频时长出错了");
        } finally {
            media.release();
        }
    }


    /**
     * Built on each call to startVideo2 and read by the worker thread that compresses the video.
     */
    private LocalMediaConfig config;

    private void startVideo2(String path) {
        // A trimmed clip can come back after the user has left the screen; it is not compressed.
        if (getActivity() == null) {
            return;
        }
        // The thumbnail is taken at time 1, H.264 encoding uses automatic variable bitrate at 15
        // fps, and a scale of 1.0 keeps the original size.
        LocalMediaConfig.Buidler buidler = new LocalMediaConfig.Buidler();
        config = buidler
                .setVideoPath(path)
                .captureThumbnailsTime(1)
                .doH264Compress(new AutoVBRMode())
                .setFramerate(15)
                .setScale(1.0f)
                .build();
        // startCompress blocks, so it runs on a new thread, and the progress dialog is shown and
        // hidden through runOnUiThread around it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress("", "压缩中...", -1);
                    }
                });
                OnlyCompressOverBean onlyCompressOverBean = new LocalMediaCompress(config).startCompress();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
                // The compressed video path and its screenshot path are handed to
                // VideoResultActivity.
                Intent intent = new Intent(getActivity(), VideoResultActivity.class);
                intent.putExtra("video_uri", onlyCompressOverBean.getVideoPath());
                intent.putExtra("video_screenshot", onlyCompressOverBean.getPicPath());
                startActivity(intent);
            }
        }).start();
    }

    /**
     * Created on first use and then reused, so later calls only change its title and message.
     */
    private ProgressDialog mProgressDialog;

    private void showProgress(String title, String message, int theme) {
        if (mProgressDialog == null) {
            // A theme id of zero or less, such as the -1 passed by startVideo2, falls back to the
            // default dialog theme.
            if (theme > 0) {
                mProgressDialog = new ProgressDialog(getActivity(), theme);
            } else {
                mProgressDialog = new ProgressDialog(getActivity());
            }
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog is made non-cancelable, even by touches outside it, so it stays until
            // hideProgress dismisses it.
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    private void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}

/*
 * Lets the user write a comment, with optional images, on a community post and send it to the
 * comment endpoint. onCreate reads the target post bean, the comment type and any preselected
 * image paths from the intent. It also restores the pending camera file after the activity is
 * recreated. The grid, popup, camera and gallery flow keep picList and pathList mirrored as in the
 * posting screen: thumbnails newest first with the add tile last, and paths oldest first. On
 * success the handler builds a Conversation from the server message and local values and returns
 * it with RESULT_OK.
 */
package com.dorvinor.health.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.BitmapUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MemoryUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发评论
 *
 */
public class SendCommentActivity extends BaseActivity implements OnClickListener{

	private LinearLayout layout_back;
	private TextView tv_send;
	private GridView gv_pic;
	private PopupWindow selectorWindow;
	private View selectorView;
	private TextView tv_cancel;
	private TextView tv_camera;
	private TextView tv_picture;
	private EditText et_send_note;
	
	/** 拍照文件*/
	private File cameraOutFile;
	private PicAdapter adapter;
	/**
	 * Thumbnails newest first, with the add tile as the last entry; the grid shows this list.
	 */
	private List<Bitmap> picList = new ArrayList<Bitmap>();
	private String note;
	/** 最后一张加图测Bitmap*/
	public Bitmap bitmap;
	private String firstPath;
	/**
	 * Upload paths oldest first, the reverse of picList's photo order; this list drives the upload
	 * and the gallery limit.
	 */
	private List<String> pathList = new ArrayList<String>();
	private ArrayList<String> select_images;
	/** 详情贴子bean*/
	private Conversation bean;
	/**
	 * Passed through unchanged as the "type" request field.
	 */
	private String type;
	/**
	 * Analytics page tracking starts here and ends in onPause under the same "SendComment" name.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SendComment");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this,"SendComment");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SendComment");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this,"SendComment");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_comment);
		
		select_images = (ArrayList<String>) getIntent().getSerializableExtra("select_images");
		firstPath = getIntent().getStringExtra("firstPath");
		bean = (Conversation) getIntent().getSerializableExtra("bean");
		type = getIntent().getStringExtra("type");
		// If the activity was recreated while the camera ran, the path saved in
		// onSaveInstanceState is restored here so onActivityResult can still read the capture.
		if(savedInstanceState != null && savedInstanceState.getString("cameraOutFile") != null) {
			cameraOutFile = new File(savedInstanceState.getString("cameraOutFile"));
		}
		initView();
	}

	/**
	 * 界面初始化
	 */
	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		et_send_note = (EditText) findViewById(R.id.et_send_note);
		gv_pic = (GridView) findViewById(R.id.gv_pic);
		
		// Front insertion into picList with appending to pathList: paths A, B give [B, A, add]
		// once the tile is added, and [A, B].
		if(select_images != null) {
			for (String path : select_images) {
				picList.add(0, BitmapUtil.getDiskBitmap(path));
				pathList.add(path);
			}
		}
		
		if(firstPath != null && !"".equals(firstPath)) {
			picList.add(0, BitmapUtil.getDiskBitmap(firstPath));
			pathList.add(firstPath);
		}
		
		// Added after all photos so the add tile takes the last cell.
		bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.add_pic);
		picList.add(bitmap);
		adapter = new PicAdapter();
		gv_pic.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			InputMethodManager imm = ( InputMethodManager ) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_send_note.getWindowToken(), 0); 
			finish();
			break;
		case R.id.tv_send://发送
			send();
			break;
		case R.id.tv_cancel://取消
			selectorWindow.dismiss();
			break;
		case R.id.tv_camera://照相
			camera();
			break;
		case R.id.tv_picture://图片
			picture();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 评论发送
	 */
	private void send() {
		InputMethodManager imm = ( InputMethodManager ) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_send_note.getWindowToken(), 0); 
		note = et_send_note.getText().toString().trim();
		// Only text that is empty after trimming is refused; a comment needs no image and has no
		// minimum length.
		if(note == null || "".equals(note)) {
			MsgUtil.ToastShort("请输入内容");
			return;
		}
		HttpRequestTask sendRequestTask = new HttpRequestTask(sendTaskHandler);
		List<NameValuePair> sendList = new ArrayList<NameValuePair>();
		sendList.add(new BasicNameValuePair("type", type));// 类型
		sendList.add(new BasicNameValuePair("information", note));// 内容
		// originid is copied from the post, and parentid is the post's own id.
		sendList.add(new BasicNameValuePair("originid", bean.getOriginid()));// 原id
		sendList.add(new BasicNameValuePair("parentid", bean.getId()));// 父id
		
		List<NameValuePair> fileInfos = new ArrayList<NameValuePair>();
		// Zero paths is allowed, in which case an empty file list is sent.
		for(int i = 0; i < pathList.size(); i++) {
			fileInfos.add(new BasicNameValuePair("upload", pathList.get(i)));
		}
		sendRequestTask.execute(new TaskParameters("/community/commentConversation", sendList, fileInfos));
	}

	/**
	 * 发送评论回调
	 */
	private HttpTaskHandler sendTaskHandler = new HttpTaskHandler() {
		@Override
		public void onProgressUpdate(Integer... values) {}
		
		@Override
		public void onPreExecute() {
			Tools.showLoading(SendCommentActivity.this);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			// When the result is not a success, only the dialog closes and the screen stays open
			// with the text intact.
			if(result.isSucess()){
				// The success message is split on ";": "57;img.jpg" gives id "57" and picture
				// "img.jpg", while "57" alone gives only the id and leaves the picture unset.
				String[] infos = result.getMessage().split(";");
				Conversation conversation = new Conversation();
				// The member is attached only when a logged-in member is held in HApplication.
				if(HApplication.member != null) {
					conversation.setMember(HApplication.member);					
				}
				conversation.setId(infos[0]);
				conversation.setOriginid(bean.getOriginid());
				conversation.setInformation(note);
				if(infos.length == 2)
					conversation.setPicture(infos[1]);
				// The send time comes from the local clock at success, with millisecond precision,
				// not from the server.
				conversation.setSendtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis())));
				Intent return_data = new Intent();
				// The caller receives the new comment under the "conversation" extra.
				return_data.putExtra("conversation", conversation);
				setResult(RESULT_OK, return_data);
				finish();
			}
		}
	};
	
	private class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Caps the grid at nine cells, so with nine photos the add tile at index 9 drops out
			// of view.
			return picList.size() <= 9 ? picList.size():9;
		}

		@Override
		public Object getItem(int position) {
			return picList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),	R.layout.item_gv_pic, null);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Identity check against the add-tile sentinel; that cell opens the source popup, and
			// every other cell deletes its photo.
			if(picList.get(position) == bitmap) {
				holder.iv_pic.setImageBitmap(bitmap);
				holder.iv_pic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showpop();
					}
				});
			} else {
				holder.iv_pic.setImageBitmap(picList.get(position));
				holder.iv_pic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Worked example for paths [A, B], where picList is [B, A, add]: tapping
						// position 1 removes A here, and index 2 - 1 - 1 = 0, also A, from
						// pathList.
						picList.remove(position);
						// picList holds the images newest first, pathList oldest first
						pathList.remove(pathList.size() - 1 - position);
						adapter.notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}
		
	}
	private class ViewHolder {
		ImageView iv_pic;
	}

	/**
	 * 按钮提示选项
	 */
	private void showpop() {
		// The keyboard is hidden first so it does not cover the popup.
		InputMethodManager imm = ( InputMethodManager ) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(gv_pic.getApplicationWindowToken(), 0 );
		}
		
		// Built once and reused; the three buttons route their clicks to this activity's onClick.
		if(selectorWindow == null) {
			selectorView = View.inflate(getApplicationContext(), R.layout.pop_selector_window, null);
			tv_cancel = (TextView) selectorView.findViewById(R.id.tv_cancel);
			tv_cancel.setOnClickListener(this);
			tv_camera = (TextView) selectorView.findViewById(R.id.tv_camera);
			tv_camera.setOnClickListener(this);
			tv_picture = (TextView) selectorView.findViewById(R.id.tv_picture);
			tv_picture.setOnClickListener(this);
			
			selectorWindow = new PopupWindow(selectorView,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			// A background drawable is set so the focusable full-screen popup reacts to outside
			// touches and the back key.
			selectorWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		if (!selectorWindow.isShowing()) {
			selectorWindow.showAtLocation(gv_pic, Gravity.CENTER, 0, 0);
		}
		
	}
	
	/**
	 * 拍照
	 */
	private void camera() {
		selectorWindow.dismiss();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// An output file is created and passed to the camera only when external storage is
		// mounted.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File picCacheDir = new File(MemoryUtil.getPicCacheDir());
			if(!picCacheDir.exists()) {
				picCacheDir.mkdirs();
			}
			cameraOutFile = new File(picCacheDir, System.currentTimeMillis() + ".jpg");
			Uri cameraOutUri = Uri.fromFile(cameraOutFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutUri);
		}
		// Reuses the posting screen's request code constants; onActivityResult below matches on
		// them.
		startActivityForResult(intent, ConstantUtil.REQUEST_SENDCARD_OPEN_CAMERA);
	}
	
	/**
	 * 图库
	 */
	private void picture() {
		selectorWindow.dismiss();
		Intent intent = new Intent(SendCommentActivity.this, SelectPictureActivity.class);
		// The gallery limit keeps the total at nine; with no paths held it is 9.
		intent.putExtra("limit", 9 - pathList.size());
		startActivityForResult(intent, ConstantUtil.REQUEST_SENDCARD_OPEN_PICTURE);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ConstantUtil.REQUEST_SENDCARD_OPEN_CAMERA:
			// The capture was written to cameraOutFile, possibly restored in onCreate, so it is
			// decoded from that path on success.
			if(resultCode == RESULT_OK && cameraOutFile != null) {
				picList.add(0, BitmapUtil.getDiskBitmap(cameraOutFile.getAbsolutePath()));
				pathList.add(cameraOutFile.getAbsolutePath());
				adapter.notifyDataSetChanged();
			}
			break;
		case ConstantUtil.REQUEST_SENDCARD_OPEN_PICTURE:
			if(resultCode == RESULT_OK) {
				ArrayList<String> return_images = data.getStringArrayListExtra("select_images");
				// Each path goes to the front of picList, then all are appended to pathList, which
				// keeps the lists mirrored.
				for(String path : return_images) {
					picList.add(0, BitmapUtil.getDiskBitmap(path));
				}
				pathList.addAll(return_images);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the pending camera file path is saved, and onCreate reads it back.
		if(cameraOutFile != null) {
			outState.putString("cameraOutFile", cameraOutFile.getAbsolutePath());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every bitmap is recycled here, the add tile included, before the list is dropped.
		for(int i = 0; i < picList.size(); i++) {
			picList.get(i).recycle();
		}
		picList = null;
		System.gc();
	}
}

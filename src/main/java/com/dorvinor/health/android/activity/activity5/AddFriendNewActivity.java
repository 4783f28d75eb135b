/*
 * Lets the user pick a relationship from a server-supplied grid, enter a phone number and a note,
 * and send a binding request. Startup fetches the relationship list, and addTaskHandler stores it
 * in footData before attaching the adapter. A grid tap records the choice in isChoosed,
 * relativecls and bindFamily, and send() checks these and the phone field before posting.
 * sendHandler answers message code E00016 with one dialog (QR-code screen or sharing), success
 * with another (add another or close), and anything else with a toast. Both dialogs are built on
 * first use and reused, and their buttons route back through onClick.
 */
package com.dorvinor.health.android.activity.activity5;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.QRCodeActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.frame.SuggestObject;
import com.dorvinor.health.android.entity.member.Relative;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSuggestObject;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;
import com.dorvinor.health.android.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddFriendNewActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		LoadView.OnReloadDataListener {
	private EditText et_phone, et_note;
	private CheckBox cb_agreement;
	private TextView tv_send;
	private ImageView iv_back;
	private MyGridView myGridView;
	private MyAdapter myAdapter;
	/**
	 * Null until the relationship request succeeds; MyAdapter reads it directly in getCount and
	 * getView.
	 */
	private List<SuggestObject> footData;
	private TextView tv_download, tv_invitation, tv_add, tv_ensure;
	/**
	 * Rebuilt on every grid tap, so it always reflects the latest choice.
	 */
	private Relative bindFamily;
	private LoadView loadView;
	/**
	 * 1 when the agreement box is checked and 0 otherwise; it is sent as the "isReceive"
	 * parameter.
	 */
	private int isReceive;
	private String mobilenum, note, relativecls;
	/**
	 * Gate for send(): set by a grid tap, and cleared by the "add another" button.
	 */
	private boolean isChoosed;
	/**
	 * Both dialogs are created on first need in sendHandler and then reused; onClick only
	 * dismisses them from their own buttons, which exist only once the dialog has been built.
	 */
	private AlertDialog dialogFailed;
	private View dialogFailedView;
	private AlertDialog dialogSuccess;
	private View dialogSuccessView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend_new);
		initView();
	}

	private void initView() {
		cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_note = (EditText) findViewById(R.id.et_note);
		loadView = (LoadView) findViewById(R.id.loadView);
		loadView.setOnReloadDataListener(this);
		myGridView = (MyGridView) findViewById(R.id.myGridView);
		myGridView.setOnItemClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// The back and send views share onClick below, which dispatches on the view id.
		iv_back.setOnClickListener(this);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		// The adapter is only attached in addTaskHandler, after footData is filled, because
		// getCount would dereference a null list.
		myAdapter = new MyAdapter();
		getGridViewData();
	}

	private void getGridViewData() {
		HttpRequestTask addLisTask = new HttpRequestTask(addTaskHandler);
		addLisTask.setObjClass(JsonResultSuggestObject.class);
		ArrayList<NameValuePair> addList = new ArrayList<NameValuePair>();
		// The list is requested with id "RELATIVES", and the response is parsed as
		// JsonResultSuggestObject.
		addList.add(new BasicNameValuePair("id", "RELATIVES"));
		addLisTask.execute(new TaskParameters("/doG020501o", addList));

	}

	@Override
	public void onReload() {
		// Puts the load view back into its loading state before repeating the request that failed
		// with errorNet.
		loadView.loading();
		getGridViewData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_send:
			send();
			break;
		case R.id.tv_ensure:
			dialogSuccess.dismiss();
			finish();
			break;
		// "Add another": selection -1 matches no position, so no cell is highlighted. The fields
		// and hints are reset, and the activity stays open for a new request.
		case R.id.tv_add:
			dialogSuccess.dismiss();
			isChoosed = false;
			myAdapter.changeBackground(-1);
			myAdapter.notifyDataSetChanged();
			et_phone.setText("");
			et_phone.setHint("请输入对方手机号，绑定已有账号");
			et_note.setText("");
			et_note.setHint("验证信息...");

			break;
		case R.id.tv_download:
			dialogFailed.dismiss();
			Intent intent = new Intent(AddFriendNewActivity.this,
					QRCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_invitation:
			invitation();
			break;

		default:
			break;
		}
	}

	/**
	 * Closes the dialog and the activity, then opens sharing with a fixed title and link, passing
	 * null for the middle three arguments.
	 */
	private void invitation() {
		dialogFailed.dismiss();
		finish();
		String title = "示例健康科技";
		String url = "https://www.healthapp.example/";
		HApplication.showShare(AddFriendNewActivity.this, title, null, null,
				null, url);

	}

	private HttpTaskHandler addTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			// Only a successful result fills footData and attaches the adapter; a failure shows
			// the load view's network error, whose reload calls onReload.
			if (result.isSucess()) {
				loadView.loadComplete();
				JsonResultSuggestObject relativeList = (JsonResultSuggestObject) result;
				footData = relativeList.getData();
				myGridView.setAdapter(myAdapter);
			} else {
				loadView.errorNet();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The selection index drives the highlight, and footData supplies the relationship id for
		// the same position.
		isChoosed = true;
		myAdapter.changeBackground(position);
		myAdapter.notifyDataSetChanged();
		bindFamily = new Relative();
		bindFamily.setRelativecls(footData.get(position).getId());
		// Sex follows grid position parity. For example, position 0 gives sexcls "1" and position
		// 3 gives "2", so the result depends on the server's list order.
		if (position % 2 == 0) {
			bindFamily.getUserRelativeMember().setSexcls("1");
		} else {
			bindFamily.getUserRelativeMember().setSexcls("2");
		}
		relativecls = footData.get(position).getId();
	}

	private void send() {
		// Checks run in order: a relationship must be chosen, then the agreement box is read, then
		// the trimmed phone number must be non-empty. The note may be empty.
		if (!isChoosed) {
			MsgUtil.ToastShort("请选择亲友关系!");
		} else {
			if (cb_agreement.isChecked()) {
				isReceive = 1;
			} else {
				isReceive = 0;
			}
			mobilenum = et_phone.getText().toString().trim();
			note = et_note.getText().toString().trim();
			// A phone entry of only spaces trims to "" and is rejected here.
			if ("".equals(mobilenum)) {
				MsgUtil.ToastShort("请输入手机号!");
			} else {
				List<NameValuePair> sendPost = new ArrayList<NameValuePair>();
				sendPost.add(new BasicNameValuePair("mobilenum", mobilenum));
				sendPost.add(new BasicNameValuePair("relativecls", relativecls));
				sendPost.add(new BasicNameValuePair("memo", note));
				sendPost.add(new BasicNameValuePair("isReceive", isReceive + ""));
				HttpRequestTask sendRequestTask = new HttpRequestTask(
						sendHandler);
				sendRequestTask.execute(new TaskParameters(
						"/member/doG020105i", sendPost));
			}
		}

	}

	private HttpTaskHandler sendHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(AddFriendNewActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			// The E00016 code is tested before isSucess, so that code always gets the failure
			// dialog.
			if ("E00016".equals(result.getMessageCode())){
				if (dialogFailed == null) {
					dialogFailed = new AlertDialog.Builder(
							AddFriendNewActivity.this).create();
					dialogFailedView = View.inflate(getApplicationContext(),
							R.layout.dialog_bind_send_failed, null);
					tv_download = (TextView) dialogFailedView
							.findViewById(R.id.tv_download);
					tv_download.setOnClickListener(AddFriendNewActivity.this);
					tv_invitation = (TextView) dialogFailedView
							.findViewById(R.id.tv_invitation);
					tv_invitation.setText("分享给好友");
					tv_invitation.setOnClickListener(AddFriendNewActivity.this);
				}
				// setContentView runs after show() so the custom layout replaces the content that
				// the dialog installs when it is first shown.
				dialogFailed.show();
				dialogFailed.setContentView(dialogFailedView);
				
			}else if (result.isSucess()) {
				// Result code 1 tells the caller that a binding was sent, even if the user then
				// adds another.
				setResult(1);
				// bindFamily is non-null here, because send only posts once isChoosed is set, and
				// only onItemClick sets it after building bindFamily.
				bindFamily.getUserRelativeMember().setMobilenum(mobilenum);

				if (dialogSuccess == null) {
					dialogSuccess = new AlertDialog.Builder(
							AddFriendNewActivity.this).create();
					dialogSuccessView = View.inflate(getApplicationContext(),
							R.layout.dialog_bind_send, null);
					tv_add = (TextView) dialogSuccessView
							.findViewById(R.id.tv_add);
					tv_add.setOnClickListener(AddFriendNewActivity.this);
					tv_ensure = (TextView) dialogSuccessView
							.findViewById(R.id.tv_ensure);
					tv_ensure.setOnClickListener(AddFriendNewActivity.this);
				}
				dialogSuccess.show();
				dialogSuccess.setContentView(dialogSuccessView);
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	/**
	 * Highlights the single cell at changePosition; -1 highlights none.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * One holder field is shared across getView calls; every call reassigns it before use.
		 */
		ViewHolder holder;
		int changePosition = -1;

		@Override
		public int getCount() {
			return footData.size();
		}

		@Override
		public Object getItem(int position) {
			return footData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(getApplicationContext(),
						R.layout.item_gv_footview, null);
				holder.tv_item = (TextView) view.findViewById(R.id.tv_item);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Both branches set a background because row views are recycled; without the grey
			// branch, a reused highlighted view would stay blue.
			if (changePosition == position) {
				holder.tv_item.setBackgroundResource(R.drawable.tv_bg_blue);
			} else {
				holder.tv_item.setBackgroundResource(R.drawable.tv_bg_grey);
			}
			holder.tv_item
					.setText("+ " + footData.get(position).getContent());
			return view;
		}

		public void changeBackground(int position) {
			changePosition = position;
		}
	}

	/**
	 * Cached in each item view's tag so that getView skips findViewById on recycled views.
	 */
	class ViewHolder {
		TextView tv_item;
	}
}

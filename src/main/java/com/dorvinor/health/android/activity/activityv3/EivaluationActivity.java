/*
 * Shows the expert passed in the launching intent, loads a list of impression tags from the server
 * into a grid, and lets the user toggle tags, choose a star score and type text before posting an
 * evaluation. onCreate reads the expert before initView uses it, then initData starts the tag
 * request, and titlefoodhandler fills mdata when the response arrives. Tag clicks keep two pieces
 * of selection state in step: the number list, which the adapter reads to highlight tags, and the
 * ids string, which postresume sends. A successful post closes the screen.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.eivaluation.JsonEivaluationData;
import com.dorvinor.health.android.entity.eivaluation.JsonEivaluationResult;
import com.dorvinor.health.android.entity.expertdetails.ExpertDetasilsData;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.StarView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EivaluationActivity extends BaseActivity implements
		StarView.OnstarListener, View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout relativeLayout;
	private CircleImageView top;
	private TextView tv_name, tv_type, tv_hospita, text_score;
	private StarView starView;
	private EditText editext;
	private Button center;
	/**
	 * Set from the "ExpertDetasilsData" intent extra in onCreate; initView and postresume both
	 * dereference it.
	 */
	private ExpertDetasilsData DetasilsData;
	/**
	 * Tags from the server; the same positions index the grid adapter and onItemClick.
	 */
	private List<JsonEivaluationData> mdata = new ArrayList<JsonEivaluationData>();
	private GridView gridview;
	private GridAdapter gridAdapter;
	/**
	 * Starting score of 3, matching the "3分" text set in initView; Start updates it, while
	 * postresume reads the star view directly.
	 */
	private float fscore = 3;
	private List<String> number = new ArrayList<String>();// 用于判断是否在数组集合中存在要存储的值
	/**
	 * Selected tag ids, each followed by a comma in click order, e.g. "12,5,"; stays null until
	 * the first tag is selected.
	 */
	private String ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_evaluation_activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Must be read before initView, which reads the picture, name and expert fields from it.
		DetasilsData = (ExpertDetasilsData) getIntent().getSerializableExtra("ExpertDetasilsData");
		initView();
		initData();
	}

	private void initView() {
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_back);
		relativeLayout.setOnClickListener(this);
		top = (CircleImageView) findViewById(R.id.iv_expert_headicon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_type = (TextView) findViewById(R.id.tv_typename);
		tv_hospita = (TextView) findViewById(R.id.tv_hospita);
		starView = (StarView) findViewById(R.id.img_advice);
		text_score = (TextView) findViewById(R.id.tv_fen);
		gridview = (GridView) findViewById(R.id.egridview);
		gridAdapter = new GridAdapter();
		gridview.setAdapter(gridAdapter);
		gridview.setOnItemClickListener(this);
		editext = (EditText) findViewById(R.id.editText_expertsDetails);
		center = (Button) findViewById(R.id.center);
		center.setOnClickListener(this);
		starView.setStar(fscore);
		starView.setOnstarListener(this);
		text_score.setText("3" + "分");
		// The picture path is appended to the base picture URL; login_undo serves as both
		// placeholder and error image at 85x85.
		ImageLoader.display(HApplication.BASE_PICTURE_URL + DetasilsData.getPicture(), top,R.mipmap.login_undo, R.mipmap.login_undo, 85,85);
		tv_name.setText(DetasilsData.getFullname());
		// Shown as "department|type name".
		tv_type.setText(DetasilsData.getExpert().getDepartment() + "|"
				+ DetasilsData.getExpert().getTypeName());
		tv_hospita.setText(DetasilsData.getExpert().getOrganization());
	}

	/**
	 * Handles the tag list response: shows the loading dialog before the request and dismisses it
	 * after; on success it appends the tags to mdata and redraws the grid.
	 */
	private HttpTaskHandler titlefoodhandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			Tools.showLoading(EivaluationActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... progress) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				JsonEivaluationResult data = (JsonEivaluationResult) result;
				mdata.addAll(data.getData());
				gridAdapter.notifyDataSetChanged();
			}
		}
	};

	private void initData() {
		List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
		mealfoodlist.add(new BasicNameValuePair("id", "EXPERTEVALUATE"));
		HttpRequestTask queryTask = new HttpRequestTask(titlefoodhandler);
		// Tells the task to parse the reply as JsonEivaluationResult, which onPostExecute casts
		// the result to.
		queryTask.setObjClass(JsonEivaluationResult.class);
		queryTask.execute(new TaskParameters("/doG020501o", mealfoodlist));
	}

	@Override
	public void onClick(View v) {
		// Passes the click to BaseActivity before handling this screen's own ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.center:
			String editext_s = editext.getText().toString();
			// Only zero-length text is rejected; isEmpty does not trim, so whitespace-only text is
			// still posted.
			if (!editext_s.isEmpty()) {
				postresume(editext_s);
			} else {
				MsgUtil.ToastShort("请输入评价内容");
			}
			break;
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void Start() {
		int star = (int) starView.getStar();
		text_score.setText(star + "分");
		fscore = star;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Toggles a tag: an id not yet selected is appended to both number and ids, otherwise it
		// is removed from both.
		if (!number.contains(mdata.get(position).getId()))// 以变量的形式来进行判断
		{
			number.add(mdata.get(position).getId());// 存储点击项的值
			MsgUtil.LogTag("number=" + number);
			// The first selection starts ids without a leading separator, e.g. "12,".
			if (ids == null) {
				ids = mdata.get(position).getId() + ",";
			} else {
				ids = ids + mdata.get(position).getId() + ",";
			}
			MsgUtil.LogTag("ids=" + ids);
		} else// 再次点击去除存储的点击项的值
		{
			// The contains check keeps ids unique in number, so remove(Object) drops the only
			// matching entry.
			number.remove(mdata.get(position).getId());
			// Rebuilds ids from number in click order, e.g. removing 12 from "12,5," leaves "5,".
			// After the last removal ids is "" rather than null, and later appends still work.
			StringBuilder sb = new StringBuilder();
			for (String n : number) {
				sb.append(n).append(",");
			}
			ids = sb.toString();
			MsgUtil.LogTag("getString=" + ids);
		}
		// Redraws the grid so the highlight follows the new contents of number.
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds one cell per tag in mdata, highlighting those whose id is in number.
	 */
	public class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mdata.size();
		}

		@Override
		public Object getItem(int position) {
			return mdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated for every cell rather than reusing convertView, so
			// unselected tags never carry over a highlighted style.
			View view = View.inflate(EivaluationActivity.this,R.layout.item_evaluation, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_impression);
			tv.setText(mdata.get(position).getContent());
			// Selected tags get gold text and the yellow background.
			if (number.contains(mdata.get(position).getId()))// 以变量的形式来进行判断
			{
				tv.setTextColor(Color.parseColor("#FFD700"));
				tv.setBackgroundResource(R.mipmap.imyellow);
			}
			return view;
		}
	}

	/**
	 * Posts userid1 (the expert's user id), type "3", the truncated star count, the selected tag
	 * ids as title and the typed text; no result class is set for this request.
	 */
	private void postresume(String information) {
		int star = (int) starView.getStar();
		List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
		mealfoodlist.add(new BasicNameValuePair("userid1", DetasilsData.getUserId()));
		mealfoodlist.add(new BasicNameValuePair("type", "3"));
		mealfoodlist.add(new BasicNameValuePair("attentiontotal", star+ ""));
		mealfoodlist.add(new BasicNameValuePair("title", ids));// 印象
		mealfoodlist.add(new BasicNameValuePair("information", information));
		HttpRequestTask queryTask = new HttpRequestTask(posthandler);
		queryTask.execute(new TaskParameters("/community/commentExpert",mealfoodlist));
	}

	/**
	 * On success shows a toast and closes the screen; on failure it only dismisses the loading
	 * dialog, so the user can retry.
	 */
	private HttpTaskHandler posthandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			Tools.showLoading(EivaluationActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... progress) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				MsgUtil.ToastShort("提交成功");
				finish();
			}
		}
	};
	
	/**
	 * Removes the first occurrence of s1 from s, e.g. s "12,5," and s1 "12," give "5,"; s1 must
	 * occur in s.
	 */
	public String getString( String s,String s1 )
	{

	int postion=s.indexOf(s1);   
	int length=s1.length();     
	int Length=s.length();     
	String newString=s.substring(0, postion)+s.substring(postion+length, Length);
	return newString ;
	}

}

/*
 * A dialog that collects a start and end year, month and day in six fields and opens a history
 * dialog for that custom range. query() checks that every field is filled and joins each date's
 * parts with hyphens. It then closes this dialog and opens the blood pressure, blood sugar or
 * weight history dialog, chosen by type. The constructor casts its context to Activity, so it must
 * be created from an Activity.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.MsgUtil;

public class SelectZDYDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	private String userId;
	private ImageView iv_close;
	private TextView btn_zdy_query;
	private EditText et_zdy_year_start;
	private EditText et_zdy_month_start;
	private EditText et_zdy_day_start;
	private EditText et_zdy_year_end;
	private EditText et_zdy_month_end;
	private EditText et_zdy_day_end;
	
	/**
	 * Values for type; any value other than BP or BS falls through to the weight history.
	 */
	private final int BP = 1;
	private final int BS = 2;
	private final int WEIGHT = 3;
	private int type;

	public SelectZDYDialog(Context context,String userId,int type) {
		super(context, R.style.MyDialog);
		// The Activity is kept because the history dialogs opened in query() are built with it.
		activity = (Activity) context;
		this.userId = userId;
		this.type=type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_zdy_search);
		initView();

	}

	private void initView() {
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		btn_zdy_query = (TextView) findViewById(R.id.btn_zdy_query);
		btn_zdy_query.setOnClickListener(this);
		et_zdy_year_start = (EditText) findViewById(R.id.et_zdy_year_start);
		et_zdy_month_start = (EditText) findViewById(R.id.et_zdy_month_start);
		et_zdy_day_start = (EditText) findViewById(R.id.et_zdy_day_start);
		et_zdy_year_end = (EditText) findViewById(R.id.et_zdy_year_end);
		et_zdy_month_end = (EditText) findViewById(R.id.et_zdy_month_end);
		et_zdy_day_end = (EditText) findViewById(R.id.et_zdy_day_end);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			this.dismiss();
			break;
		case R.id.btn_zdy_query:
		    query();
			break;
		default:
			break;
		}

	}

	private void query() {
		// Fields are checked in this order: start year, end year, start month, end month, start
		// day, end day. Only the first empty one is reported.
		if (isEmpty(et_zdy_year_start)) {
			MsgUtil.ToastShort("输入开始年份");
		} else if (isEmpty(et_zdy_year_end)) {
			MsgUtil.ToastShort("输入结束年份");
		} else if (isEmpty(et_zdy_month_start)) {
			MsgUtil.ToastShort("输入开始月份");
		} else if (isEmpty(et_zdy_month_end)) {
			MsgUtil.ToastShort("输入结束月份");
		} else if (isEmpty(et_zdy_day_start)) {
			MsgUtil.ToastShort("输入开始日期");
		} else if (isEmpty(et_zdy_day_end)) {
			MsgUtil.ToastShort("输入结束日期");
		} else {
			// Parts are trimmed and joined without padding or range checks, so a month typed as 3
			// stays "3" rather than "03".
			String inserttimeStart = et_zdy_year_start.getText().toString()
					.trim()
					+ "-"
					+ et_zdy_month_start.getText().toString().trim()
					+ "-"
					+ et_zdy_day_start.getText().toString().trim();
			String inserttimeEnd = et_zdy_year_end.getText().toString().trim()
					+ "-"
					+ et_zdy_month_end.getText().toString().trim()
					+ "-"
					+ et_zdy_day_end.getText().toString().trim();
			if(type==BP){
				// Each history dialog gets the same fixed second argument 2, the user id and both
				// range strings; this dialog is dismissed before the next one is shown.
				BpHistoryZheDialog bpHistoryDialog = new BpHistoryZheDialog(activity, 2, userId,inserttimeStart,inserttimeEnd);
				SelectZDYDialog.this.dismiss();
				bpHistoryDialog.show();
			}else if(type==BS){
				BsHistoryZheDialog bpHistoryDialog = new BsHistoryZheDialog(activity, 2, userId,inserttimeStart,inserttimeEnd);
				SelectZDYDialog.this.dismiss();
				bpHistoryDialog.show();
			}else{
				 WeightHistoryZheDialog   weightHistoryDialog = new WeightHistoryZheDialog(activity, 2, userId,inserttimeStart,inserttimeEnd);
				 SelectZDYDialog.this.dismiss();
				 weightHistoryDialog.show();
			}
		}

	}

	/**
	 * A null field, null text, or text that is only whitespace all count as empty.
	 */
	private boolean isEmpty(TextView et) {
		return et == null || et.getText() == null || "".equals(et.getText().toString().trim());
	}

}

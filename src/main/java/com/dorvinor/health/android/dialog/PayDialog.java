/*
 * Payment-method chooser showing up to three option rows plus a close button. Constructor flags
 * hide some rows in initView. A row click reports a numeric pay type to the optional OnPayListener
 * and then closes the dialog.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvinor.health.android.activity.R;

/**
 * @功能：支付选择界面
 * 
 */
public class PayDialog extends Dialog implements View.OnClickListener {
	private LinearLayout dianxpay, wxpay, alipay;
	private Activity activity;
	private OnPayListener onPayListener;

	private ImageView iv_close;
	/**
	 * When wx_qq is true, initView hides both the WeChat and Alipay rows; when b_189 is true, it
	 * hides the dianxpay row. With both set, only the close button remains.
	 */
	private boolean wx_qq;
	 private boolean b_189;

	public interface OnPayListener {
		void pay(int PayType);
	}

	/**
	 * This constructor leaves both flags false, so all three payment rows are shown.
	 */
	public PayDialog(Context context, Activity activity) {
		super(context, R.style.MyDialog);
		this.activity = activity;
	}
	
	public PayDialog(Context context, Activity activity, boolean b_189,
			boolean wx_qq) {
		super(context, R.style.MyDialog);
		this.activity = activity;
		this.wx_qq = wx_qq;
		this.b_189 = b_189;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pay);
		initView();
	}

	private void initView() {
		dianxpay = (LinearLayout) findViewById(R.id.ln_dianxpay);
		dianxpay.setOnClickListener(this);
		wxpay = (LinearLayout) findViewById(R.id.ln_wxpay);
		wxpay.setOnClickListener(this);
		alipay = (LinearLayout) findViewById(R.id.ln_alipay);
		alipay.setOnClickListener(this);
		
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		if (b_189) {
			dianxpay.setVisibility(View.GONE);
		}
		if (wx_qq) {
			wxpay.setVisibility(View.GONE);
			alipay.setVisibility(View.GONE);
		}
	}

	// Pay types: 1 = DianXin, 2 = WeiXin, 3 = AliPay
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.ln_dianxpay:
			// Each option dismisses the dialog whether or not a listener is set; without one, the
			// choice is dropped.
			if (onPayListener != null)
				onPayListener.pay(1);
			dismiss();
			break;
		case R.id.ln_alipay:
			if (onPayListener != null)
				onPayListener.pay(3);
			dismiss();
			break;
		case R.id.ln_wxpay:
			if (onPayListener != null)
				onPayListener.pay(2);
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setOnPayListener(OnPayListener onPayListener) {
		this.onPayListener = onPayListener;
	}
}

/*
 * Shows a wallet screen with two tabs, one for TicketFragment and one for ShchFragment, swapped
 * inside fl_content by hiding and showing rather than replacing. initFragment makes the ticket
 * fragment the visible one, reuses any fragments the manager already holds under their class-name
 * tags, and records the visible one in currentFragment. A click on a tab label calls
 * switchFragment and then restyles both labels and underlines, and tv_shuoming opens
 * WalletShuomingActivity. onResume and onPause bracket the page for both analytics agents.
 */
package com.dorvinor.health.android.activity.activity4;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activityv3.WalletShuomingActivity;
import com.dorvinor.health.android.fragment.fragment4.ShchFragment;
import com.dorvinor.health.android.fragment.fragment4.TicketFragment;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class MyWalletActivity extends BaseActivity{
	private TextView tv_shuoming;
	private TextView tv_ticket;
	private View v_ticket_line;
	private TextView tv_shch;
	private View v_shch_line;
	private ShchFragment shchFragment;
	private TicketFragment ticketFragment;
	/**
	 * The fragment now shown in fl_content; switchFragment hides it and puts the target in its
	 * place.
	 */
	private Fragment currentFragment;
	   @Override
	   protected void onResume(){
		   super.onResume();
		   MobclickAgent.onPageStart("MyWalletActivity");
		   MobclickAgent.onResume(this); 
		   TCAgent.onPageStart(this, "MyWalletActivity");
	   }
	   
	   @Override 
	   protected void onPause() {
	       super.onPause();
	       MobclickAgent.onPageEnd("MyWalletActivity");
	       MobclickAgent.onPause(this); 
	       TCAgent.onPageEnd(this, "MyWalletActivity");
	   }   
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet_v1);
		initView();
		initFragment();
	}
	private void initFragment() {
		// One transaction collects the hide, add and show steps, so the starting state is applied
		// in a single commit.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// After recreation the manager already holds the fragments, so they are reused by tag.
		shchFragment = (ShchFragment) getSupportFragmentManager().findFragmentByTag(ShchFragment.class.getName());
		if (shchFragment == null) {
			shchFragment = new ShchFragment();
		} else {
			transaction.hide(shchFragment);
		}
		ticketFragment = (TicketFragment) getSupportFragmentManager().findFragmentByTag(TicketFragment.class.getName());
		// currentFragment must always be the visible fragment, because switchFragment hides it.
		// Only the coupon fragment is added here. shchFragment is added on its first switch.
		if (ticketFragment == null) {
			ticketFragment = new TicketFragment();
			transaction.add(R.id.fl_content, ticketFragment, TicketFragment.class.getName());
		} else {
			transaction.show(ticketFragment);
		}
		currentFragment = ticketFragment;
		transaction.commit();
		// The ticket label starts highlighted to match the fragment shown first.
		tv_ticket.setTextColor(Color.parseColor("#28d5bc"));
		v_ticket_line.setVisibility(View.VISIBLE);
		tv_shch.setTextColor(Color.parseColor("#333333"));
		v_shch_line.setVisibility(View.INVISIBLE);
	}
	private void initView() {
		tv_shch = (TextView) findViewById(R.id.tv_shch);
		v_shch_line = findViewById(R.id.v_shch_line);
		tv_ticket = (TextView) findViewById(R.id.tv_ticket);
		v_ticket_line = findViewById(R.id.v_ticket_line);
		// Back has its own listener instead of going through onClick, and it simply finishes the
		// activity.
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
		tv_shch.setOnClickListener(this);
		tv_ticket.setOnClickListener(this);
		tv_shuoming.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_shuoming:
			//说明
			startActivity(new Intent(this,WalletShuomingActivity.class));
			break;
		case R.id.tv_ticket:
			//优惠券
			switchFragment(currentFragment, ticketFragment);
			tv_ticket.setTextColor(Color.parseColor("#28d5bc"));
			v_ticket_line.setVisibility(View.VISIBLE);
			tv_shch.setTextColor(Color.parseColor("#333333"));
			v_shch_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_shch:
			//寿常币
			switchFragment(currentFragment, shchFragment);
			tv_shch.setTextColor(Color.parseColor("#28d5bc"));
			v_shch_line.setVisibility(View.VISIBLE);
			tv_ticket.setTextColor(Color.parseColor("#333333"));
			v_ticket_line.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}
	
	private void switchFragment(Fragment from, Fragment to) {
		// A click on the tab already shown does nothing, so no empty transaction or animation
		// runs.
		if (currentFragment != to) {
			currentFragment = to;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			if (!to.isAdded()) {
				// The class name is used as the tag so that initFragment's findFragmentByTag finds
				// this fragment after the activity is recreated.
				transaction.hide(from).add(R.id.fl_content, to, to.getClass().getName()).commit();
			} else {
				transaction.hide(from).show(to).commit();
			}
		}
	}
}

/*
 * Handles taps in a sport plan gallery; only the adapter's add sentinel does anything. It routes
 * to login, or shows a toast when there is no plan member, or else opens AddSportActivity with
 * plan ids and the current sport list. The request code is chosen from type, and taps on real
 * sport items are ignored.
 */
package com.dorvinor.health.android.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.AddSportActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.adapter.GalleryAdapter;
import com.dorvinor.health.android.entity.health.Programmemember;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;

import java.io.Serializable;

public class SportItemClickListener implements GalleryAdapter.OnItemClickListener {
	private GalleryAdapter sportAdapter;
	private Activity activity;
	private Programmemember programmemember;
	/**
	 * Compared with four fixed codes to pick the sport request code; an unmatched value launches
	 * nothing.
	 */
	private String type;
	public SportItemClickListener(GalleryAdapter sportAdapter,
			                      Activity activity,Programmemember programmemember,String type) {
		this.sportAdapter = sportAdapter;
		this.activity = activity;
		this.programmemember = programmemember;
		this.type = type;
	}

	/**
	 * Built once on the first add tap and reused, so its ids and day number stay as first set.
	 */
	private Intent addSportIntent;
	public void onItemClick(View view, int position) {
		// Reference check against addItem; there is no else branch, so any other tile does
		// nothing.
		if(sportAdapter.getData().get(position)==sportAdapter.addItem){
			if (!HApplication.isLogin) {
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivityForResult(intent,ConstantUtil.REQUEST_SELECT_PLAN);
			} else {
				// Without a plan member there are no ids to send, so only a toast is shown.
				if(programmemember == null){
					MsgUtil.ToastBigText(activity, "请先录入关注服务的数据以生成方案");
					return;
				}
				// 添加运动
				if (addSportIntent == null) {
					addSportIntent = new Intent(activity, AddSportActivity.class);
					//programme的id
					addSportIntent.putExtra("programmestageid", programmemember.getProgrammestage().getId());
					addSportIntent.putExtra("programmeid", programmemember.getProgramme().getId());
					addSportIntent.putExtra("daynumber", programmemember.getProgrammestage()
							.getProgrammeexecute().getDaynumber()+"");
				}
				// Sent as "sportItems", not "foodItems", and refreshed on each tap with the full
				// list, add sentinel included.
				addSportIntent.putExtra("sportItems", (Serializable) sportAdapter.getData());
				// For example, type "0102" launches with REQUEST_BPPLAN_ADDSPORT.
				if("0102".equals(type)){
					activity.startActivityForResult(addSportIntent,ConstantUtil.REQUEST_BPPLAN_ADDSPORT);
				}else if("0202".equals(type)){
					activity.startActivityForResult(addSportIntent,ConstantUtil.REQUEST_BSPLAN_ADDSPORT);
				}else if("0302".equals(type)){
					activity.startActivityForResult(addSportIntent,ConstantUtil.REQUEST_BFPLAN_ADDSPORT);
				}else if("0402".equals(type)){
					activity.startActivityForResult(addSportIntent,ConstantUtil.REQUEST_WEIGHTPLAN_ADDSPORT);
				}
			}
		}
		


	}

}

/*
 * Builds a personal-center screen with an avatar and user-name header above a seven-cell grid,
 * whose icons and labels come from two parallel arrays. Grid clicks are dispatched by position:
 * most entries open their screen when HApplication.isLogin is true, and otherwise launch
 * LoginActivity through the host activity with a ConstantUtil request code. initView wires the
 * views and listeners, and delayLoad fills the header from HApplication.member. onResume and
 * onPause bracket the page for both analytics agents under one page name.
 */
package com.dorvinor.health.android.fragment.v3fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BindDeviceActivity;
import com.dorvinor.health.android.activity.InputInformationSexActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.MyCollectionActivity;
import com.dorvinor.health.android.activity.MyMessageActivity;
import com.dorvinor.health.android.activity.MySettingActivity;
import com.dorvinor.health.android.activity.MyTopicActivity;
import com.dorvinor.health.android.activity.PersonInfoSettingActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.MyFocusActivity;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.RoundCornerImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心
 */
public class PersonalFragmentv3 extends BaseFragment implements View.OnClickListener {

	public GridViewAdapter adapter;
	public GridView ll_gridview;
	private RoundCornerImageView iv_icon;
	private TextView tv_username;
	public LinearLayout ll_personal;

	@Override
	public void onResume() {
		super.onResume();
		// Start and end must use the identical page name so each agent can pair them; onPause ends
		// the page with the same string.
		MobclickAgent.onPageStart("个人页面");
		MobclickAgent.onResume(getContext());
		TCAgent.onPageStart(getContext(), "个人页面");// 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人页面");
		MobclickAgent.onPause(getContext());
		TCAgent.onPageEnd(getContext(), "个人页面");
	}

	/**
	 * Parallel to gridText, so index i gives the icon for label i. getCount uses gridText.length,
	 * so a shorter icon array would throw ArrayIndexOutOfBoundsException in getView.
	 */
	int[] imagePicture = {R.mipmap.message,
			R.mipmap.topic, R.mipmap.collections, R.mipmap.mfocus,
			R.mipmap.settings, R.mipmap.icon_device_bind, R.mipmap.knows };

	String[] gridText = { "消息",
			"我的话题", "我的收藏", "我的关注", "设置","设备绑定","知识问答" };

	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_personal, null);
	}

	@Override
	public void initView() {
		// Uses getView(), so this must run only after the layout from onCreateView_ is attached;
		// before that getView() returns null.
		iv_icon = (RoundCornerImageView) getView().findViewById(R.id.iv_icon);
		tv_username = (TextView) getView().findViewById(R.id.tv_username);
		ll_personal = (LinearLayout) getView().findViewById(R.id.ll_personal);
		ll_personal.setOnClickListener(this);
		ll_gridview = (GridView) getView().findViewById(R.id.personal_gridView);
		adapter = new GridViewAdapter(getContext(), imagePicture, gridText);
		ll_gridview.setAdapter(adapter);
		ll_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the array order. For example, tapping the fourth cell gives
				// position 3, label 我的关注, which opens MyFocusActivity; reordering the arrays
				// requires reordering these cases.
				switch (position) {

				case 0:// 我的消息
					if (HApplication.isLogin) {
						startActivity(new Intent(getActivity(),
								MyMessageActivity.class));
					} else {
						// Launched from the host activity, so the login result arrives in the
						// activity's onActivityResult with this request code, not in this
						// fragment.
						getActivity().startActivityForResult(
								new Intent(getActivity(), LoginActivity.class),
								ConstantUtil.REQUEST_PERSONAL_MESSAGE);
					}
					break;
				case 1:// 我的话题
					if (HApplication.isLogin) {
						startActivity(new Intent(getActivity(),
								MyTopicActivity.class));
					} else {
						getActivity().startActivityForResult(
								new Intent(getActivity(), LoginActivity.class),
								ConstantUtil.REQUEST_PERSONAL_TOPIC);
					}
					break;
				case 2:// 我的收藏
					if (HApplication.isLogin) {
						startActivity(new Intent(getActivity(),
								MyCollectionActivity.class));
					} else {
						getActivity()
								.startActivityForResult(
										new Intent(getActivity(),
												LoginActivity.class),
										ConstantUtil.REQUEST_PERSONAL_COLLECTION);
					}
					break;
				case 3:// 我的关注
					if (HApplication.isLogin) {
						startActivity(new Intent(getActivity(),
								MyFocusActivity.class));
					} else {
						getActivity()
								.startActivityForResult(
										new Intent(getActivity(),
												LoginActivity.class),
										ConstantUtil.REQUEST_PERSONAL_ATTENTION);
					}
					break;
				// The only entry that opens its screen without checking the login flag.
				case 4:// 设置
					startActivity(new Intent(getActivity(),
							MySettingActivity.class));
					break;
				case 5:// 设备绑定
					         if (HApplication.isLogin) {
					        	
									startActivity(new Intent(getActivity(),
											BindDeviceActivity.class));
								} else
								{
								getActivity().startActivityForResult(
										new Intent(getActivity(),
												LoginActivity.class),
										ConstantUtil.REQUEST_PERSONAL_ATTENTION);
							}
					break;
				case 6:// 知识问答
					if(! HApplication.isLogin){
						getActivity().startActivityForResult(new
								Intent(getActivity(), LoginActivity.class),
								ConstantUtil.REQUEST_PERSONAL_ATTENTION);
					}
					break;
				}
			}
		});

	}

	/**
	 * getItem and getItemId both return the position itself, and the click listener works from
	 * position alone.
	 */
	private class GridViewAdapter extends BaseAdapter { // GridView 适配器

		Context context;
		String[] gridText;
		int[] imagePicture;

		public GridViewAdapter(Context context, int[] imagePicture,
				String[] gridText) {
			super();
			this.context = context;
			this.imagePicture = imagePicture;
			this.gridText = gridText;
		}

		@Override
		public int getCount() {
			return gridText.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// A new cell is inflated and its child views are cached in a ViewHolder set as the
			// tag. A recycled cell reuses that tag, so every cell this adapter returns must carry
			// one.
			if (v == null) {
				holder = new ViewHolder();
				v = View.inflate(getContext(),
						R.layout.item_personal_gridview, null);
				holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
				holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
				v.setTag(holder);
			} else {
				/* 取出holder */
				holder = (ViewHolder) v.getTag();
			}
			// Both views are rebound on each call because a recycled cell still shows the icon and
			// text of its previous position.
			holder.iv_pic.setImageResource(imagePicture[position]);
			holder.tv_name.setText(gridText[position]);
			return v;
		}

		/*************** 自定义viewholder ********************/
		private class ViewHolder {
			ImageView iv_pic;
			TextView tv_name;
		}

	}

	@Override
	public void delayLoad() {
		initData();
	}

	/**
	 * 初始化加载数据
	 */
	public void initData() {
		// Left empty when member is null, so the address passed below is
		// HApplication.BASE_PICTURE_URL alone.
		String picture = "";
		// The header keys on HApplication.member, while the click handlers check
		// HApplication.isLogin.
		if (HApplication.member != null) {
			picture = HApplication.member.getPicture();
			tv_username.setText(HApplication.member.getUsername());
		} else {
			tv_username.setText("点击登录");
		}
		ImageLoader.display(HApplication.BASE_PICTURE_URL + picture, iv_icon,
				R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A logged-in member with a null sex class is sent to InputInformationSexActivity with a
		// plain start. Otherwise the profile screen or LoginActivity is started through the host
		// activity, both under REQUEST_PERSONAL_LONIG.
		case R.id.ll_personal:// 未登录时跳转到登录页面
			if (HApplication.isLogin) {
				if (HApplication.member.getSexcls() == null) {
					startActivity(new Intent(getActivity(),
							InputInformationSexActivity.class));
				} else {
					getActivity().startActivityForResult(
							new Intent(getActivity(),
									PersonInfoSettingActivity.class),
							ConstantUtil.REQUEST_PERSONAL_LONIG);
				}
			} else {
				getActivity().startActivityForResult(
						new Intent(getActivity(), LoginActivity.class),
						ConstantUtil.REQUEST_PERSONAL_LONIG);
			}
			break;
		}
	}

}

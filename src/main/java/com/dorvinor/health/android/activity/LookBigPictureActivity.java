/*
 * Shows one or more images full screen in a ViewPager, one LookBigPictureFragment per URL. The
 * caller passes a comma-separated URL string as "picUrls" and a start index as "position".
 * onCreate reads both, and initView builds the fragment list that the inner PictureAdapter serves
 * by index. Page visibility is reported to MobclickAgent and TCAgent.
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dorvinor.health.android.fragment.LookBigPictureFragment;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图界面
 * 
 */
public class LookBigPictureActivity extends BaseActivity {

	/** 图片展示 */
	private ViewPager vp_picture;

	/** 位置 */
	private int position;

	/** 图片链接 */
	private String picUrls;

	/** 图片展示适配器 */
	private PictureAdapter adapter;
	/** 图片展示列表 */
	private List<LookBigPictureFragment> vp_pics = new ArrayList<LookBigPictureFragment>();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LookBigPicture"); // 某一页面统计
		MobclickAgent.onResume(this); // 页面统计和session统计
		TCAgent.onPageStart(this, "LookBigPicture");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LookBigPicture");
		MobclickAgent.onPause(this); // 统计页面和session
		TCAgent.onPageEnd(this, "LookBigPicture");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_big_picture);
		position = getIntent().getIntExtra("position", 0);
		picUrls = getIntent().getStringExtra("picUrls");
		// A missing extra shows a toast and is replaced by "error", which still produces one page
		// built from that string.
		if (picUrls == null) {
			MsgUtil.ToastShort("没有找到这张图片");
			picUrls = "error";
		}
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	private void initView() {
		vp_picture = (ViewPager) findViewById(R.id.vp_picture);
		// Empty pieces are skipped, so "a,,b" gives pages for a and b only. If no page is left, a
		// toast is shown and no adapter is set.
		String[] url = picUrls.split(",");
		if (url!=null) {
			for (int i = 0; i < url.length; i++) {
				if (!"".equals(url[i])) {
					vp_pics.add(new LookBigPictureFragment(url[i]));
				}
			}
			if (vp_pics.size()>0) {
				adapter = new PictureAdapter(getSupportFragmentManager());
				vp_picture.setAdapter(adapter);
				// The start index is applied only when it is below the page count. With 3 pages
				// and position 5, the pager stays on page 0.
				if (adapter.getCount()>position) {
					vp_picture.setCurrentItem(position);
				}
			}else{
				MsgUtil.ToastShort("图片显示错误");
			}
		}else{
			MsgUtil.ToastShort("图片显示错误");
		}
	}

	/**
	 * Pages come straight from vp_pics by index, and the page count is that list's size, so the
	 * list is complete before setAdapter runs.
	 */
	private class PictureAdapter extends FragmentPagerAdapter {

		public PictureAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return vp_pics.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return vp_pics.size();
		}
	}

}

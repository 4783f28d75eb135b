/*
 * Loads the device's external images through a CursorLoader, newest taken first. It fills picData
 * with every image path and packages with one path per folder (bucket). After each load, initData
 * installs a two-page, non-swipeable pager: the directory fragment at index 0 and the image
 * fragment at index 1. The lists, the selection, the pager and imageFragment are public fields.
 * Back on the image page returns to the directory page and clears selectData instead of closing.
 */
package com.dorvinor.health.android.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.KeyEvent;

import com.dorvinor.health.android.R;
import com.dorvinor.health.android.fragment.SelectDirectoryFragment;
import com.dorvinor.health.android.fragment.SelectImageFragment;
import com.dorvinor.health.android.view.NoScrollViewPager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPictureActivity extends BaseActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Index 0 is the file path and index 1 the bucket display name; onLoadFinished reads the
	 * cursor columns by these indexes.
	 */
	private static final String[] STORE_IMAGES = {
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
	public NoScrollViewPager mViewPager;

	/**
	 * packages maps bucket name to one image path. picData keeps every path in query order.
	 * selectData holds the chosen paths.
	 */
	public Map<String, String> packages = new HashMap<String, String>();
	public List<String> picData = new ArrayList<String>();
	public List<String> selectData = new ArrayList<String>();

	public String selectDir;
	private List<Fragment> fragments = new ArrayList<Fragment>();


	public SelectImageFragment imageFragment;

	/**
	 * Stays 9 unless the launching intent carries a "limit" extra.
	 */
	public int limit = 9;
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SelectPicture");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "SelectPicture");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SelectPicture");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "SelectPicture");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_picture);
		mViewPager = (NoScrollViewPager) findViewById(R.id.mViewPager);
		limit = getIntent().getIntExtra("limit", 9);

		// Loader id 0 with no arguments; onCreateLoader ignores both.
		getSupportLoaderManager().initLoader(0, null, this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		System.gc();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// No selection filter, so every external image is returned, sorted by date taken, newest
		// first.
		return new CursorLoader(this,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES,
				null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Cleared first because a CursorLoader delivers a fresh cursor whenever the media store
		// changes, which would otherwise duplicate entries.
		packages.clear();
		picData.clear();
		while (data.moveToNext()) {
			// put overwrites, so the last row of each bucket wins; with newest-first order, a
			// folder of three photos keeps the path of the earliest-taken one.
			packages.put(
					data.getString(data
							.getColumnIndex(STORE_IMAGES[1])),
					data.getString(data
							.getColumnIndex(STORE_IMAGES[0])));
			picData.add(data.getString(data
					.getColumnIndex(STORE_IMAGES[0])));
		}
		initData();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		packages.clear();
		picData.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean boo = false;
		 // Only back on page 1 is handled here: it goes to page 0 and drops the selection,
		 // returning false. Other keys, and back on page 0, go to the base class.
		 if (keyCode == KeyEvent.KEYCODE_BACK&&mViewPager.getCurrentItem() == 1) {
			// 按下了返回键
			 mViewPager.setCurrentItem(0);
			 selectData.clear();
			 // The image fragment's adapter is checked for null before it is told the selection
			 // was cleared.
			 if(imageFragment.mAdapter!=null){
				 imageFragment.mAdapter.notifyDataSetChanged();
			 }
		 }else{
			 boo = super.onKeyDown(keyCode, event);
		 }
		return boo;
	}

	private void initData() {
		// The fragments are created once only, so repeated loads reuse the same two instances and
		// imageFragment keeps pointing at the shown page; only the pager adapter is replaced on
		// each call.
		if (fragments.isEmpty()) {
			fragments.add(new SelectDirectoryFragment());
			imageFragment = new SelectImageFragment();
			fragments.add(imageFragment);
		}

		mViewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
	}

	private class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is the directory fragment and position 1 the image fragment, in the order
			// initData added them.
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}

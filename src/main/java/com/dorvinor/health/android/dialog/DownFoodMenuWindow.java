/*
 * Shows a full-screen popup, anchored below a given view, where the user picks food categories
 * from a server-loaded grid and edits a second grid of chosen ones. The constructor keeps the
 * caller's chosen-title and chosen-id lists and edits them in place, then at once requests the
 * full category list, which fills parallel title and id lists. Tapping an unchosen category adds
 * it to both chosen lists and posts it to the collection endpoint. In delete mode, tapping a
 * chosen entry at index four or later posts its removal and drops it from both lists. On dismissal
 * the listener receives the chosen lists and all category ids.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.offood.Foodobject;
import com.dorvinor.health.android.entity.offood.OfFood;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DownFoodMenuWindow implements View.OnClickListener{

	/**
	 * Chosen titles, kept index-aligned with addfoodid; the constructor replaces this with the
	 * caller's list, so every add or remove here changes that same list object.
	 */
	private List<String> addFood = new ArrayList<String>();
	private List<String> addfoodid = new ArrayList<String>();
	private GridView addfood;
	private GridView reciverfood;
	private Button tvDelet;
	private Button tvok;
	private PopupWindow mPopupWindow;
	public AddFoodAdapter addFoodAdapter;
	public ReciverfoodAdapter reciverfoodAdapter;
	private Activity activity;
	private View parent;
	private OnDismissListener onDismissListener;
	/**
	 * Delete mode, switched by the two buttons; it gates removals in the chosen grid and decides
	 * whether its delete icons show.
	 */
	private boolean isdelet = false;

	/**
	 * Titles and ids of all categories, filled in parallel by titlefoodhandler; position i in the
	 * available grid maps to index i of both.
	 */
	private List<String> foodtitle;
	private List<String> foodid;

	public DownFoodMenuWindow(View parent, Activity activity,List<String> data,List<String> fid) {
		this.parent = parent;
		this.activity = activity;
		this.addFood = data;
		this.addfoodid = fid;
		this.foodtitle = new ArrayList<>();
		this.foodid = new ArrayList<>();
		initfoodTitleData();

	}

	/**
	 * Adapters are created before the view so the click listeners and the response handler can
	 * notify them; the popup view is built on the first call only, and later calls just show it
	 * again below the anchor.
	 */
	public void show() {
		if (reciverfoodAdapter == null) {
			reciverfoodAdapter = new ReciverfoodAdapter();
		}
		if (addFoodAdapter == null) {
			addFoodAdapter = new AddFoodAdapter();
		}
		if (mPopupWindow == null) {
			View view = View.inflate(HApplication.getInstance(), R.layout.window_add_food, null);


			tvDelet = (Button) view.findViewById(R.id.tv_fdelete);
			tvok = (Button) view.findViewById(R.id.tv_foodok);
			tvDelet.setOnClickListener(this);
			tvok.setOnClickListener(this);

			addfood = (GridView) view.findViewById(R.id.pwindow_add_food);
			addfood.setAdapter(addFoodAdapter);
			addfood.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Duplicates are detected by title, not id; tapping a category already chosen
					// only shows a notice that it was already added.
					if (!addFood.contains(foodtitle.get(position))) {
						addFood.add(foodtitle.get(position));
						addfoodid.add(foodid.get(position));
						// The request runs asynchronously and the local lists have already
						// changed; idfoodhandler only logs on success and never reverts them.
						initaddCollection(foodtitle.get(position),foodid.get(position));
						System.out.println("addfoodid===" + addfoodid);
						reciverfoodAdapter.notifyDataSetChanged();
						addFoodAdapter.notifyDataSetChanged();

					} else {

						Toast.makeText(activity, "对不起，此菜系已添加", Toast.LENGTH_SHORT).show();
						addFoodAdapter.notifyDataSetChanged();
					}
				}
			});

			reciverfood = (GridView) view.findViewById(R.id.pwindow_food);
			reciverfood.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					if (isdelet) {
						// Indices 0 to 3 are protected: tapping them in delete mode only shows a
						// notice that the first four cannot be deleted.
						if (position < 4) {
							Toast.makeText(activity, "对不起，前四个数据不可以删除,请见谅", Toast.LENGTH_SHORT).show();
						}else {
							// The id is read before removal, and both lists lose the same index to
							// stay aligned, e.g. tapping index 5 sends addfoodid[5] and then
							// removes element 5 from each.
							initdeletdata(addfoodid.get(position));
							addfoodid.remove(position);
							addFood.remove(position);
							addFoodAdapter.notifyDataSetChanged();
							reciverfoodAdapter.notifyDataSetChanged();
						}
					}
				}
			});

			reciverfoodAdapter.notifyDataSetChanged();
			reciverfood.setAdapter(reciverfoodAdapter);
			// A focusable, outside-touchable popup with a background drawable, so a touch outside
			// its content dismisses it.
			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// The listener gets the same list objects this window edits, not copies.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (onDismissListener != null) {
						onDismissListener.onDismiss(addFood,addfoodid,foodid);
					}
				}
			});
		}
		mPopupWindow.showAsDropDown(parent);

	}

	@Override
	public void onClick(View v) {
		// The two buttons swap visibility so only one shows at a time; refreshing the chosen grid
		// redraws its items so the delete icons follow the new mode.
		switch (v.getId()) {
			case R.id.tv_fdelete:
				isdelet=true;
				tvDelet.setVisibility(View.GONE);
				tvok.setVisibility(View.VISIBLE);
				reciverfoodAdapter.notifyDataSetChanged();
				break;

			case R.id.tv_foodok:
				isdelet=false;
				tvDelet.setVisibility(View.VISIBLE);
				tvok.setVisibility(View.GONE);
				reciverfoodAdapter.notifyDataSetChanged();
				break;
		}
	}

	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}

	public interface OnDismissListener {
		public void onDismiss(List<String> addedFood, List<String> addedFoodIds,List<String> foodIds);
	}

	/**
	 * Adapter over all categories; a category whose title is in the chosen list is drawn with a
	 * highlighted background and white text.
	 */
	class AddFoodAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return foodtitle.size();
		}

		@Override
		public Object getItem(int position) {
			return foodtitle.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = View.inflate(activity, R.layout.item_pd_food, null);

			TextView tv = (TextView) view.findViewById(R.id.item_add_food);
			if (addFood.contains(foodtitle.get(position))) {
				tv.setText(foodtitle.get(position));
				tv.setBackgroundResource(R.mipmap.juxinghui);
				tv.setTextColor(Color.WHITE);
			} else {

				tv.setText(foodtitle.get(position));
			}
			return view;
		}

	}

	/**
	 * Adapter over the chosen titles; in delete mode the delete icon is shown from index 4 on,
	 * matching the range the click listener allows to delete.
	 */
	class ReciverfoodAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return addFood.size();
		}

		@Override
		public Object getItem(int position) {
			return addFood.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(activity, R.layout.item_pd_foodone, null);
			TextView tv = (TextView) view.findViewById(R.id.item_add_food);
			TextView view1 = (TextView) view.findViewById(R.id.reciver_tv_id);
			ImageView deleteimg = (ImageView) view.findViewById(R.id.delete_xx);
			if (isdelet) {
				if (position > 3) {
					deleteimg.setVisibility(View.VISIBLE);
				}
			}else {

				deleteimg.setVisibility(View.GONE);
			}
			tv.setText(addFood.get(position));
			return view;
		}

	}
	/**
	 * Requests the category list with id FOODAREA; the reply is parsed as OfFood and handled by
	 * titlefoodhandler.
	 */
	private void initfoodTitleData() {
		List<NameValuePair> mealfoodlist = new ArrayList<>();
		mealfoodlist.add(new BasicNameValuePair("id", "FOODAREA")); 
		HttpRequestTask queryTask = new HttpRequestTask(titlefoodhandler);
		queryTask.setObjClass(OfFood.class);
		queryTask.execute(new TaskParameters("/doG020501o", mealfoodlist));

	}

	private HttpTaskHandler titlefoodhandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			Tools.showLoading(activity);
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				OfFood foodmeallist = (OfFood) result;
				List<Foodobject> data = foodmeallist.getData();
				for (Foodobject f : data) {
					foodtitle.add(f.getContent());
					// Every run of spaces is removed from the id, e.g. "A 1  2" becomes "A12".
					String FI = f.getId().replaceAll(" +","");//去除空格
					foodid.add(FI);
					addFoodAdapter.notifyDataSetChanged();
				}

			}


		}
	};

	/**
	 * Posts one chosen category as subname and subid with a fixed matchcls value.
	 */
	private void initaddCollection(String title,String idp) {
		List<NameValuePair> addfoodandid = new ArrayList<NameValuePair>();
		addfoodandid.add(new BasicNameValuePair("subname",title));
		addfoodandid.add(new BasicNameValuePair("subid", idp));
		addfoodandid.add(new BasicNameValuePair("matchcls","7"));
		HttpRequestTask queryTask = new HttpRequestTask(idfoodhandler);
		queryTask.setObjClass(JsonResult.class);
		queryTask.execute(new TaskParameters("/member/addCollection", addfoodandid));


	} 

	private HttpTaskHandler idfoodhandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				System.out.println("添加提交成功");
			} 


		}
	};

	/**
	 * Posts a removal by id only; the handler logs on success and does nothing otherwise.
	 */
	private void initdeletdata(String iddata) {
		List<NameValuePair> deletdata = new ArrayList<NameValuePair>();
		deletdata.add(new BasicNameValuePair("subid",iddata));
		HttpRequestTask queryTask = new HttpRequestTask(deletidhandler);
		queryTask.setObjClass(JsonResult.class);
		queryTask.execute(new TaskParameters("/member/removeCollection", deletdata));

	} 
	private HttpTaskHandler deletidhandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				System.out.println("删除提交成功");
			}


		}
	};
}

/*
 * Binds a list of ContentPages to RecyclerView rows in one of three layouts and turns a row tap
 * into one of three screens. getItemViewType maps each item's listcls to layout 1, 2 or 3, and
 * both onCreateViewHolder and onBindViewHolder switch on that number, so each cast matches the
 * holder created for it. Layout 1 loads its picture through ImageLoader. Layouts 2 and 3 go
 * through getImageWidthHeight, which sets the image height from the bitmap's aspect ratio. A tap
 * on an item with a product id calls getActiveData, whose reply reaches getActiveHandler and opens
 * ShoppingDetailsActivity; other taps open a label page or the content detail page directly.
 */
package com.dorvinor.health.android.adapter.adapter4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.ContentDetailActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.community.EncyclopediaLableActivity;
import com.dorvinor.health.android.activity.activityv3.ShoppingDetailsActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.JsonGoodsDetailsData;
import com.dorvinor.health.android.entity.JsonGoodsDetailsResult;
import com.dorvinor.health.android.entity.content.ContentPages;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.UnitConversionUtils;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 进入的时候 要判断是哪种类型的显示方式
 */
public class BodyHertAdapterNew extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {
	private static final String TAG = "BodyHertAdapterNew";
	private List<ContentPages> mData;
	private Activity activity;

	private int type;
	/**
	 * False means a header row comes first, so onItemClick shifts every tapped position down by
	 * one before indexing mData.
	 */
	private boolean noHeaderView = false;
	/**
	 * Index into mData of the last tapped item, after the header shift; it is public so the owning
	 * screen can read it.
	 */
	public int openItem;

	public BodyHertAdapterNew(List<ContentPages> mData, Activity activity, int type) {
		this.mData = mData;
		this.activity = activity;
		this.type = type;
	}

	/**
	 * Pass noHeaderView as true when no header precedes the items, so tap positions are used as
	 * they arrive.
	 */
	public BodyHertAdapterNew(List<ContentPages> mData, Activity activity, int type, boolean noHeaderView) {
		this.mData = mData;
		this.activity = activity;
		this.type = type;
		this.noHeaderView = noHeaderView;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		RecyclerView.ViewHolder viewHolder = null;

		// getItemViewType yields only 1, 2 or 3, so one of these cases builds the holder for every
		// item it maps.
		switch (viewType) {
		case 1:
			View oneView = LayoutInflater.from(activity).inflate(R.layout.item_body_health, parent, false);
			OneViewHolder oneViewHolder = new OneViewHolder(oneView);
			oneViewHolder.iv_pic = (ImageView) oneView.findViewById(R.id.iv_pic);
			oneViewHolder.iv_top = (ImageView) oneView.findViewById(R.id.iv_top);
			oneViewHolder.tv_title = (TextView) oneView.findViewById(R.id.tv_title);
			oneViewHolder.tv_des = (TextView) oneView.findViewById(R.id.tv_des);
			oneViewHolder.setOnItemClickListener(this);
			viewHolder = oneViewHolder;
			break;
		case 2:
			// Layout 2 holds only the picture and the top marker, with no title view.
			View view_2 = LayoutInflater.from(activity).inflate(R.layout.item_baike_list_two, parent, false);
			TwoViewHolder twoViewHolder = new TwoViewHolder(view_2);
			twoViewHolder.iv_pic = (ImageView) view_2.findViewById(R.id.iv_pic);
			twoViewHolder.iv_top = (ImageView) view_2.findViewById(R.id.iv_top);
			twoViewHolder.setOnItemClickListener(this);
			viewHolder = twoViewHolder;

			break;
		case 3:
			View view_3 = LayoutInflater.from(activity).inflate(R.layout.item_baike_list_three, parent, false);
			ThreeViewHolder threeViewHolder = new ThreeViewHolder(view_3);
			threeViewHolder.iv_pic = (ImageView) view_3.findViewById(R.id.iv_pic);
			threeViewHolder.iv_top = (ImageView) view_3.findViewById(R.id.iv_top);
			threeViewHolder.tv_title = (TextView) view_3.findViewById(R.id.tv_title);
			threeViewHolder.setOnItemClickListener(this);
			viewHolder = threeViewHolder;
			break;
		default:
			break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// Switching on getItemViewType again keeps each cast matching the holder class that
		// onCreateViewHolder built for that type.
		switch (getItemViewType(position)) {
		case 1:
			OneViewHolder viewHolder_1 = (OneViewHolder) holder;

			// Loads the thumbnail variant of the logo; default_image1 shows while it loads and
			// failed_image1 if it fails.
			ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getLogo() + "&thumbnail=1",
					viewHolder_1.iv_pic, R.mipmap.default_image1, R.mipmap.failed_image1, 180, 150);

			// Order type "5" shows the top marker. INVISIBLE rather than GONE keeps the marker's
			// space, so rows with and without it lay out alike, and the else branch clears the
			// marker from recycled rows.
			if ("5".equals(mData.get(position).getOrderType())) {
				viewHolder_1.iv_top.setVisibility(View.VISIBLE);
			} else {
				viewHolder_1.iv_top.setVisibility(View.INVISIBLE);
			}
			
			viewHolder_1.tv_title.setText(mData.get(position).getTitle());
			break;
		case 2:
			TwoViewHolder viewHolder_2 = (TwoViewHolder) holder;
			// Types 2 and 3 load through getImageWidthHeight so that the picture's height follows
			// its aspect ratio.
			getImageWidthHeight(HApplication.BASE_PICTURE_URL + mData.get(position).getLogo() + "&thumbnail=1",
					viewHolder_2.iv_pic);

			if ("5".equals(mData.get(position).getOrderType())) {
				viewHolder_2.iv_top.setVisibility(View.VISIBLE);
			} else {
				viewHolder_2.iv_top.setVisibility(View.INVISIBLE);
			}
			break;
		case 3:
			ThreeViewHolder viewHolder_3 = (ThreeViewHolder) holder;
			getImageWidthHeight(HApplication.BASE_PICTURE_URL + mData.get(position).getLogo() + "&thumbnail=1",
					viewHolder_3.iv_pic);
			if ("5".equals(mData.get(position).getOrderType())) {
				viewHolder_3.iv_top.setVisibility(View.VISIBLE);
			} else {
				viewHolder_3.iv_top.setVisibility(View.INVISIBLE);
			}
			viewHolder_3.tv_title.setText(mData.get(position).getTitle());
			break;
		default:
			break;
		}
	}

	/**
	 * Loads path as a bitmap and, once it arrives, sets the view height so the image spans the
	 * screen width minus 30dp at its own aspect ratio. For example, on a 1080px-wide screen where
	 * 30dp is 90px, picWidth is 990, and a 600x400 bitmap gives a height of 400*990/600 = 660.
	 * Only the height is set; the width comes from the layout. Because onResourceReady is
	 * overridden, the bitmap is set on the view here by hand.
	 */
	public void getImageWidthHeight(final String path, final ImageView iv) {

		Glide.with(activity).load(path).asBitmap().placeholder(R.mipmap.default_image1).error(R.mipmap.failed_image1)
				.into(new BitmapImageViewTarget(iv) {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

						int screeenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
						int picWidth = screeenWidth - UnitConversionUtils.dip2px(activity, 30);
						Log.e(TAG, "bitmap.getHeight()=" + resource.getHeight() + ",bitmap.getWidth()=" + resource.getWidth() + ",path=" + path);
						// Multiplying before dividing keeps the integer result close; dividing
						// height by width first would truncate to 0 or 1 for most images.
						int picHeight = (resource.getHeight() * picWidth) / resource.getWidth();

						ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
						layoutParams.height = picHeight;
						iv.setLayoutParams(layoutParams);
						iv.setImageBitmap(resource);
					}
				});

	}

	@Override
	public List getData() {
		return mData;
	}

	/**
	 * Maps listcls "1", "2" and "3" to the matching view type; any other value, an empty string or
	 * null gives 1, so "4" becomes 1. The isEmpty check also keeps a null string out of the
	 * switch, which throws on null.
	 */
	@Override
	public int getItemViewType(int position) {
		int result = 0;
		if (!TextUtils.isEmpty(mData.get(position).getListcls())) {
			switch (mData.get(position).getListcls()) {
			case "1":
				result = 1;
				break;
			case "2":
				result = 2;
				break;
			case "3":
				result = 3;
				break;
			default:
				result = 1;
				break;
			}
		} else {
			result = 1;
		}
		return result;
	}

	/**
	 * Holder for layout 1; its views are looked up in onCreateViewHolder.
	 */
	private class OneViewHolder extends BaseViewHolder {

		ImageView iv_pic;
		ImageView iv_top;
		TextView tv_title;
		TextView tv_des;

		public OneViewHolder(View itemView) {
			super(itemView);
		}
	}

	private class TwoViewHolder extends BaseViewHolder {

		ImageView iv_pic;
		ImageView iv_top;

		public TwoViewHolder(View itemView) {
			super(itemView);
		}
	}

	private class ThreeViewHolder extends BaseViewHolder {

		ImageView iv_pic;
		ImageView iv_top;
		TextView tv_title;

		public ThreeViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Checks the product id first, then the label, and otherwise falls back to the content detail
	 * page, so an item with both a product id and a label opens the product.
	 */
	@Override
	public void onItemClick(View v, int position) {

		// With a header row, adapter position 1 is mData index 0.
		if (!noHeaderView) {
			position -= 1;
		}
		openItem = position;
		// Product details are fetched before the screen opens, because the product page receives a
		// JsonAllGoodsData built from the server reply.
		if (!TextUtils.isEmpty(mData.get(position).getProductid())) {// 活动商品的id
			getActiveData(mData.get(position).getProductid());
		} else if (mData.get(position).getLabel() != null) {
			Log.e("tag5", "有label的，" + mData.get(position).getLabel());
			// Label pages receive the label's id and name as the lableId and title extras.
			activity.startActivity(new Intent(activity, EncyclopediaLableActivity.class).putExtra("lableId", mData.get(position).getLabel().getId())
					.putExtra("title", mData.get(position).getLabel().getName()));
		} else {
			Log.e("tag5", "没有有label的，id= " + mData.get(position).getId());
			// The whole item is passed as conversation, with its id and collection state as
			// separate extras.
			Intent intent = new Intent(activity, ContentDetailActivity.class);
			intent.putExtra("id", mData.get(position).getId());
			intent.putExtra("conversation", mData.get(position));
			intent.putExtra("hasCollection", mData.get(position).getHasCollection());
			intent.putExtra("type", 2);
			activity.startActivity(intent);
		}
	}

	/**
	 * Holds the data from the last successful product-detail reply; each success overwrites it.
	 */
	private JsonGoodsDetailsData jsonGoodsDetailsData;

	/**
	 * Shows a loading dialog when the request starts and dismisses it first thing on completion,
	 * so the dialog closes on both success and failure.
	 */
	private HttpTaskHandler getActiveHandler = new HttpTaskHandler() {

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
				// The cast holds because getActiveData sets JsonGoodsDetailsResult as the result
				// class. Inside this method, the local mData below is a JsonAllGoodsData and hides
				// the list field of the same name.
				jsonGoodsDetailsData = ((JsonGoodsDetailsResult) result).getData();
				JsonAllGoodsData mData = new JsonAllGoodsData();
				mData.setCatalogID(jsonGoodsDetailsData.getCatalogID());
				mData.setId(jsonGoodsDetailsData.getId());
				mData.setIntroduce(jsonGoodsDetailsData.getIntroduce());
				mData.setName(jsonGoodsDetailsData.getName());
				mData.setNowPrice(jsonGoodsDetailsData.getNowPrice());
				mData.setPicture(jsonGoodsDetailsData.getPicture());
				mData.setPrice(jsonGoodsDetailsData.getPrice());
				mData.setSale(jsonGoodsDetailsData.getSale());
				mData.setSellcount(jsonGoodsDetailsData.getSellcount());
				mData.setStock(jsonGoodsDetailsData.getStock());

				mData.setActivtystr(jsonGoodsDetailsData.getActivtystr());
				mData.setCouponPrint(jsonGoodsDetailsData.getCouponPrint());
				mData.setSellerId(jsonGoodsDetailsData.getSellerId());
				mData.setGiftID(jsonGoodsDetailsData.getGiftID());
				mData.setCouponContent1(jsonGoodsDetailsData.getCouponContent1());
				mData.setCouponContent2(jsonGoodsDetailsData.getCouponContent2());
				mData.setActivtyKeyword(jsonGoodsDetailsData.getActivtyKeyword());

				mData.setActivtyIntroduce(jsonGoodsDetailsData.getActivtyIntroduce());
				mData.setExpressweight(jsonGoodsDetailsData.getExpressweight());
				mData.setMinGroupCount(jsonGoodsDetailsData.getMinGroupCount());
				mData.setThirtyFlag(jsonGoodsDetailsData.getThirtyFlag());
				activity.startActivity(new Intent(activity, ShoppingDetailsActivity.class).putExtra("data", mData));
			} else {
				// On failure the server's message is shown and no screen opens.
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	/**
	 * Sends the product id as the single id parameter to /shopping/productDetail. The reply is
	 * parsed as JsonGoodsDetailsResult and handled by getActiveHandler.
	 */
	public void getActiveData(String id) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		list.add(new BasicNameValuePair("id", id));
		HttpRequestTask requestTask = new HttpRequestTask(getActiveHandler);
		requestTask.setObjClass(JsonGoodsDetailsResult.class);
		requestTask.execute(new TaskParameters("/shopping/productDetail", list));
	}

}

/*
 * Shows one product's details. initView reads an id from the arguments, and delayLoad fetches that
 * product's record from the server. When the response arrives, initPlan fills the banner pager,
 * the prices, the monthly sales, the promotion and coupon rows, and then hides the progress view.
 * The category row, and outside calls to setBuyProdcate, open a ProdcategoriesWindow whose
 * callbacks land back here: returnData records the choice, buyclick starts BuyDetailsActivity, and
 * joinCartClick adds to the cart and refreshes the host's cart count. The host activity is cast to
 * ShoppingDetailsActivity throughout, and selections and evaluation clicks are passed on to an
 * OnEvaltionListener when one is set.
 */
package com.dorvinor.health.android.fragment.v3fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activityv3.BuyDetailsActivity;
import com.dorvinor.health.android.activity.activityv3.ShoppingDetailsActivity;
import com.dorvinor.health.android.dialog.ProdParametersWindow;
import com.dorvinor.health.android.dialog.ProdcategoriesWindow;
import com.dorvinor.health.android.entity.JsonGoodsDetailsData;
import com.dorvinor.health.android.entity.JsonGoodsDetailsResult;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.entity.product.JsonProdcategoriesData;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;
import com.dorvinor.health.android.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 商品详情
 */
public class GoodsDetailsFragment extends BaseFragment implements View.OnClickListener,
		ProdcategoriesWindow.OnReturnDataListener {

	/** 这里设置成public 供外界使用 */
	public JsonGoodsDetailsData mData;
	/**
	 * Product id from the "id" argument; sent as the request parameter and handed to both popup
	 * windows.
	 */
	private String id;
	private RelativeLayout rl_prodparameters, rl_prodcategories, rl_prodevaluation;
	/** 分类选择弹出框 */
	private ProdcategoriesWindow prodcategoriesWindow;
	/** 商品参数 */
	private ProdParametersWindow prodParametersWindow;
	/**
	 * The R.id.ln_find view, passed to both popup windows as their parent view.
	 */
	private View view;
	/**
	 * Written only by returnData with the price argument from the category window.
	 */
	public String price;
	private ShoppingDetailsActivity shoppingDetailsActivity;
	private TextView tv_cate, tv_action, tv_action_content, tv_ticket, tv_ticket_content;
	/** 分类件数 */
	private int classifyCount;
	/** 进度条 */
	private LoadView mLoadView;
	// 头部广告条
	private MyViewPager vp_banner;
	private LinearLayout ll_point;
	private LinearLayout ll_action, ll_ticket;
	private TextView tv_goodsname, tv_goodsmonney, tv_price_old, tv_xiaoliang, tv_prodevaluation;
	/**
	 * Relative image paths taken from the comma-separated images field; each is prefixed with
	 * HApplication.BASE_PICTUREN_URL when loaded.
	 */
	private List<String> bannerData = new ArrayList<String>();
	/** 下单操作时的数据 */
	private JsonAllGoodsData data;
	/** 回调接口 */
	private OnEvaltionListener onevaltionListener;
	/**
	 * Receives the productDetail response; only onPostExecute does any work.
	 */
	private HttpTaskHandler queryHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {

			// The progress dialog is dismissed whether or not the request succeeded.
			Tools.disShowDialog();
			if (result.isSucess()) {
				// This cast holds because delayLoad sets JsonGoodsDetailsResult as the result
				// class.
				JsonGoodsDetailsResult resultdata = (JsonGoodsDetailsResult) result;
				mData = resultdata.getData();
				// Only the exact value "y" marks the product as favorited; any other value leaves
				// the host's collect checkbox and label unchanged.
				if ("y".equals(mData.getIsFavorite())) {
					((ShoppingDetailsActivity) getActivity()).cb_cl.setChecked(true);
					((ShoppingDetailsActivity) getActivity()).tv_cl.setText("已收藏");
				}
				((ShoppingDetailsActivity) getActivity()).rl_buy_join.setVisibility(View.VISIBLE);
				// initPlan reads mData, so it can only run after the assignment above.
				initPlan();

			}
		}
	};

	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the layout's root parameters are not applied against a
		// container.
		return View.inflate(getActivity(), R.layout.fragment_goodsdetails, null);
	}

	@Override
	public void initView() {
		// The fragment must be created with an arguments Bundle; without one, mBundle is null and
		// getString throws.
		Bundle mBundle = getArguments();
		// Requires the host to be a ShoppingDetailsActivity, or this cast throws
		// ClassCastException.
		shoppingDetailsActivity = (ShoppingDetailsActivity) getActivity();
		id = mBundle.getString("id");
		view = findViewById(R.id.ln_find);
		mLoadView = (LoadView) findViewById(R.id.mLoadView);

		// 广告条
		vp_banner = (MyViewPager) findViewById(R.id.vp_banner);
		RelativeLayout community_binner = (RelativeLayout) findViewById(R.id.community_binner);
		// 头部高度设为屏幕宽度
		ViewGroup.LayoutParams layoutParams = community_binner.getLayoutParams();
		// The banner area is made as tall as the screen is wide, so it is square: a 1080 px wide
		// screen gives a 1080 px high banner.
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		layoutParams.height = widthPixels;
		community_binner.setLayoutParams(layoutParams);

		ll_point = (LinearLayout) findViewById(R.id.ll_point);
		ll_action = (LinearLayout) findViewById(R.id.ll_action);
		ll_ticket = (LinearLayout) findViewById(R.id.ll_ticket);

		tv_action = (TextView) findViewById(R.id.tv_action);
		tv_action_content = (TextView) findViewById(R.id.tv_action_content);
		tv_ticket = (TextView) findViewById(R.id.tv_ticket);
		tv_ticket_content = (TextView) findViewById(R.id.tv_ticket_content);

		tv_prodevaluation = (TextView) findViewById(R.id.tv_prodevaluation);
		tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
		tv_goodsmonney = (TextView) findViewById(R.id.tv_goodsmonney);
		tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);

		tv_cate = (TextView) findViewById(R.id.tv_cate);
		tv_price_old = (TextView) findViewById(R.id.tv_price_old);

		// All three rows send their clicks to onClick, which switches on the view id.
		rl_prodparameters = (RelativeLayout) findViewById(R.id.rl_prodparameters);
		rl_prodparameters.setOnClickListener(this);
		rl_prodcategories = (RelativeLayout) findViewById(R.id.rl_prodcategories);
		rl_prodcategories.setOnClickListener(this);
		rl_prodevaluation = (RelativeLayout) findViewById(R.id.rl_prodevaluation);
		rl_prodevaluation.setOnClickListener(this);

	}

	@Override
	public void delayLoad() {
		// The request sends one parameter, id, to /shopping/productDetail, and queryHandler
		// handles the reply.
		List<NameValuePair> goodslist = new ArrayList<NameValuePair>();
		goodslist.add(new BasicNameValuePair("id", id));
		MsgUtil.LogTag("Goo....................id" + id);
		HttpRequestTask queryTask = new HttpRequestTask(queryHandler);
		queryTask.setObjClass(JsonGoodsDetailsResult.class);
		queryTask.execute(new TaskParameters("/shopping/productDetail", goodslist));
	}

	private void initPlan() {

		// Splitting "a.jpg,b.jpg" gives two banner pages and two indicator dots; String.split
		// drops trailing empty parts.
		String[] imags = mData.getImages().split(",");
		for (String img : imags) {
			bannerData.add(img);
		}
		setBanner();

		// The old price is hidden when the current price is equal to it or higher, when it is
		// exactly "0.00", or when either price is empty. For example, price "99.00" with nowPrice
		// "79.00" stays visible, while nowPrice "99.00" hides it. A non-numeric value makes
		// parseDouble throw.
		if (!TextUtils.isEmpty(mData.getPrice()) && !TextUtils.isEmpty(mData.getNowPrice())) {
			if (Double.parseDouble(mData.getNowPrice()) == Double.parseDouble(mData.getPrice())
					|| Double.parseDouble(mData.getNowPrice()) > Double.parseDouble(mData.getPrice())
					|| "0.00".equals(mData.getPrice())) {
				tv_price_old.setVisibility(View.GONE);
			}
		} else {
			tv_price_old.setVisibility(View.GONE);
		}
		tv_goodsname.setText(mData.getName());
		// Gift items show the current price followed by the unit, with no currency sign, and they
		// never show the old price.
		if (!TextUtils.isEmpty(mData.getGiftID())) {
			tv_goodsmonney.setText(mData.getNowPrice() + mData.getUnit());
			tv_price_old.setVisibility(View.GONE);
		} else {
			tv_goodsmonney.setText("￥" + mData.getNowPrice());
		}
		tv_xiaoliang.setText("月销量" + mData.getSellcount() + "笔");
		// The promotion row appears only when both its keyword and its text are non-empty; the
		// coupon row below follows the same rule with its two contents.
		if (!TextUtils.isEmpty(mData.getActivtyKeyword()) && !TextUtils.isEmpty(mData.getActivtyIntroduce())) {
			ll_action.setVisibility(View.VISIBLE);
			tv_action.setText(mData.getActivtyKeyword());
			tv_action_content.setText(mData.getActivtyIntroduce());
		}
		if (!TextUtils.isEmpty(mData.getCouponContent1()) && !TextUtils.isEmpty(mData.getCouponContent2())) {
			ll_ticket.setVisibility(View.VISIBLE);
			tv_ticket.setText(mData.getCouponContent1());
			tv_ticket_content.setText(mData.getCouponContent2());
		}
		// The struck-through text is set even when the view was hidden above; the span covers the
		// whole price string.
		if (mData.getPrice() != null) {
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
			spannableStringBuilder.append(mData.getPrice());
			StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
			spannableStringBuilder.setSpan(strikethroughSpan, 0, mData.getPrice().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tv_price_old.setText(spannableStringBuilder);
		}

		// The progress view is hidden only here, after a successful response.
		mLoadView.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_prodparameters:
			// The parameters window is built once and reused. The categories window is rebuilt on
			// each click with mode 1, while setBuyProdcate passes mode 2.
			if (prodParametersWindow == null) {
				prodParametersWindow = new ProdParametersWindow(view, getActivity(), id);
			}
			prodParametersWindow.show();
			break;
		case R.id.rl_prodcategories:
			prodcategoriesWindow = new ProdcategoriesWindow(view, getActivity(), id, mData, 1);
			prodcategoriesWindow.setOnReturnDataListener(this);
			prodcategoriesWindow.show();
			break;
		case R.id.rl_prodevaluation:
			// Evaluation clicks do nothing unless a listener has been set.
			if (onevaltionListener != null) {
				onevaltionListener.onevalclick();
			}
			break;
		default:
			break;
		}
	}

	// 弹窗回调参数
	@Override
	public void returnData(JsonProdcategoriesData data, int numbers, String price) {
		// The count and the size label both go into the summary: size "L" with 2 pieces shows
		// 已选“L”×2.
		classifyCount = numbers;
		tv_cate.setText("已选“" + data.getSpecSize() + "”×" + classifyCount);
		Log.e("tag2", "选择的价钱=" + data.getSpecPrice());
		// Stored from the window's price argument, not from data.getSpecPrice(), which is only
		// logged.
		this.price = price;
		if (onevaltionListener != null) {
			onevaltionListener.getSelectData(data, classifyCount);
		}
	}

	/**
	 * Keeps the order data for buyclick's intent, then opens a fresh categories window in mode 2.
	 */
	public void setBuyProdcate(JsonAllGoodsData data) {
		this.data = data;
		// 这里传入 2
		prodcategoriesWindow = new ProdcategoriesWindow(view, getActivity(), id, mData, 2);
		prodcategoriesWindow.setOnReturnDataListener(this);
		prodcategoriesWindow.show();
	}

	// 弹窗购买按钮回调
	@Override
	public void buyclick(JsonProdcategoriesData selectData, String number) {
		// An empty or null spec id shows a toast and nothing more.
		if ("".equals(selectData.getId()) || selectData.getId() == null) {
			MsgUtil.ToastShort("请选择分类");
		} else {
			// number must parse as an int, or Integer.parseInt throws NumberFormatException.
			classifyCount = Integer.parseInt(number);
			Intent intent = new Intent(getActivity(), BuyDetailsActivity.class);
			// data is whatever setBuyProdcate last stored, and is null if it was never called. The
			// price extra is read from the window's currentMoney field.
			intent.putExtra("data", data);
			intent.putExtra("mdata", selectData);
			intent.putExtra("numbers", "" + classifyCount);
			intent.putExtra("price", prodcategoriesWindow.currentMoney);
			startActivity(intent);

		}
	}

	// 弹窗加入购物车按钮回调
	@Override
	public void joinCartClick(JsonProdcategoriesData selectData, String number, PopupWindow mPopupWindow) {
		if ("".equals(selectData.getId()) || selectData.getId() == null) {
			MsgUtil.ToastShort("请选择分类");
		} else {

			// Adds the item through the current categories window, asks the host to reload the
			// cart count, then closes the popup that was passed in.
			prodcategoriesWindow.AddCart();
			shoppingDetailsActivity.getCartNumbers();
			mPopupWindow.dismiss();
		}
	}

	/** 设置轮播图片 */
	private void setBanner() {

		// One 10×10 px dot per image, each after the first with a 10 px left margin; only the
		// first starts enabled, matching page 0.
		for (int i = 0; i < bannerData.size(); i++) {
			View pointView = new View(getActivity());
			if (i == 0) {
				pointView.setEnabled(true);
			} else {
				pointView.setEnabled(false);
			}
			pointView.setBackgroundResource(R.drawable.point_bg);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			if (i != 0) {
				params.leftMargin = 10;
			}
			pointView.setLayoutParams(params);
			ll_point.addView(pointView);
		}
		vp_banner.setAdapter(new BannerAdapter());
		vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The adapter's count equals bannerData.size(), so positions are already in range
				// and the modulo leaves them unchanged.
				int i = position % bannerData.size();

				// Disables every dot, then enables the one for the selected page: with 3 images,
				// page 1 enables the second dot.
				for (int j = 0; j < bannerData.size(); j++) {
					ll_point.getChildAt(j).setEnabled(false);
					if (i == j) {
						ll_point.getChildAt(i).setEnabled(true);
					}
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	// 评价点击及分类选择回调
	public interface OnEvaltionListener {

		/**
		 * Called when the evaluation row is clicked.
		 */
		public void onevalclick();

		/**
		 * Called from returnData with the chosen spec and its count.
		 */
		public void getSelectData(JsonProdcategoriesData selectData, int numbers);
	}

	public void setOnevaltionListener(OnEvaltionListener onevaltionListener) {
		this.onevaltionListener = onevaltionListener;
	}

	// 广告条
	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per image, with no wrap-around paging.
			return bannerData.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is inflated anew and its image loaded by Glide, which shows placeholder
			// and error images while loading or on failure.
			View convertView = View.inflate(getActivity(), R.layout.item_a_niv, null);
			ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			Glide.with(getActivity()).load(HApplication.BASE_PICTUREN_URL + bannerData.get(position))
					.placeholder(R.mipmap.default_image2).error(R.mipmap.failed_image2).into(iv_pic);
			Log.e("GoodsDetailsFragment", position + "=" + HApplication.BASE_PICTUREN_URL + bannerData.get(position));
			iv_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			// The page view is added to the container and also returned as the page key;
			// isViewFromObject matches them by identity, and destroyItem removes it.
			container.addView(convertView);
			return convertView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

}

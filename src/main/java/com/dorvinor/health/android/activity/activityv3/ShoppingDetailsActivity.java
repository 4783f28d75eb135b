/*
 * Shows one product on three pages (details, goods, evaluations) in a NoScollViewPager, with tab
 * radio buttons, a cart badge, a favourite checkbox, and buy and add-to-cart buttons. The product
 * arrives in the "data" intent extra, and every page fragment gets its id as the "id" argument.
 * GoodsDetailsFragment reports the chosen spec and quantity through getSelectData, which stores
 * them in mdata and numbers. The buy and add-to-cart actions read those fields. The cart count is
 * fetched on every resume and after each add, and hqueryHandler shows it on the badge. The
 * favourite toggle posts a request, and queryHandler either confirms the new state or rolls it
 * back.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.entity.electricity.JsonCartCountData;
import com.dorvinor.health.android.entity.electricity.JsonCartCountResult;
import com.dorvinor.health.android.entity.product.JsonProdcategoriesData;
import com.dorvinor.health.android.fragment.v3fragment.EnvalueFragment;
import com.dorvinor.health.android.fragment.v3fragment.GoodsDetailsFragment;
import com.dorvinor.health.android.fragment.v3fragment.GoodsFragmengt;
import com.dorvinor.health.android.protocol.JoinCartProctocol;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.NoScollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShoppingDetailsActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, JoinCartProctocol.OnJoinCartClickListener,GoodsDetailsFragment.OnEvaltionListener {

	/**
	 * Product passed in the intent; initView reads it, so it is set before initData builds the
	 * adapter whose getItem reads its id.
	 */
	private JsonAllGoodsData data;

	/**
	 * Page order is details, goods, evaluations, so positions 0 to 2 match the radio buttons,
	 * onPageSelected and onevalclick.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private RadioButton rb_goods;

	private RadioButton rb_details;

	private RadioButton rb_evaluation;

	public NoScollViewPager vp_commuity;

	private MyAdapter myAdapter;

	public TextView tv_buy, tv_cl, tv_joincart;

	private ImageView image_cart, iv_back;

	/**
	 * True when the "advertisement" extra is set; onBackPressed then opens SchemeActivity before
	 * finishing.
	 */
	private boolean advertisement;

	public CheckBox cb_cl;

	public TextView tv_shuliang;

	private JsonCartCountData mCartCountData;

	private JoinCartProctocol joinCartProctocol;

	private GoodsFragmengt goodsFragmengt = new GoodsFragmengt();

	private EnvalueFragment envalueFragment = new EnvalueFragment();

	public RelativeLayout rl_buy_join;

	private GoodsDetailsFragment goodsDetailsFragment;

	/**
	 * Cart-count handler: a nonzero count is shown on tv_shuliang and a zero count hides it; on
	 * failure or null data the badge keeps its previous state.
	 */
	private HttpTaskHandler hqueryHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... arg0) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				JsonCartCountResult resultList = (JsonCartCountResult) result;
				if (resultList.getData() != null) {
					mCartCountData = resultList.getData();
					if (mCartCountData.getCount() != 0) {
						tv_shuliang.setVisibility(View.VISIBLE);
						tv_shuliang.setText(mCartCountData.getCount() + "");
					} else {
						tv_shuliang.setVisibility(View.GONE);
					}
				}

			}
		}
	};

	/**
	 * Add-to-cart handler: it only toasts the server message or a retry message; the badge is
	 * refreshed by the separate getCartNumbers call in onClick.
	 */
	private HttpTaskHandler queryHandlers = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... arg0) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				MsgUtil.ToastShort(result.getMessage());
			} else {
				MsgUtil.ToastShort("错误，请重试");
			}
		}
	};

	/**
	 * Requested favourite action: 1 when the click left the checkbox checked (add), 2 when
	 * unchecked (cancel); queryHandler uses it to label or roll back.
	 */
	private int type;

	/**
	 * Favourite handler: on success the label follows type; on failure the checkbox and label
	 * return to their pre-click state, e.g. type 1 failing gives unchecked and "收藏".
	 */
	private HttpTaskHandler queryHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... arg0) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				if (type == 1) {
					tv_cl.setText("已收藏");
				} else {
					tv_cl.setText("收藏");
				}
				MsgUtil.ToastShort(result.getMessage());

			} else {
				if (type == 1) {
					cb_cl.setChecked(false);
					tv_cl.setText("收藏");
				} else {
					cb_cl.setChecked(true);
					tv_cl.setText("已收藏");
				}
				MsgUtil.ToastShort("错误，请重试");
			}
		}
	};
	/**
	 * Spec chosen in the details fragment; AddCart sends its id only when that id is non-empty.
	 */
	private JsonProdcategoriesData mdata = new JsonProdcategoriesData();
	/**
	 * Quantity chosen in the details fragment; 0 means none yet, so buy and add-to-cart call
	 * setBuyProdcate on the fragment instead of proceeding.
	 */
	private int numbers = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_details);
		advertisement = getIntent().getBooleanExtra("advertisement", false);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the badge is refetched after visits to the cart
		// or other screens.
		getCartNumbers();
	}

	private void initView() {
		data = (JsonAllGoodsData) getIntent().getSerializableExtra("data");
		rb_goods = (RadioButton) findViewById(R.id.rb_goods);
		rl_buy_join = (RelativeLayout) findViewById(R.id.rl_buy_join);
		rb_goods.setOnClickListener(this);
		rb_details = (RadioButton) findViewById(R.id.rb_details);
		rb_details.setOnClickListener(this);
		rb_evaluation = (RadioButton) findViewById(R.id.rb_evaluation);
		rb_evaluation.setOnClickListener(this);

		image_cart = (ImageView) findViewById(R.id.image_cart);
		image_cart.setOnClickListener(this);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		tv_shuliang = (TextView) findViewById(R.id.tv_shuliang);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_buy.setOnClickListener(this);

		tv_cl = (TextView) findViewById(R.id.tv_cl);

		cb_cl = (CheckBox) findViewById(R.id.cb_cl);
		cb_cl.setOnClickListener(this);

		tv_joincart = (TextView) findViewById(R.id.tv_joincart);
		tv_joincart.setOnClickListener(this);

		vp_commuity = (NoScollViewPager) findViewById(R.id.vp_commuity);
		// With three pages, a limit of 3 keeps every page alive once created instead of destroying
		// far pages.
		vp_commuity.setOffscreenPageLimit(3);
		vp_commuity.addOnPageChangeListener(this);
	}

	private void initData() {
		goodsDetailsFragment = new GoodsDetailsFragment();
		// Lets the fragment call back into onevalclick and getSelectData.
		goodsDetailsFragment.setOnevaltionListener(this);
		fragments.add(goodsDetailsFragment);
		fragments.add(goodsFragmengt);
		fragments.add(envalueFragment);
		myAdapter = new MyAdapter(getSupportFragmentManager());
		vp_commuity.setAdapter(myAdapter);
	}

	private class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new Bundle carrying the product id is set on the page each time getItem is asked
			// for it.
			Bundle args = new Bundle();
			args.putString("id", data.getId());
			fragments.get(position).setArguments(args);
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

	public void getCartNumbers() {
		List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
		HttpRequestTask queryTask = new HttpRequestTask(hqueryHandler);
		// Makes the task produce a JsonCartCountResult, which hqueryHandler casts to.
		queryTask.setObjClass(JsonCartCountResult.class);
		queryTask.execute(new TaskParameters("/appCart/cartProductCount", mealfoodlist));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.tv_buy:
				// 立即购买
				if (HApplication.isLogin) {
					// No quantity selected yet, so the product is handed back to the details
					// fragment.
					if (numbers == 0) {
						goodsDetailsFragment.setBuyProdcate(data);
					} else {
						// Minimum purchase check: with a minimum of "3" and numbers 2, a toast
						// shows the minimum and nothing is bought.
						if (!TextUtils.isEmpty(data.getMinGroupCount())) {
							int minGroupCount = Integer.parseInt(data.getMinGroupCount());
							if (minGroupCount > numbers) {
								MsgUtil.ToastShort("本活动商品购买数量下限：" + minGroupCount + "件");
								return;
							}
						}

						// Flag "0" blocks buying outright; "1" allows a single item, so numbers 2
						// is refused; any other value passes.
						if (!TextUtils.isEmpty(data.getThirtyFlag())) {
							if (data.getThirtyFlag().equals("0")) {
								MsgUtil.ToastShort("您已领取，本商品只能领取1次");
								return;
							} else if (data.getThirtyFlag().equals("1")) {
								if (numbers > 1) {
									MsgUtil.ToastLong("您已领取，本商品只能领取1件");
									return;
								}
							}
						}
						Intent intent = new Intent(ShoppingDetailsActivity.this, BuyDetailsActivity.class);
						intent.putExtra("data", data);
						intent.putExtra("mdata", mdata);
						// Quantity is sent as a string; the price is read from the fragment's
						// public field at click time.
						intent.putExtra("numbers", numbers + "");
						intent.putExtra("price",goodsDetailsFragment.price);
						startActivity(intent);
					}

				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.rb_goods:
				vp_commuity.setCurrentItem(0);
				break;
			case R.id.rb_details:
				vp_commuity.setCurrentItem(1);
				break;
			case R.id.rb_evaluation:
				vp_commuity.setCurrentItem(2);
				break;
			case R.id.image_cart:
				if (HApplication.isLogin) {
					startActivity(new Intent(this, ShoppingCartActivity.class));
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.cb_cl:
				if (!HApplication.isLogin) {
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					// The checkbox has already toggled when onClick runs, so isChecked is the
					// state the user asked for.
					if (cb_cl.isChecked()) {
						type = 1;
					} else {
						type = 2;
					}
					AddOrCancle();
				}
				break;
			case R.id.tv_joincart:
				if (HApplication.isLogin) {
					if (numbers == 0) {
						goodsDetailsFragment.setBuyProdcate(data);
					} else {
						// The count request is sent straight after the add request, without
						// waiting for queryHandlers.
						AddCart();
						getCartNumbers();
					}

				} else {
					startActivity(new Intent(ShoppingDetailsActivity.this, LoginActivity.class));
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// When opened from an advertisement, back first starts SchemeActivity; finish runs in both
		// cases.
		if (advertisement) {
			startActivity(new Intent(this, SchemeActivity.class));
		}
		finish();
	}

	private void AddCart() {
		List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
		// buyCount falls back to "1" when no quantity was chosen.
		if (!TextUtils.isEmpty(mdata.getId())) {
			mealfoodlist.add(new BasicNameValuePair("id", mdata.getId()));
		}
		mealfoodlist.add(new BasicNameValuePair("productID", data.getId()));
		if (numbers != 0) {
			mealfoodlist.add(new BasicNameValuePair("buyCount", numbers + ""));
		} else {
			mealfoodlist.add(new BasicNameValuePair("buyCount", "1"));
		}
		HttpRequestTask queryTask = new HttpRequestTask(queryHandlers);
		queryTask.execute(new TaskParameters("/appCart/addInCart", mealfoodlist));
	}

	/**
	 * One endpoint serves both add and cancel; only productID is sent, and type is used only by
	 * queryHandler.
	 */
	private void AddOrCancle() {
		List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
		mealfoodlist.add(new BasicNameValuePair("productID", data.getId()));
		HttpRequestTask queryTask = new HttpRequestTask(queryHandler);
		queryTask.execute(new TaskParameters("/shch/product/andOrCancelFavorite", mealfoodlist));
	}

	@Override
	public void onJoinSucess() {
		getCartNumbers();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the checked tab in line with the page, including changes made by setCurrentItem.
		switch (position) {
			case 0:
				rb_goods.setChecked(true);
				break;
			case 1:
				rb_details.setChecked(true);
				break;
			case 2:
				rb_evaluation.setChecked(true);
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onevalclick() {
		rb_evaluation.setChecked(true);
		vp_commuity.setCurrentItem(2);
	}

	/**
	 * 获取商品详情页规格数据
	 *
	 * @param data
	 */
	@Override
	public void getSelectData(JsonProdcategoriesData data, int numbers) {
		// Stored for later use by the buy and add-to-cart branches of onClick and by AddCart.
		this.mdata = data;
		this.numbers = numbers;
		MsgUtil.LogTag(" @Override...getSelectData...numbers= " + numbers);
	}
}

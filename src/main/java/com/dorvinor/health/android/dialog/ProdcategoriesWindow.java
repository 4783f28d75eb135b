/*
 * Shows a bottom popup where the user picks one product spec and a quantity, then passes the
 * choice on to a listener to claim, add to the cart or buy. The constructor asks the server for
 * the product's spec list right away. On success the specs go into mData and initPlan turns each
 * one into a clickable tag. initPlan writes into views that show() finds, so show() must have
 * inflated the popup before that response arrives. The chosen spec, its stock and its price live
 * in shared fields, and every button checks the typed quantity against them before calling
 * OnReturnDataListener.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.JsonGoodsDetailsData;
import com.dorvinor.health.android.entity.product.JsonProdcategoriesData;
import com.dorvinor.health.android.entity.product.JsonProdcategoriesResultList;
import com.dorvinor.health.android.protocol.JoinCartProctocol;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.AutoNewLineLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 商品类别选择
 */
public class ProdcategoriesWindow implements View.OnClickListener, JoinCartProctocol.OnJoinCartClickListener {
	/**
	 * Built on the first show() and reused by later calls, so view lookups and listeners are set
	 * only once.
	 */
	private PopupWindow mPopupWindow;
	private View parent;
	private Activity activity;
	private TextView tv_center;// 立即领取按钮
	private TextView tv_buy;// 购买按钮
	private AutoNewLineLayout anl_tags;// 商品类别
	private TextView tv_jian;// 减
	/**
	 * Scratch values used only by the plus and minus buttons while they parse and rewrite the
	 * quantity text.
	 */
	private String numbers;
	private int number;
	private TextView tv_joincart;// 加入购物车按钮
	private TextView tv_jia;// 加
	private EditText tv_numbers; // 显示商品数量
	public TextView tv_monney; // 商品价格
	public TextView tv_unit;
	/**
	 * Price of the current choice: the product's nowPrice after initPlan, then the spec price once
	 * a spec is selected.
	 */
	public String currentMoney;
	/**
	 * When this is 2, show() reveals ln_he and hides the claim button tv_center.
	 */
	private int type;
	private String id;
	private TextView tv_inventory; // 库存
	private OnReturnDataListener onReturnDataListener;
	private ImageView image_product;
	private TextView currentSelectTv;
	private LinearLayout ln_he;
	private JoinCartProctocol joinCartProctocol;
	/**
	 * Set to the chosen spec's price only when the claim button succeeds.
	 */
	public String price;
	/**
	 * 加入购物车返回的结果
	 */
	private HttpTaskHandler queryHandlers = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(activity);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			// On success the server's own message is shown; on any failure a generic retry toast
			// is shown.
			if (result.isSucess()) {
				MsgUtil.ToastShort(result.getMessage());
			} else {
				MsgUtil.ToastShort("错误，请重试");
			}
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}
	};

	public ProdcategoriesWindow(View parent, Activity activity, String id, JsonGoodsDetailsData mData, int type) {
		super();
		this.parent = parent;
		this.activity = activity;
		this.id = id;
		this.data = mData;
		this.type = type;
        // The request starts in the constructor, so the loading dialog appears before show() is
        // called.
        getProcategories();

	}

	private class GridViewHolder {
		TextView tv_shuju;
	}

	public void show() {
		if (mPopupWindow == null) {
			View view = View.inflate(activity, R.layout.window_prod_categories, null);
			view.findViewById(R.id.view_exid).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
			ln_he = (LinearLayout) view.findViewById(R.id.ln_he);
			image_product = (ImageView) view.findViewById(R.id.image_product);
			tv_jian = (TextView) view.findViewById(R.id.tv_jian);
			tv_jian.setOnClickListener(this);
			anl_tags = (AutoNewLineLayout) view.findViewById(R.id.anl_tags);
			tv_monney = (TextView) view.findViewById(R.id.tv_monney);
			tv_inventory = (TextView) view.findViewById(R.id.tv_inventory);
			tv_numbers = (EditText) view.findViewById(R.id.tv_numbers);
			tv_unit = (TextView) view.findViewById(R.id.tv_unit);
			tv_joincart = (TextView) view.findViewById(R.id.tv_joincart);
			tv_joincart.setOnClickListener(this);
			tv_buy = (TextView) view.findViewById(R.id.tv_buy);
			tv_buy.setOnClickListener(this);
			tv_jia = (TextView) view.findViewById(R.id.tv_jia);
			tv_jia.setOnClickListener(this);
			tv_center = (TextView) view.findViewById(R.id.tv_center);
			tv_center.setOnClickListener(this);
			if (type == 2) {
				ln_he.setVisibility(View.VISIBLE);
				tv_center.setVisibility(View.GONE);
			}
			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			mPopupWindow.setOutsideTouchable(true);
			// Giving the popup a background drawable lets the outside-touch setting dismiss it
			// when the user taps beyond its content.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// Each show() resets the quantity to the product's minimum group count when one is given,
		// which overwrites any earlier edit.
		if (!TextUtils.isEmpty(data.getMinGroupCount())) {
			tv_numbers.setText(data.getMinGroupCount());
		}
	  
	}

	@Override
	public void onClick(View v) {
		// An empty quantity blocks every button, including plus and minus, before the switch runs.
		if (TextUtils.isEmpty(tv_numbers.getText().toString())) {
			MsgUtil.ToastShort("请输入数量");
			return;
		}
		switch (v.getId()) {
		case R.id.tv_center:// 立即领取
			// The claim path checks selectId, while the cart and buy paths check selectData's id;
			// both are set together when a spec is chosen.
			if (TextUtils.isEmpty(selectId)) {
				MsgUtil.ToastShort("请选择分类！");
			} else {
				// currentStock is still 0 if no spec has been picked, so any positive quantity
				// fails this check.
				if (Integer.parseInt(tv_numbers.getText().toString()) > currentStock) {
					MsgUtil.ToastShort("库存量不足,请重新选择！");
				}else 	if (!TextUtils.isEmpty(data.getThirtyFlag()) && data.getThirtyFlag().equals("0")) {
					MsgUtil.ToastLong("您已领取，本商品只能领取1次");
				} else {
					if (onReturnDataListener != null) {
						// The popup closes and price is stored only when a listener is set;
						// without one the click does nothing.
						onReturnDataListener.returnData(selectData, Integer.parseInt(tv_numbers.getText().toString()),selectData.getSpecPrice());
						price = selectData.getSpecPrice();
						mPopupWindow.dismiss();
					}
				}
			}
			break;

		case R.id.tv_joincart:// 加入购物车按钮
			// A user who is not logged in is sent to the login screen and the popup stays open.
			if (!HApplication.isLogin) { // 如果没登陆，则启动登陆的Activity
				activity.startActivity(new Intent(activity, LoginActivity.class));
			} else {
				if ("".equals(selectData.getId()) || selectData.getId() == null) {
					MsgUtil.ToastShort("请选择分类");
				} else {
					if (Integer.parseInt(tv_numbers.getText().toString()) > currentStock) {
						MsgUtil.ToastShort("库存量不足,请重新选择！");
					} else if (!TextUtils.isEmpty(data.getThirtyFlag()) && data.getThirtyFlag().equals("0")) {
						MsgUtil.ToastLong("您已领取，本商品只能领取1次");
					} else {
						if (onReturnDataListener != null) {
							// The popup itself is handed over so the listener decides when to
							// close it, for example after the cart call returns.
							onReturnDataListener.joinCartClick(selectData, tv_numbers.getText().toString(), mPopupWindow);
						}
						 
					}
				}
			}
			break;
		case R.id.tv_buy:// 购买按钮
			if ("".equals(selectData.getId()) || selectData.getId() == null) {
				MsgUtil.ToastShort("请选择分类");
			} else {
				if (Integer.parseInt(tv_numbers.getText().toString()) > currentStock) {
					MsgUtil.ToastShort("库存量不足,请重新选择！");
				} else if (!TextUtils.isEmpty(data.getThirtyFlag()) && data.getThirtyFlag().equals("0")) {
					MsgUtil.ToastLong("您已领取，本商品只能领取1次");
				} else if (!TextUtils.isEmpty(data.getThirtyFlag()) && data.getThirtyFlag().equals("1") && Integer.parseInt(tv_numbers.getText().toString()) > 1) {
					MsgUtil.ToastLong("您已领取，本商品只能领取1件");

				} else {
					// A minimum group count sets a lower bound: with a minimum of 3, a quantity of
					// 2 shows the limit toast, while 3 calls buyclick and closes the popup.
					if (!TextUtils.isEmpty(data.getMinGroupCount())) {
						int minGroupCount = Integer.parseInt(data
								.getMinGroupCount());
						if(minGroupCount > Integer.parseInt(tv_numbers.getText().toString())){
							MsgUtil.ToastLong("本活动商品的购买数量下限："
									+ minGroupCount + "件");
						}else{
							if (onReturnDataListener != null) {
								onReturnDataListener.buyclick(selectData,
										tv_numbers.getText().toString());
							}
							
							// The popup closes even when no listener is set.
							mPopupWindow.dismiss();
						}
					}else{
						if (onReturnDataListener != null) {
							onReturnDataListener.buyclick(selectData,
									tv_numbers.getText().toString());
						}
						
						mPopupWindow.dismiss();
					}
					
				}
			}
			break;
		case R.id.tv_jian:// 商品数量（减）
			numbers = tv_numbers.getText().toString();
			number = Integer.parseInt(numbers);
			number--; // number 自减1
			// A thirtyFlag of "1" freezes the quantity, but the decremented value is parsed before
			// this check.
			if (!TextUtils.isEmpty(data.getThirtyFlag()) && data.getThirtyFlag().equals("1")) {
				MsgUtil.ToastLong("本活动商品购买数量已被限定");
			} else {
				// The value never goes below 1: "2" becomes 1 and shows "1"; "1" becomes 0 and is
				// clamped back to "1".
				if (number <= 1) {
					tv_numbers.setText("1");
				} else {
					tv_numbers.setText(number + "");
				}
			}
			break;
		case R.id.tv_jia:// 商品数量 （加）
			if (!TextUtils.isEmpty(data.getThirtyFlag()) && data.getThirtyFlag().equals("1")) {
				MsgUtil.ToastLong("本活动商品购买数量已被限定");
			} else {
				numbers = tv_numbers.getText().toString();
				number = Integer.parseInt(numbers);
				number++; // number 自增1
				// There is no upper bound here; stock is checked only when a claim, cart or buy
				// button is pressed.
				tv_numbers.setText(number + "");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 加入购物车
	 */
	public void AddCart() {
		// Sends the displayed quantity and the product id. The spec id is added only when one is
		// selected. The reply goes to queryHandlers, which shows a toast.
		String count = tv_numbers.getText().toString();
		List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(selectData.getId())) {
			mealfoodlist.add(new BasicNameValuePair("id", selectData.getId()));
		}
		mealfoodlist.add(new BasicNameValuePair("productID", id));
		mealfoodlist.add(new BasicNameValuePair("buyCount", count));

		HttpRequestTask queryTask = new HttpRequestTask(queryHandlers);

		queryTask.execute(new TaskParameters("/appCart/addInCart", mealfoodlist));
	}

	/**
	 * 得到数据
	 */
	private List<JsonProdcategoriesData> mData = new ArrayList<JsonProdcategoriesData>();
	private HttpTaskHandler parmqueryHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(activity);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// On success the loading dialog is closed at the end of initPlan, and only when data
			// is non-null; on failure it is closed here.
			if (result.isSucess()) {
				// The cast depends on getProcategories having set JsonProdcategoriesResultList as
				// the result class.
				JsonProdcategoriesResultList resultdata = (JsonProdcategoriesResultList) result;
				mData.addAll(resultdata.getData());
				initPlan();
			} else {
				Tools.disShowDialog();
			}
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}
	};
	/**
	 * Starts as an empty entity so getId() calls made before any selection run on an object rather
	 * than null.
	 */
	private JsonProdcategoriesData selectData = new JsonProdcategoriesData();
	private String selectId = "";
	private JsonGoodsDetailsData data;
	/**
	 * Stays 0 until a spec is chosen or the only spec is auto-selected.
	 */
	private int currentStock;

	private void getProcategories() {
		List<NameValuePair> goodslist = new ArrayList<NameValuePair>();
		goodslist.add(new BasicNameValuePair("productID", id));
		HttpRequestTask queryTask = new HttpRequestTask(parmqueryHandler);
		queryTask.setObjClass(JsonProdcategoriesResultList.class);
		queryTask.execute(new TaskParameters("/shopping/productSpecList", goodslist));
	}

	/**
	 * 初始化AutoNewLineLayout视图
	 */
	private void initPlan() {

		if (data != null) {
			ImageLoader.display(HApplication.BASE_PICTUREN_URL + data.getPicture(), image_product, R.mipmap.default_image2, R.mipmap.failed_image2, 0, 0);
			// When a gift id is present, the unit is joined to the price text and the separate
			// unit label is hidden.
			if (!TextUtils.isEmpty(data.getGiftID())) {
				tv_monney.setText(data.getNowPrice() + data.getUnit());
				tv_unit.setVisibility(View.GONE);
				Log.e("tag2", "mData.getUnit()=" + data.getUnit());
			} else {
				tv_unit.setVisibility(View.VISIBLE);
				tv_monney.setText(data.getNowPrice());
			}

			currentMoney = data.getNowPrice();
			tv_inventory.setText("库存" + data.getStock() + "件");
			// One tag is made per spec. Its text is the spec size, and its tag is the index used
			// to look up the spec on click.
			for (int i = 0; i < mData.size(); i++) {
				final TextView textView = new TextView(activity);
				textView.setText(mData.get(i).getSpecSize());
				textView.setTag(i);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				// 设置文字可点击
				textView.setClickable(true);
				// The drawable and color list style the tag by state; a disabled tag is drawn as
				// the selected one.
				textView.setBackgroundResource(R.drawable.shoping_select_color);

				ColorStateList stateList = activity.getResources().getColorStateList(R.color.shoping_select_color);

				textView.setTextColor(stateList);
				anl_tags.addView(textView);
				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Disabling the clicked tag marks it as chosen and stops repeat clicks,
						// and re-enabling the previous tag keeps only one selected.
						textView.setEnabled(false);
						if (currentSelectTv != null) {
							currentSelectTv.setEnabled(true);
						}

						currentSelectTv = textView;
						selectData = mData.get((Integer) v.getTag());
						selectId = selectData.getId();
						if (!TextUtils.isEmpty(data.getGiftID())) {
							tv_monney.setText(selectData.getSpecPrice() + data.getUnit());
							tv_unit.setVisibility(View.GONE);
						} else {
							tv_monney.setText(selectData.getSpecPrice());
							tv_unit.setVisibility(View.VISIBLE);
						}

						tv_inventory.setText("库存" + selectData.getSpecStock() + "件");
						// The spec stock string is parsed to an int here, so a non-numeric stock
						// value throws.
						currentStock = Integer.parseInt(selectData.getSpecStock());
						currentMoney = selectData.getSpecPrice();
					}
				});
			}
			// With exactly one spec, it is selected automatically and its tag is disabled so it
			// shows as chosen.
			if (mData.size() == 1) {
				anl_tags.getChildAt(0).setEnabled(false);
				// 如果只有一种分类，自动显示分类
				selectData = mData.get(0);
				selectId = mData.get(0).getId();
				if (!TextUtils.isEmpty(data.getGiftID())) {
					tv_monney.setText(selectData.getSpecPrice() + data.getUnit());
					tv_unit.setVisibility(View.GONE);
				} else {
					tv_monney.setText(selectData.getSpecPrice());
					tv_unit.setVisibility(View.VISIBLE);
				}
				tv_inventory.setText("库存" + mData.get(0).getSpecStock() + "件");
				currentStock = Integer.parseInt(mData.get(0).getSpecStock());
				currentMoney = selectData.getSpecPrice();
			}
			Tools.disShowDialog();
		}
	}

	/**
	 * 选择完分类后的回调
	 */
	public interface OnReturnDataListener {
		/**
		 * Called by the claim button with the spec, the parsed quantity and the spec price.
		 */
		public void returnData(JsonProdcategoriesData prodData, int count,String money);

		/**
		 * Called by the add-to-cart button with the raw quantity text and the popup, which the
		 * listener is expected to close.
		 */
		public void joinCartClick(JsonProdcategoriesData prodData, String count, PopupWindow pop);

		/**
		 * Called by the buy button with the raw quantity text once the minimum-count and claim
		 * limits pass.
		 */
		public void buyclick(JsonProdcategoriesData prodData, String count);

	}

	public void setOnReturnDataListener(OnReturnDataListener onReturnDataListener) {
		this.onReturnDataListener = onReturnDataListener;
	}

	@Override
	public void onJoinSucess() {
		
	}

	/**
	 * Lists the same specs as the tags, giving the row whose id equals selectId the common_bg
	 * color and every other row the hehe color.
	 */
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder mHolder;
			// Rows are recycled through a holder kept in the view tag, so findViewById runs only
			// when a new row is inflated.
			if (convertView == null) {
				mHolder = new GridViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_categ_griview, parent, false);

				mHolder.tv_shuju = (TextView) convertView.findViewById(R.id.tv_shuju);
				convertView.setTag(mHolder);
			} else {
				mHolder = (GridViewHolder) convertView.getTag();
			}
			mHolder.tv_shuju.setText(mData.get(position).getSpecSize());
			if (selectId.equals(mData.get(position).getId())) {
				mHolder.tv_shuju.setBackgroundColor(activity.getResources().getColor(R.color.common_bg));
			} else {
				mHolder.tv_shuju.setBackgroundColor(activity.getResources().getColor(R.color.hehe));
			}
			return convertView;
		}
	}

}

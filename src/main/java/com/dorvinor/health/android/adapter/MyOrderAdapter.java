/*
 * Shows the user's orders by flattening each MyOrderData into several rows of different view
 * types: a header row, one row per order-detail line, and a footer row with the item count, total,
 * creation time and the action buttons for the order's status. setData builds that flat list by
 * cloning each order and tagging each copy with a type code and detail index; getItemViewType
 * hands the code to onCreateViewHolder, which inflates the matching layout, and onBindViewHolder
 * fills it. Button presses on a footer are forwarded to an OnStatusClickListener with an action
 * code from 0 to 8 and the order they belong to.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.myOrder.MyOrderData;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表
 */
public class MyOrderAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {

	/**
	 * The flattened rows, not the orders as passed in; this list is cleared and refilled by
	 * setData.
	 */
	private List<MyOrderData> msData = new ArrayList<MyOrderData>();
	private Activity activity;
	/**
	 * Scratch reference used only while setData builds rows; it holds the most recent clone.
	 */
	private MyOrderData bean;
	/**
	 * Starts at the total passed to setData, then grows by one per order and one per detail line;
	 * footer rows are not counted.
	 */
	private int totals = 0;

	public MyOrderAdapter(List<MyOrderData> mData, Activity activity) {
		this.activity = activity;
		// Routes the initial list through the same flattening as later updates, with a starting
		// total of 0.
		setData(mData, totals);
	}

	public int getTotals() {
		return totals;
	}

	@Override
	public List getData() {
		return msData;
	}

	/**
	 * For each order this appends a header (type 100004), one clone per detail line (type 100005,
	 * orderposition = detail index), then a footer clone (type 100006). Example: one order with 2
	 * detail lines and total 0 gives 4 rows (header, detail 0, detail 1, footer) and totals = 3. A
	 * null or empty list just leaves msData empty and totals equal to the given total.
	 */
	public void setData(List<MyOrderData> data, int total) {
		this.totals = total;
		if (data == null || data.size() == 0) {
			msData.clear();
		} else {
			msData.clear();
			for (int i = 0; i < data.size(); i++) {
				totals++;
				bean = data.get(i);
				bean.setSetType(100004);
				msData.add(bean);
				for (int j = 0; j < data.get(i).getOrderdetail().size(); j++) {
					totals++;
					// Each detail row is a clone of the previous row, so every row is a separate
					// object carrying its own type and index.
					bean = (MyOrderData) bean.clone();
					bean.setSetType(100005);
					bean.setOrderposition(j);
					msData.add(bean);
				}
				// The footer is cloned from the last detail row, so it keeps that row's
				// orderposition (the last detail index); with no detail lines it is cloned from
				// the header instead.
				bean = (MyOrderData) bean.clone();
				bean.setSetType(100006);
				msData.add(bean);
			}

		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		AddViewHolder holder = null;
		MsgUtil.LogTag("viewType=" + viewType);
		// The view type is the setType value written in setData, so only 100004, 100005 and 100006
		// reach the cases that inflate a layout.
		switch (viewType) {

		case 100004:
			view = LayoutInflater.from(activity).inflate(R.layout.item_my_order2, parent, false);
			holder = new AddViewHolder(view);
			holder.text = (TextView) view.findViewById(R.id.text);
			break;
		case 100005:
			view = LayoutInflater.from(activity).inflate(R.layout.item_order_zilei, parent, false);
			holder = new AddViewHolder(view);
			holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
			holder.tv_money = (TextView) view.findViewById(R.id.tv_monneyorder);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_numbers = (TextView) view.findViewById(R.id.tv_numbers);
			holder.tv_spec = (TextView) view.findViewById(R.id.tv_spec);
			break;
		case 100006:
			view = LayoutInflater.from(activity).inflate(R.layout.item_my_order3, parent, false);
			holder = new AddViewHolder(view);
			holder.tv_fukuan = (TextView) view.findViewById(R.id.tv_fukuan);
			holder.tv_cancelorder = (TextView) view.findViewById(R.id.tv_cancelorder);
			holder.tv_tixing = (TextView) view.findViewById(R.id.tv_tixing);
			holder.tv_entergoods = (TextView) view.findViewById(R.id.tv_entergoods);
			holder.tv_lookorder = (TextView) view.findViewById(R.id.tv_lookorder);
			holder.tv_pinjia = (TextView) view.findViewById(R.id.tv_pinjia);
			holder.tv_deleorder = (TextView) view.findViewById(R.id.tv_deleorder);
			holder.tv_deleorder1 = (TextView) view.findViewById(R.id.tv_deleorder1);
			holder.rl_fukuan = (RelativeLayout) view.findViewById(R.id.rl_fukuan);
			holder.rl_returnmoney = (RelativeLayout) view.findViewById(R.id.rl_returnmoney);
			holder.rl_tixing = (RelativeLayout) view.findViewById(R.id.rl_tixing);
			holder.rl_wuliu = (RelativeLayout) view.findViewById(R.id.rl_wuliu);
			holder.rl_deleorder = (RelativeLayout) view.findViewById(R.id.rl_deleorder);
			holder.rl_tt = (RelativeLayout) view.findViewById(R.id.rl_tt);
			holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
			holder.tv_deleorder_returnmoney = (TextView) view.findViewById(R.id.tv_deleorder_returnmoney);
			holder.tv_time_l = (TextView) view.findViewById(R.id.tv_time_l);
			break;

		default:
			break;
		}
		holder.setOnItemClickListener(this);
		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the type code stored on the row by setData.
		return msData.get(position).getSetType();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AddViewHolder mholder = (AddViewHolder) holder;
		String unit;
		String status;
		switch (getItemViewType(position)) {

		case 100004:
			mholder.text.setText("");
			break;

		case 100005:
			// orderposition picks which detail line of the shared order this row shows.
			int orderposition = msData.get(position).getOrderposition();
			MsgUtil.LogTag("orderposition=" + orderposition);
			ImageLoader.display(HApplication.BASE_PICTUREN_URL + msData.get(position).getOrderdetail().get(orderposition).getPicture(),
					mholder.iv_image, R.mipmap.default_image1, R.mipmap.failed_image1, 70, 70);
			mholder.tv_name.setText(msData.get(position).getOrderdetail().get(orderposition).getProductName());
			mholder.tv_numbers.setText("×" + msData.get(position).getOrderdetail().get(orderposition).getProductNumber());
			unit = msData.get(position).getOrderdetail().get(orderposition).getUnit();
			// A unit of "元" prefixes the price with ¥ (price 12.5 shows "¥12.5"), while "豆"
			// appends 豆 ("12.5豆").
			if ("元".equals(unit)) {
				mholder.tv_money.setText("¥" + msData.get(position).getOrderdetail().get(orderposition).getPrice());
			} else if ("豆".equals(unit)) {
				mholder.tv_money.setText(msData.get(position).getOrderdetail().get(orderposition).getPrice() + "豆");
			}
			mholder.tv_spec.setText(msData.get(position).getOrderdetail().get(orderposition).getSpecInfo());
			break;
		case 100006:
			int orderposition_1 = msData.get(position).getOrderposition();
			// Uses the footer's inherited orderposition, i.e. the last detail line's creation
			// date; an order without detail lines shows an empty time.
			mholder.tv_time_l.setText(msData.get(position).getOrderdetail().isEmpty() ? ""
					: msData.get(position).getOrderdetail().get(orderposition_1).getCreatedate());
			// Builds a summary such as "共3件商品，合计：¥99" from the detail count and the order amount.
			mholder.tv_state.setText("共" + msData.get(position).getOrderdetail().size() + "件商品，合计：¥" + msData.get(position).getAmount());
			status = msData.get(position).getStatus();
			// Each status from "0" to "5" makes exactly one of the six button panels visible and
			// hides the other five.
			if ("0".equals(status)) {
				mholder.rl_fukuan.setVisibility(View.VISIBLE);
				mholder.rl_deleorder.setVisibility(View.GONE);
				mholder.rl_tixing.setVisibility(View.GONE);
				mholder.rl_wuliu.setVisibility(View.GONE);
				mholder.rl_tt.setVisibility(View.GONE);
				mholder.rl_returnmoney.setVisibility(View.GONE);
			} else if ("1".equals(status)) {
				mholder.rl_fukuan.setVisibility(View.GONE);
				mholder.rl_deleorder.setVisibility(View.GONE);
				mholder.rl_tixing.setVisibility(View.VISIBLE);
				mholder.rl_wuliu.setVisibility(View.GONE);
				mholder.rl_tt.setVisibility(View.GONE);
				mholder.rl_returnmoney.setVisibility(View.GONE);
			} else if ("2".equals(status)) {
				mholder.rl_fukuan.setVisibility(View.GONE);
				mholder.rl_deleorder.setVisibility(View.GONE);
				mholder.rl_tixing.setVisibility(View.GONE);
				mholder.rl_wuliu.setVisibility(View.VISIBLE);
				mholder.rl_tt.setVisibility(View.GONE);
				mholder.rl_returnmoney.setVisibility(View.GONE);
			} else if ("3".equals(status)) {
				mholder.rl_fukuan.setVisibility(View.GONE);
				mholder.rl_deleorder.setVisibility(View.VISIBLE);
				mholder.rl_tixing.setVisibility(View.GONE);
				mholder.rl_wuliu.setVisibility(View.GONE);
				mholder.rl_tt.setVisibility(View.GONE);
				mholder.rl_returnmoney.setVisibility(View.GONE);
			} else if ("4".equals(status)) {
				mholder.rl_fukuan.setVisibility(View.GONE);
				mholder.rl_deleorder.setVisibility(View.GONE);
				mholder.rl_tixing.setVisibility(View.GONE);
				mholder.rl_wuliu.setVisibility(View.GONE);
				mholder.rl_returnmoney.setVisibility(View.GONE);
				mholder.rl_tt.setVisibility(View.VISIBLE);
			} else if ("5".equals(status)) {
				mholder.rl_fukuan.setVisibility(View.GONE);
				mholder.rl_deleorder.setVisibility(View.GONE);
				mholder.rl_tixing.setVisibility(View.GONE);
				mholder.rl_wuliu.setVisibility(View.GONE);
				mholder.rl_tt.setVisibility(View.GONE);
				mholder.rl_returnmoney.setVisibility(View.VISIBLE);
			}
			// The listeners are set again on every bind so that a recycled footer's buttons report
			// the order it now shows rather than an earlier one.
			setOnclick(mholder, msData.get(position));
			break;
		}

	}

	@Override
	public void onItemClick(View v, int position) {

	}

	/**
	 * Attaches one click listener per footer button; each passes a fixed code (tv_fukuan 0 through
	 * tv_deleorder_returnmoney 8) and the bound row's data, and does nothing while no listener is
	 * registered.
	 */
	private void setOnclick(AddViewHolder mHolder, final MyOrderData data) {
		mHolder.tv_fukuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onStatusClistener != null) {
					onStatusClistener.statusClick(0, data);
				}

			}
		});
		mHolder.tv_cancelorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onStatusClistener != null) {
					onStatusClistener.statusClick(1, data);
				}

			}
		});
		mHolder.tv_tixing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onStatusClistener != null) {
					onStatusClistener.statusClick(2, data);
				}

			}
		});
		mHolder.tv_entergoods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onStatusClistener != null) {
					onStatusClistener.statusClick(3, data);
				}

			}
		});
		mHolder.tv_lookorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onStatusClistener != null) {
					onStatusClistener.statusClick(4, data);
				}

			}
		});
		mHolder.tv_pinjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onStatusClistener != null) {
					onStatusClistener.statusClick(5, data);
				}

			}
		});
		mHolder.tv_deleorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onStatusClistener != null) {
					onStatusClistener.statusClick(6, data);
				}

			}
		});
		mHolder.tv_deleorder1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onStatusClistener != null) {
					onStatusClistener.statusClick(7, data);
				}

			}
		});
		mHolder.tv_deleorder_returnmoney.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onStatusClistener != null) {
					onStatusClistener.statusClick(8, data);
				}

			}
		});
	}

	/**
	 * Receives all footer button presses; it may be null, which every click handler checks.
	 */
	OnStatusClickListener onStatusClistener;

	public interface OnStatusClickListener {
		/**
		 * 
		 * @param type
		 *            被点击按钮的类型 0-8
		 */
		void statusClick(int type, MyOrderData data);
	}

	public void setonStatusClistener(OnStatusClickListener onStatusClistener) {
		this.onStatusClistener = onStatusClistener;
	}

	/**
	 * A single holder class for all three row types; only the fields for the inflated layout are
	 * set, and the rest stay null.
	 */
	class AddViewHolder extends BaseViewHolder {
		private TextView text;
		private ImageView iv_image;
		private TextView tv_name;
		private TextView tv_num;
		private TextView tv_money;
		private TextView tv_time;
		private TextView tv_numbers;
		private TextView tv_spec;
		private TextView tv_fukuan;
		private TextView tv_cancelorder;
		private TextView tv_tixing;
		private TextView tv_entergoods;
		private TextView tv_lookorder;
		private TextView tv_pinjia;
		private TextView tv_deleorder;
		private TextView tv_deleorder1;
		private TextView tv_state;

		private RelativeLayout rl_fukuan;
		private RelativeLayout rl_returnmoney;
		private RelativeLayout rl_tixing;
		private RelativeLayout rl_wuliu;
		private RelativeLayout rl_deleorder;
		private RelativeLayout rl_tt;
		private TextView tv_deleorder_returnmoney;
		private TextView tv_time_l;

		public AddViewHolder(View itemView) {
			super(itemView);
		}
	}
}

/*
 * Groups shopping-cart items by seller. Each seller gets one RecyclerView row, ordered by numeric
 * seller id, and one OrderStripBean in footMap that holds its shipping text, fee, coupon choice
 * and computed coupon money. The constructor sorts and groups the items, sums each seller's weight
 * and price, and starts one asynchronous express-fee request per seller. Each successful reply
 * fills that seller's footMap entry and increments freeCount; once every seller has replied, it
 * tells ConfirmOrderActivity to finish loading and compute the sum, then redraws. Binding finds
 * the seller for a position, fills a nested item list and shows the coupon, activity and shipping
 * rows. A failed fee reply shows a toast and finishes the activity.
 */
package com.dorvinor.health.android.adapter.adapter4;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.ConfirmOrderActivity;
import com.dorvinor.health.android.activity.activity4.TicketAndActionActivity;
import com.dorvinor.health.android.activity.activity4.TicketChooseActivity;
import com.dorvinor.health.android.entity.bean.OrderStripBean;
import com.dorvinor.health.android.entity.electricity.JsonShoppingCartData;
import com.dorvinor.health.android.entity.kuaidiFree.KuaidiFreeData;
import com.dorvinor.health.android.entity.kuaidiFree.KuaidiFreeResult;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.NoScrollListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConfirmOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * One entry per seller id, created when the constructor first sees that seller; every
     * footMap.get(sellerId) elsewhere relies on it existing. Unlike map, it uses natural String
     * order, so "10" sorts before "9" here.
     */
    public TreeMap<String, OrderStripBean> footMap = new TreeMap<>();
    private Activity activity;
    /**
     * Counts fee replies that reached the success branch; it is compared against map.size() to
     * detect that all sellers are done.
     */
    private int freeCount = 0;
    /**
     * Seller id to that seller's items, ordered by MyMapSort, so row positions follow ascending
     * numeric seller id.
     */
    public TreeMap<String, List<JsonShoppingCartData>> map;
    private String linkId;
    /**
     * Seller id of the most recently bound row whose group contains a gift item; toChooseTicket
     * opens the coupon chooser for this seller.
     */
    private String sellerId2;

    /**
     * Starts the coupon chooser with request code 555 and the same extras a ticket-row click
     * sends: the seller's selected coupon money, selected ticket ids and the calculated gift
     * money.
     */
    public void toChooseTicket() {
        activity.startActivityForResult(new Intent(activity, TicketChooseActivity.class).putExtra("sellerId",sellerId2)
                .putExtra("ConfirmOrderAdapter", true)
                .putExtra("selectMoney", footMap.get(sellerId2).getSelectTicketMoney())
                .putExtra("ticketList", (Serializable) footMap.get(sellerId2).getTicketList())
                .putExtra("money", footMap.get(sellerId2).getCalculateMoney()), 555);
    }

    /**
     * Every seller id must parse as an int for both comparators, and every nowPrice must parse as
     * a double. Only the first two characters of adress are sent to the fee service, so a
     * non-empty address needs at least two characters.
     */
    public ConfirmOrderAdapter(Activity activity, List<JsonShoppingCartData> mData, String adress) {
        map = new TreeMap<>(new MyMapSort());
        // Sorting first keeps each seller's items in id order inside its group.
        Collections.sort(mData, new MyListSort());
        this.activity = activity;
        // The first item of a seller creates its list and its footMap entry; later items of the
        // same seller join that list.
        for (int i = 0; i < mData.size(); i++) {
            if (map.containsKey(mData.get(i).getSellerId())) {
                List<JsonShoppingCartData> jsonShoppingCartDatas = map.get(mData.get(i).getSellerId());
                jsonShoppingCartDatas.add(mData.get(i));
            } else {
                ArrayList<JsonShoppingCartData> list = new ArrayList<>();
                list.add(mData.get(i));
                map.put(mData.get(i).getSellerId(), list);
                footMap.put(mData.get(i).getSellerId(), new OrderStripBean());
            }
        }
        Set<String> set = map.keySet();
        Iterator<String> iter = set.iterator();
        while (iter.hasNext()) {
            String s = iter.next();
            List<JsonShoppingCartData> value = map.get(s);
            // Example: items with weight 0.5 × 2 and 1.2 × 1 give weight 2.2; prices "12.50" × 2
            // and "3" × 1 give totalPrices 28.0.
            double weight = 0;
            double totalPrices = 0;
            for (JsonShoppingCartData data : value) {
                weight += data.getExpressweight() * data.getBuyCount();
                // finish() only asks the activity to close; the loop and the fee request for this
                // seller still run.
                if (data.getExpressweight() <= 0)
                    activity.finish();
                totalPrices += Double.parseDouble(data.getNowPrice()) * data.getBuyCount();
            }
            // With no address, no fee request is made and recyclerViewLoadComplete is called once
            // per seller instead of once after all replies.
            if (!TextUtils.isEmpty(adress)) {
                kuaidiFee(value.get(0).getSellerId(), weight, totalPrices, adress.substring(0, 2));
            } else {
                ((ConfirmOrderActivity) activity).recyclerViewLoadComplete();
            }
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_confirm_order, parent, false);
        return new ConfirmOrderAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Walks the keys in map order until the index equals position. For example, with keys 3,
        // 7, 12, position 2 binds seller "12". This is a linear scan on each bind.
        MyViewHolder viewHolder = (MyViewHolder) holder;
        Set<String> set = map.keySet();
        Iterator<String> iter = set.iterator();
        int i = 0;
        while (iter.hasNext()) {
            String s = iter.next();
            if (i != position) {
                i++;
                continue;
            }
            String psWay = "";
            // psWay stays empty until this seller's fee reply has arrived.
            if (!TextUtils.isEmpty(footMap.get(s).getPsWay())) {
                psWay = footMap.get(s).getPsWay();
            }
            List<JsonShoppingCartData> value = map.get(s);
            // A new nested adapter is made on each bind; it holds the same list object that map
            // stores for the seller.
            viewHolder.mylistview.setAdapter(new OrderListAdapter(value));
            actionAndTicketShow(value, viewHolder, position, psWay, s);
            break;
        }
    }

    /**
     * Caches the views of one seller row: the item list, coupon, activity and shipping rows.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private NoScrollListView mylistview;
        private RelativeLayout rl_ticket;
        private RelativeLayout rl_active;
        private TextView tv_ticket;
        private TextView tv_quan_money;
        private TextView tv_active;
        private TextView tv_songquan;
        private TextView tv_kd;
        private TextView tv_free;
        private RelativeLayout rl_kd;
        private ImageView iv_enter;

        public MyViewHolder(View view) {
            super(view);
            mylistview = view.findViewById(R.id.mylistview);
            rl_ticket = view.findViewById(R.id.rl_ticket);
            rl_active = view.findViewById(R.id.rl_active);
            rl_kd = view.findViewById(R.id.rl_kd);
            tv_ticket = view.findViewById(R.id.tv_ticket);
            tv_quan_money = view.findViewById(R.id.tv_quan_money);
            tv_active = view.findViewById(R.id.tv_active);
            tv_songquan = view.findViewById(R.id.tv_songquan);
            tv_kd = view.findViewById(R.id.tv_kd);
            tv_free = view.findViewById(R.id.tv_free);
            iv_enter = view.findViewById(R.id.iv_enter);
        }
    }

    /**
     * Fills the non-scrolling list of one seller's items inside a row.
     */
    private class OrderListAdapter extends BaseAdapter {
        private List<JsonShoppingCartData> value;

        public OrderListAdapter(List<JsonShoppingCartData> value) {
            this.value = value;
        }

        @Override
        public int getCount() {
            return value.size();
        }

        @Override
        public Object getItem(int position) {
            return value.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled item view reuses the holder stored in its tag, avoiding repeated
            // findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_order_buy, parent, false);
                holder.iv_image = convertView.findViewById(R.id.iv_image);
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.tv_money = convertView.findViewById(R.id.tv_monney);
                holder.tv_numbers = convertView.findViewById(R.id.tv_numbers);
                holder.tv_classify = convertView.findViewById(R.id.tv_classify);
                holder.tv_keduihuan = convertView.findViewById(R.id.tv_keduihuan);
                holder.tv_manelifan = convertView.findViewById(R.id.tv_manelifan);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageLoader.display(HApplication.BASE_PICTUREN_URL + value.get(position).getProductPicture(),
                    holder.iv_image, R.mipmap.default_image1, R.mipmap.failed_image1, 70, 70);
            holder.tv_name.setText(value.get(position).getProductName());
            holder.tv_classify.setText(value.get(position).getSpecdesc());
            //判断是赠品还是正品
            if (!TextUtils.isEmpty(value.get(position).getGiftID())) {
                // Gift items show the price followed by the unit with no currency sign; regular
                // items show "￥" before the price.
                holder.tv_money.setText(value.get(position).getNowPrice() + value.get(position).getUnit());
            } else {
                holder.tv_money.setText("￥" + value.get(position).getNowPrice());
            }
            holder.tv_numbers.setText("×" + value.get(position).getBuyCount());
            // Visibility is set on both branches because recycled views may still carry the state
            // of a previous item.
            if (!TextUtils.isEmpty(value.get(position).getCouponPrint())) {
                holder.tv_keduihuan.setVisibility(View.VISIBLE);
                holder.tv_keduihuan.setText(value.get(position).getCouponPrint());
            } else {
                holder.tv_keduihuan.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(value.get(position).getActivtystr())) {
                holder.tv_manelifan.setVisibility(View.VISIBLE);
                holder.tv_manelifan.setText(value.get(position).getActivtystr());
            } else {
                holder.tv_manelifan.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView iv_image;
            TextView tv_name, tv_money, tv_numbers, tv_classify, tv_keduihuan, tv_manelifan;
        }
    }


    /**
     * payWay is the shipping text shown in tv_free; sellerId selects this row's footMap entry for
     * the coupon extras.
     */
    private void actionAndTicketShow(final List<JsonShoppingCartData> value, final MyViewHolder viewHolder, final int po, String payWay, final String sellerId) {

        viewHolder.rl_ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.startActivityForResult(new Intent(activity, TicketChooseActivity.class).putExtra("sellerId", sellerId)
                        .putExtra("ConfirmOrderAdapter", true)
                        .putExtra("selectMoney", footMap.get(sellerId).getSelectTicketMoney())
                        .putExtra("ticketList", (Serializable) footMap.get(sellerId).getTicketList())
                        .putExtra("money", footMap.get(sellerId).getCalculateMoney()), 555);

            }
        });

        // The extra comes from the tag set on iv_enter further down in this method.
        // setOnClickListener makes a view clickable, so the later setClickable(false) must run
        // after it for a row without a link to stay inert.
        viewHolder.rl_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, TicketAndActionActivity.class)
                        .putExtra("type2", (String) viewHolder.iv_enter.getTag())
                        .putExtra("title", "活动说明"));
            }
        });

        viewHolder.rl_kd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        viewHolder.tv_free.setText(payWay);

        // The shipping row appears only when the fee reply supplied remark2, stored as leftPsWay.
        if (!TextUtils.isEmpty(footMap.get(value.get(0).getSellerId()).getLeftPsWay())) {
            viewHolder.rl_kd.setVisibility(View.VISIBLE);
            viewHolder.tv_kd.setText(footMap.get(value.get(0).getSellerId()).getLeftPsWay());
        } else {
            viewHolder.rl_kd.setVisibility(View.GONE);
        }
        //显示红包
        boolean showTicket = false;
        // The ticket row ends visible if any item is a gift; the first gift found also records
        // this seller in sellerId2. Non-gift items seen before it set the row to GONE, which that
        // gift then overrides.
        for (JsonShoppingCartData data : value) {
            if (!TextUtils.isEmpty(data.getGiftID())) {
                viewHolder.rl_ticket.setVisibility(View.VISIBLE);
                showTicket = true;
                sellerId2=sellerId;
                break;
            } else {
                viewHolder.rl_ticket.setVisibility(View.GONE);
            }
        }
        final boolean showTicket2 = showTicket;
        // Setting this listener replaces the one attached above; both open the coupon chooser for
        // this row's seller with request code 555.
        viewHolder.rl_ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.startActivityForResult(new Intent(activity, TicketChooseActivity.class).putExtra("sellerId", sellerId)
                        .putExtra("ConfirmOrderAdapter", true)
                        .putExtra("selectMoney", footMap.get(sellerId).getSelectTicketMoney())
                        .putExtra("ticketList", (Serializable) footMap.get(sellerId).getTicketList())
                        .putExtra("money", footMap.get(sellerId).getCalculateMoney()), 555);

            }
        });

        viewHolder.rl_kd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The activity row shows the first item that has an activity keyword. If no item has one,
        // the row stays GONE. Without an html link id, the arrow is hidden and the row cannot be
        // clicked.
        for (final JsonShoppingCartData data : value) {
            //显示满赠
            if (!TextUtils.isEmpty(data.getActivtyKeyword())) {
                viewHolder.rl_active.setVisibility(View.VISIBLE);
                viewHolder.tv_active.setText(data.getActivtyKeyword());
                viewHolder.tv_songquan.setText(data.getActivtyIntroduce());
                if (!TextUtils.isEmpty(data.getHtmlLinkId())) {
                    viewHolder.iv_enter.setVisibility(View.VISIBLE);
                    viewHolder.rl_active.setClickable(true);
                    viewHolder.iv_enter.setTag(data.getHtmlLinkId());
                } else {
                    viewHolder.iv_enter.setVisibility(View.INVISIBLE);
                    viewHolder.rl_active.setClickable(false);
                }
                break;
            } else {
                viewHolder.rl_active.setVisibility(View.GONE);
            }
        }
        if (showTicket2) {
            // money sums nowPrice × buyCount over gift items, and couponPrint keeps the text of
            // the last gift item. Example: gifts "20" × 2 and "5" × 1 give 45.
            String couponPrint = "";
            double money = 0;
            for (JsonShoppingCartData data : value) {
                if (!TextUtils.isEmpty(data.getGiftID())) {
                    money += (Double.parseDouble(data.getNowPrice())) * data.getBuyCount();
                    couponPrint = data.getCouponPrint();
                }
            }
            // If the first item is a gift, the amount is truncated to an int ("45"); otherwise it
            // is shown with two decimals ("45.00").
            if (!TextUtils.isEmpty(value.get(0).getGiftID())) {
                viewHolder.tv_ticket.setText(couponPrint + " " + (int) money);
            } else {
                viewHolder.tv_ticket.setText(couponPrint + " " + String.format("%.2f", money));
            }
            // Stored so the coupon chooser receives it as the "money" extra.
            footMap.get(sellerId).setCalculateMoney(money);
            // The selected coupon money is shown truncated, so 12.8 displays as "12"; zero or
            // negative displays as "0".
            if (footMap.get(value.get(0).getSellerId()).getSelectTicketMoney() > 0) {
                viewHolder.tv_quan_money.setText((int) footMap.get(value.get(0).getSellerId()).getSelectTicketMoney() + "");
            } else {
                viewHolder.tv_quan_money.setText("0");
            }
        }

    }


    @Override
    public int getItemCount() {
        // One row per seller, not per item.
        return map.size();
    }

    /**
     * Compares seller ids as integers so that "9" precedes "10"; a non-numeric id throws
     * NumberFormatException.
     */
    class MyMapSort implements Comparator<String> {

        @Override
        public int compare(String lhs, String rhs) {
            int i1 = Integer.parseInt(lhs);
            int i2 = Integer.parseInt(rhs);
            return new Integer(i1).compareTo(new Integer(i2));
        }
    }

    /**
     * Orders items by numeric seller id, then by getId's own compareTo within the same seller.
     */
    class MyListSort implements Comparator<JsonShoppingCartData> {

        @Override
        public int compare(JsonShoppingCartData lhs, JsonShoppingCartData rhs) {
            String s1;
            String s2;
            s1 = lhs.getSellerId();
            s2 = rhs.getSellerId();
            int i1 = Integer.parseInt(s1);
            int i2 = Integer.parseInt(s2);
            int num = new Integer(i1).compareTo(new Integer(i2));
            if (num == 0) {
                num = lhs.getId().compareTo(rhs.getId());
            }
            return num;
        }
    }

    /**
     * Records the coupon choice for one seller and rebinds every row so that the coupon money text
     * updates; sellerId must already be a footMap key.
     */
    public void selectTicketed(String sellerId, double selectMoney, List<String> ticketId,String ticketServicerate) {
        footMap.get(sellerId).setSelectTicketMoney(selectMoney);
        footMap.get(sellerId).setTicketList(ticketId);
        footMap.get(sellerId).setTicketServicerate(ticketServicerate);
        notifyDataSetChanged();
    }

    /**
     * Posts sellerId, addr, totalPrice and weight as strings to the express-fee endpoint (weight
     * 2.2 is sent as "2.2") and parses the reply as KuaidiFreeResult. The handler runs once per
     * seller and writes only that seller's footMap entry.
     */
    private void kuaidiFee(final String sellerId, double weight, double totalPrices, String adress) {
        List<NameValuePair> list = new ArrayList<>();
        HttpRequestTask queryTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onPostExecute(JsonResult result) {
                if (result.isSucess()) {
                    KuaidiFreeResult kuaidiFreeResult = (KuaidiFreeResult) result;
                    if (kuaidiFreeResult.getData()!=null) {
                        KuaidiFreeData kuaidiFreeData = kuaidiFreeResult.getData();
                        if (kuaidiFreeData.getFee()!=null) {
                            double fee = Double.parseDouble(kuaidiFreeData.getFee());
                            // A non-empty remark becomes the shipping text; otherwise the fee is
                            // formatted, so a fee of "12" shows "快递¥12.00".
                            if (!TextUtils.isEmpty(kuaidiFreeData.getRemark())) {
                                footMap.get(sellerId).setPsWay((kuaidiFreeData.getRemark()));
                                Log.e("tag2", "运行方式=" + (kuaidiFreeData.getRemark()));
                            } else {
                                footMap.get(sellerId).setPsWay("快递¥" + String.format("%.2f",fee));
                            }
                            footMap.get(sellerId).setLeftPsWay((kuaidiFreeData.getRemark2()));
                            footMap.get(sellerId).setFeeMoney(Double.parseDouble(kuaidiFreeData.getFee()));
                            // Replies can arrive in any order. With three sellers, whichever reply
                            // is third triggers the sum and the redraw. Any failure finishes the
                            // activity, so completion happens only when every seller succeeds.
                            freeCount++;
                            if (freeCount == map.size()) {
                                ((ConfirmOrderActivity) activity).recyclerViewLoadComplete();
                                ((ConfirmOrderActivity) activity).calculateSum();
                                notifyDataSetChanged();
                            }
                        }else {
                            // A reply without a fee value ends the order screen with an error
                            // toast, as a missing data object does.
                            MsgUtil.ToastShort("系统快递费出错,抱歉!");
                            activity.finish();
                        }
                    } else {
                        MsgUtil.ToastShort("系统快递费出错,抱歉!");
                        activity.finish();
                    }
                } else {
                    MsgUtil.ToastShort(result.getMessage());
                    activity.finish();
                }
            }
        });
        list.add(new BasicNameValuePair("sellerId", sellerId));
        list.add(new BasicNameValuePair("addr", adress));
        list.add(new BasicNameValuePair("totalPrice", totalPrices + ""));
        list.add(new BasicNameValuePair("weight", weight + ""));
        queryTask.setObjClass(KuaidiFreeResult.class);
        queryTask.execute(new TaskParameters("/shch/product/getExpress2", list));

    }

}

/*
 * Shows the shopping cart as a refreshable recycler list with two modes chosen by isenter: a
 * display view with name, price, count and spec, and an edit view with plus, minus and delete
 * controls. Plus and minus change the buy count in the bound JsonShoppingCartData, update the row
 * text, then send the new count to the cart service through PostCount, whose handler only reports
 * failure. Checkbox and delete clicks are not handled here but passed by position to the
 * OnSpCartItemClicListener set by the host. A row click opens the product details screen and
 * finishes the host activity.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activityv3.ShoppingDetailsActivity;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.entity.electricity.JsonShoppingCartData;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShoppingCartAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener{

    /**
     * Selects the row layout on every bind: true shows the edit group rl_del, false the display
     * group rl_enter; it is read only in onBindViewHolder, so rows must be rebound after changing
     * it.
     */
    private boolean isenter=false;
    private Activity activity;
    /**
     * Holds the caller's list reference as given; getData returns the same list, and all listeners
     * index into it by the position they were bound with.
     */
    private List<JsonShoppingCartData> mData;

    public ShoppingCartAdapter(List<JsonShoppingCartData> datas, Activity activity) {
        this.mData = datas;
        this.activity = activity;
    }
    public boolean isenter() {
        return isenter;
    }
    public void setIsenter(boolean isenter) {
        this.isenter = isenter;
    }
    @Override
    public List  getData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_shopping_cart, parent,false);//使用外部布局
        ViewHolder holder = new ViewHolder(view);//新建用于点击事件的ViewHolder
        holder.myimag = (ImageView) view.findViewById(R.id.myimag);
        holder.iv_jian = (TextView) view.findViewById(R.id.iv_jian);
        holder.iv_jia = (TextView) view.findViewById(R.id.iv_jia);
        holder.tv_classify = (TextView) view.findViewById(R.id.tv_classify);
        holder.tv_details = (TextView) view.findViewById(R.id.tv_details);
        holder.tv_number = (TextView) view.findViewById(R.id.tv_number);
        holder.tv_numbers = (TextView) view.findViewById(R.id.tv_numbers);
        holder.tv_del = (TextView) view.findViewById(R.id.tv_del);
        holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
        holder.rl_enter = (RelativeLayout) view.findViewById(R.id.rl_enter);
        holder.rl_del = (RelativeLayout) view.findViewById(R.id.rl_del);
        holder.cb_enter = (CheckBox) view.findViewById(R.id.cb_enter);
        holder.tv_keduihuan = (TextView) view.findViewById(R.id.tv_keduihuan);
        holder.tv_manelifan = (TextView) view.findViewById(R.id.tv_manelifan);
        holder.ll_detial = (LinearLayout) view.findViewById(R.id.ll_detial);
        // Registers this adapter with the holder so a click on the row reaches onItemClick with
        // that row's position.
        holder.setOnItemClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ViewHolder mholder = (ViewHolder) holder;
        // Edit mode fills only the image, checkbox and count; name, price and spec are set only in
        // the display branch.
        if (isenter){
            ((ViewHolder) holder).rl_enter.setVisibility(View.GONE);
            ((ViewHolder) holder).rl_del.setVisibility(View.VISIBLE);
            ImageLoader.display(HApplication.BASE_PICTUREN_URL+mData.get(position).getProductPicture(), ((ViewHolder) holder).myimag, R.mipmap.login_undo,R.mipmap.login_undo,0, 0);

            if (mData.get(position).isCheck()){
                ((ViewHolder) holder).cb_enter.setChecked(true);
            }else {
                ((ViewHolder) holder).cb_enter.setChecked(false);
            }
            ((ViewHolder) holder).tv_numbers.setText(mData.get(position).getBuyCount()+"");
            ((ViewHolder) holder).iv_jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty thirtyFlag of "1" or "0" blocks the change with a toast; any
                    // other value, or none, falls through. Example: flag empty and count 2, the
                    // count becomes 3, is shown and posted.
                    if (!TextUtils.isEmpty(mData.get(position).getThirtyFlag())){
                        if (mData.get(position).getThirtyFlag().equals("1")){
                            MsgUtil.ToastShort("本活动商品购买数量已被限定");
                            return;
                        }else if (mData.get(position).getThirtyFlag().equals("0")){
                            MsgUtil.ToastShort("您已领取，本商品只能领取1次");
                            return;
                        }
                    }
                    // The model and the row text are updated before the request, and a failed
                    // request does not restore them.
                    mData.get(position).setBuyCount(mData.get(position).getBuyCount()+1);
                    ((ViewHolder) holder).tv_numbers.setText(mData.get(position).getBuyCount()+"");
                    PostCount(mData.get(position).getBuyCount(),mData.get(position).getId());
                }
            });
            ((ViewHolder) holder).iv_jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断购买活动商品的数量上限和下线
                    if (!TextUtils.isEmpty(mData.get(position).getMinGroupCount())){
                        int minGroupCount=Integer.parseInt(mData.get(position).getMinGroupCount());
                        if (minGroupCount>=mData.get(position).getBuyCount()){
                            MsgUtil.ToastShort("本活动商品购买数量下限："+minGroupCount+"件");
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(mData.get(position).getThirtyFlag())){
                        if (mData.get(position).getThirtyFlag().equals("1")){
                            MsgUtil.ToastShort("本活动商品购买数量已被限定");
                            return;
                        }else if (mData.get(position).getThirtyFlag().equals("0")){
                            MsgUtil.ToastShort("您已领取，本商品只能领取1次");
                            return;
                        }
                    }
                    // At a count of 1 the count stays 1 but is still shown and posted, so minus
                    // never takes it below 1.
                    if (mData.get(position).getBuyCount()==1){
                        mData.get(position).setBuyCount(1);
                        ((ViewHolder) holder).tv_numbers.setText(mData.get(position).getBuyCount()+"");
                        PostCount(mData.get(position).getBuyCount(),mData.get(position).getId());
                    }else {
                        mData.get(position).setBuyCount(mData.get(position).getBuyCount()-1);
                        ((ViewHolder) holder).tv_numbers.setText(mData.get(position).getBuyCount()+"");
                        PostCount(mData.get(position).getBuyCount(),mData.get(position).getId());
                    }
                }
            });
            ((ViewHolder) holder).tv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is left to the listener; with none set, the button does nothing.
                    if (onSpCartItemClicListener != null) {
                        onSpCartItemClicListener.onDelCartItem(position);
                    }
                }
            });
        }else {
            ((ViewHolder) holder).rl_enter.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).rl_del.setVisibility(View.GONE);
            ImageLoader.display(HApplication.BASE_PICTUREN_URL+mData.get(position).getProductPicture(), ((ViewHolder) holder).myimag, R.mipmap.login_undo,R.mipmap.login_undo,0, 0);
            ((ViewHolder) holder).tv_details.setText(mData.get(position).getProductName());

            //活动商品
            if (!TextUtils.isEmpty(mData.get(position).getGiftID())){
                ((ViewHolder) holder).tv_money.setText(mData.get(position).getNowPrice()+mData.get(position).getUnit());
            }else {
                ((ViewHolder) holder).tv_money.setText("￥" + mData.get(position).getNowPrice());
            }
            ((ViewHolder) holder).tv_number.setText("×"+mData.get(position).getBuyCount()+"");
            ((ViewHolder) holder).tv_classify.setText(mData.get(position).getSpecdesc());
            // The checkbox is reset from isCheck on every bind, because the view may be recycled
            // from another row.
            if (mData.get(position).isCheck()){
                ((ViewHolder) holder).cb_enter.setChecked(true);
            }else {
                ((ViewHolder) holder).cb_enter.setChecked(false);
            }
        }
        // Coupon and activity tags apply in both modes; each is hidden when empty so a recycled
        // view drops a tag left from its previous row.
        if (!TextUtils.isEmpty(mData.get(position).getCouponPrint())){
            ((ViewHolder) holder).tv_keduihuan.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).tv_keduihuan.setText(mData.get(position).getCouponPrint());
        }else {
            ((ViewHolder) holder).tv_keduihuan.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mData.get(position).getActivtystr())){
            ((ViewHolder) holder).tv_manelifan.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).tv_manelifan.setText(mData.get(position).getActivtystr());
        }else {
            ((ViewHolder) holder).tv_manelifan.setVisibility(View.GONE);
        }
        // The checkbox listener is attached in both modes, after the mode-specific binding.
        setOnclick(mholder, position);
    }
    /**
     * Sends the new count and the cart entry id as form pairs to the cart modify path on an
     * HttpRequestTask; queryHandler receives the result.
     */
    private void PostCount(final int count, String id) {
        List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
        mealfoodlist.add(new BasicNameValuePair("buyCount",  count+""));
        mealfoodlist.add(new BasicNameValuePair("id",  id));
        HttpRequestTask queryTask = new HttpRequestTask(queryHandler);
        queryTask.execute(new TaskParameters("/appCart/modifyCartProduct", mealfoodlist));
    }
    /**
     * One handler is shared by every PostCount call and keeps no per-request state; each result
     * closes the dialog and toasts only when the request failed.
     */
    private HttpTaskHandler queryHandler = new HttpTaskHandler() {

        public void onPreExecute() {
        }

        public void onProgressUpdate(Integer... progress) {
            // 不需要实现
        }


        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (!result.isSucess()) {
                MsgUtil.ToastShort( "错误，请重试");
            }
        }
    };
    /**
     * Holds the views looked up once in onCreateViewHolder so each bind avoids repeated
     * findViewById calls.
     */
    private class ViewHolder extends BaseViewHolder {
        TextView iv_jia,iv_jian,tv_del;
        TextView tv_classify,tv_details,tv_number,tv_numbers,tv_money,tv_keduihuan,tv_manelifan;
        ImageView myimag;
        RelativeLayout rl_enter,rl_del;
        CheckBox cb_enter;
        LinearLayout ll_detial;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * By click time the checkbox has already toggled, so isChecked gives the new state: checked
     * calls onSpCartItem, unchecked onNspCartItem. The adapter never writes isCheck itself; the
     * listener has to update the model, or the next bind restores the old state.
     */
    private void setOnclick(ViewHolder mHolder,final int position) {
        mHolder.cb_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHolder.cb_enter.isChecked()) {
                    if (onSpCartItemClicListener != null) {
                        onSpCartItemClicListener.onSpCartItem(position);
                    }
                } else {
                    if (onSpCartItemClicListener != null) {
                        onSpCartItemClicListener.onNspCartItem(position);
                    }
                }
            }
        });
    }

    /**
     * Copies the cart entry's product fields into a JsonAllGoodsData for ShoppingDetailsActivity;
     * the goods id comes from productId, not the cart entry id that PostCount sends.
     */
    @Override
    public void onItemClick(View v, int position) {
        JsonAllGoodsData data = new JsonAllGoodsData();
        data.setCatalogID(mData.get(position).getCatalogID());
        data.setId(mData.get(position).getProductId());
        data.setIntroduce(mData.get(position).getIntroduce());
        data.setName(mData.get(position).getName());
        data.setNowPrice(mData.get(position).getNowPrice());
        data.setPicture(mData.get(position).getPicture());
        data.setPrice(mData.get(position).getPrice());
        data.setSale(mData.get(position).getSale());
        data.setSellcount(mData.get(position).getSellcount());
        data.setStock(mData.get(position).getStock());
        data.setActivtystr(mData.get(position).getActivtystr());
        data.setCouponPrint(mData.get(position).getCouponPrint());
        data.setSellerId(mData.get(position).getSellerId());
        data.setGiftID(mData.get(position).getGiftID());
        data.setCouponContent1(mData.get(position).getCouponContent1());
        data.setCouponContent2(mData.get(position).getCouponContent2());
        data.setActivtyKeyword(mData.get(position).getActivtyKeyword());
        data.setActivtycontent(mData.get(position).getActivtyContent());
        data.setActivtyIntroduce(mData.get(position).getActivtyIntroduce());
        data.setUnit(mData.get(position).getUnit());
        data.setExpressweight(mData.get(position).getExpressweight());
        // The data travels as the "data" extra, and the cart activity is finished after starting
        // details, so it is removed from the back stack.
        Intent intent = new Intent(activity, ShoppingDetailsActivity.class);
        intent.putExtra("data",data);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Optional receiver for checkbox and delete events; every call site checks it for null first.
     */
    private OnSpCartItemClicListener onSpCartItemClicListener;
    /**
     * onSpCartItem and onNspCartItem report a checkbox turned on or off, onDelCartItem a delete
     * tap, each with the adapter position.
     */
    public interface OnSpCartItemClicListener {
        void onSpCartItem(int pos);
        void onNspCartItem(int pos);
        void onDelCartItem(int pos);
    }
    public void setOnSpCartItemClicListener(OnSpCartItemClicListener onSpCartItemClicListener) {
        this.onSpCartItemClicListener = onSpCartItemClicListener;
    }
}

/*
 * Lists the user's shipping addresses in a RecyclerView and supports delete, set-default, add and
 * pick. initData fetches /shch/product/addressList and fills mData. setView builds the adapter and
 * listener chain on the first load and only notifies it afterwards. Deleting removes the row once
 * the server confirms, while setting a default reloads the whole list. Picking an address returns
 * result code 118 with the address, and a 118 from the add screen triggers a reload.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.MyAdressAdapter;
import com.dorvinor.health.android.entity.JsonAdressData;
import com.dorvinor.health.android.listener.ChangerItemClickListener;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonAdressResult;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyAdressActivity extends BaseActivity implements View.OnClickListener, MyAdressAdapter.OnDelClickListener,ChangerItemClickListener.OnChangeClickListener{


    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private Button bt_add;
    /**
     * Shared with MyAdressAdapter. It is cleared and refilled in place on each reload.
     */
    private List<JsonAdressData> mData=new ArrayList<>();
    private MyAdressAdapter myAdressAdapter;
    /**
     * position holds the index of the row whose delete request is in flight, and sendTaskHandler
     * reads it.
     */
    private int position,type;
    private LoadView mLoadView;
    private ChangerItemClickListener changerItemClickListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_adress_activity);
        initView();
        initData();
    }

    private void initView() {
        setThisTitle("收货地址");
        type=getIntent().getIntExtra("type",0);
        linearLayoutManager = new LinearLayoutManager(MyAdressActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bt_add= (Button) findViewById(R.id.bt_add);
        bt_add.setOnClickListener(this);
        mLoadView= (LoadView) findViewById(R.id.mLoadView);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }
    private void initData() {
        // The address list request sends no parameters.
        List<NameValuePair> list = new ArrayList<>();
        HttpRequestTask requestTask = new HttpRequestTask(getAdressTaskHandler);
        requestTask.setObjClass(JsonAdressResult.class);
        requestTask.execute(new TaskParameters[]{new TaskParameters("/shch/product/addressList", list)});
    }

    private HttpTaskHandler getAdressTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            // isselect is still false during the first load, so LoadView covers that load; only
            // later reloads show the dialog.
            if (isselect){
                MsgUtil.LogTag("hehhehehehe");
                Tools.showLoading(MyAdressActivity.this);
            }
        }

        @Override
        public void onProgressUpdate(Integer... integers) {

        }

        @Override
        public void onPostExecute(JsonResult jsonResult) {
            // The dialog is dismissed on every reply, even when onPreExecute did not show it.
            Tools.disShowDialog();
            if (jsonResult.isSucess()) {
                JsonAdressResult jsonAdressResult = (JsonAdressResult) jsonResult;
                // Null data leaves the list and LoadView as they were.
                if (jsonAdressResult.getData()!=null){
                    mData.clear();
                    mData.addAll(jsonAdressResult.getData());
                    MsgUtil.LogTag("mData.si..........."+mData.size());
                    setView();
                }
            } else {
                // A failed load puts LoadView into its error state and shows the server message.
                mLoadView.errorNet();
                MsgUtil.ToastShort(jsonResult.getMessage());
            }
        }
    };
    private boolean isselect=false;
    private void setView() {
        // Only the first successful load creates the adapter, wires ChangerItemClickListener for
        // row picks and this activity for delete and default, hides LoadView and turns on
        // isselect.
        if (myAdressAdapter==null){
            myAdressAdapter=new MyAdressAdapter(mData,MyAdressActivity.this);
            changerItemClickListener=new ChangerItemClickListener(myAdressAdapter,MyAdressActivity.this);
            changerItemClickListener.setOnChangeClickListener(MyAdressActivity.this);
            myAdressAdapter.setOnItemClickListener(changerItemClickListener);
            myAdressAdapter.setOnDelClickListener(MyAdressActivity.this);
            mRecyclerView.setAdapter(myAdressAdapter);
            mLoadView.loadComplete();
            isselect=true;
        }  else {
            myAdressAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_add:
                    // The add screen opens with type 2. Its result comes back under
                    // REQUEST_BUY_DINGDAN and is handled in onActivityResult.
                    Intent intent=new Intent(MyAdressActivity.this,AdressActivity.class);
                    intent.putExtra("type",2);
                    startActivityForResult(intent,ConstantUtil.REQUEST_BUY_DINGDAN);
                break;
        }
    }

    @Override
    public void onDelClick(int positon) {
        // The index is stored so that sendTaskHandler removes the same row after the server
        // confirms.
        position=positon;
        HttpRequestTask sendRequestTask = new HttpRequestTask(sendTaskHandler);
        List<NameValuePair> sendList = new ArrayList<>();
        sendList.add(new BasicNameValuePair("id", mData.get(positon).getId()));
        sendRequestTask.execute(new TaskParameters[]{new TaskParameters("/shch/product/deleteAddress", sendList)});
    }

    @Override
    public void onCbSelectClick(int position) {
        HttpRequestTask sendRequestTask = new HttpRequestTask(setAdressTaskHandler);
        List<NameValuePair> sendList = new ArrayList<>();
        sendList.add(new BasicNameValuePair("id", mData.get(position).getId()));
        // Sends the row id with isdefault "y". On success the list is reloaded, so every row's
        // default flag comes fresh from the server.
        sendList.add(new BasicNameValuePair("isdefault", "y"));
        sendRequestTask.execute(new TaskParameters[]{new TaskParameters("/shch/product/saveAddress", sendList)});
    }

    @Override
    public void changeClick(int position) {
        Intent intent=new Intent();
        intent.putExtra("type",2);
        intent.putExtra("mdata",mData.get(position));
        // The picked address goes back to the caller in the "mdata" extra with result code 118,
        // and the screen closes.
        setResult(118,intent);
        finish();
    }

    private HttpTaskHandler sendTaskHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... integers) {

        }

        @Override
        public void onPreExecute() {
            Tools.showLoading(MyAdressActivity.this);
        }

        @Override
        public void onPostExecute(JsonResult jsonResult) {
            Tools.disShowDialog();
            if (jsonResult.isSucess()) {
                MsgUtil.ToastShort(jsonResult.getMessage());
                // The row is removed locally only after the server confirms the delete.
                mData.remove(position);
                myAdressAdapter.notifyDataSetChanged();
            } else {
                MsgUtil.ToastShort(jsonResult.getMessage());
            }
        }
    };

    private HttpTaskHandler setAdressTaskHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... integers) {

        }

        @Override
        public void onPreExecute() {
            Tools.showLoading(MyAdressActivity.this);
        }

        @Override
        public void onPostExecute(JsonResult jsonResult) {
            Tools.disShowDialog();
            if (jsonResult.isSucess()) {
                MsgUtil.LogTag("设置默认地址成功");
               // Reloading refreshes all rows after the default change. Because isselect is true
               // by now, the reload shows the loading dialog.
               initData();
            } else {
                MsgUtil.ToastShort(jsonResult.getMessage());
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case ConstantUtil.REQUEST_BUY_DINGDAN:
                // Only result code 118 from the add screen triggers a reload; any other result
                // leaves the list unchanged.
                if (resultCode==118){
                    initData();
                }
                break;
        }
    }
}

/*
 * Adapts a list of Convisonmy collection records to SuperRecyclerView rows, each showing a
 * thumbnail, a name and a delete control. A tap on the delete control passes the row position to
 * an OnDelectListener. A tap on the row itself branches on the record's matchcls: chat records and
 * news records open a detail screen at once, and food records start a network lookup. A food
 * lookup can take two requests to the same endpoint. getFoodHandler handles the first response and
 * either opens a screen or calls getFood with the returned foodid, and mgetFoodHandler then routes
 * the second response to one of several detail activities.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.ContentNewsDetailActivity;
import com.dorvinor.health.android.activity.FoodDetailActivity;
import com.dorvinor.health.android.activity.MealDetailActivity;
import com.dorvinor.health.android.activity.MedicalDetailActivity;
import com.dorvinor.health.android.activity.NutrimentDetailActivity;
import com.dorvinor.health.android.activity.PrescationFoodDetailActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SpecialFoodDetailActivity;
import com.dorvinor.health.android.activity.activityv3.ChatCollectiontDetailsActivity;
import com.dorvinor.health.android.activity.activityv3.FoodMealetailActivity;
import com.dorvinor.health.android.activity.activityv3.FoodMenuDetailActivity;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.entity.personc.Convisonmy;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultFood;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SquareImageView;
import com.dorvinor.health.android.view.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as both the row adapter and the click listener for its own holders, so every row tap
 * arrives at onItemClick with the holder's position.
 */
public class PersonCollectionAdapterNew  implements BaseViewHolder.OnItemClickListener, SuperRecyclerView.Adapter {
    /**
     * Kept as passed in, not copied; every bind and every click indexes it by adapter position.
     */
    private List<Convisonmy> mData;
    /**
     * Used to start every detail screen and as the host for the loading dialog that the two
     * request handlers show.
     */
    private Activity activity;
    private OnDelectListener onDelectListener;
    /**
     * Written by getFoodHandler with the data of the latest first-step response; mgetFoodHandler
     * uses its own local variable instead.
     */
    private Food openFood;
    public PersonCollectionAdapterNew(List<Convisonmy> mData, Activity activity) {
        this.mData = mData;
        this.activity = activity;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder_(ViewGroup parent, int viewType) {
        // Child views are looked up once here and cached on the holder, so binding does not need
        // findViewById.
        View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_collection, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.circleImageView = (SquareImageView) view.findViewById(R.id.iv_chat_pic);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_delect = (TextView) view.findViewById(R.id.tv_delect);
        // Registering this adapter is what routes row taps to onItemClick.
        holder.setOnItemClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder_(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder mholder = (ViewHolder) holder;
        // picture holds a comma-separated list, and only the first non-empty entry is used, with
        // "&thumbnail=1" appended. For "a.jpg,,b.jpg", pics becomes [a.jpg, b.jpg] and the URL is
        // the base plus "a.jpg&thumbnail=1". For ",", split returns an empty array, so the base
        // URL alone is loaded.
        if (!TextUtils.isEmpty(mData.get(position).getPicture())) {
            List<String> pics = new ArrayList<>();
            String[] picArray = mData.get(position).getPicture().split(",");
            for (int i = 0; i < picArray.length; i++) {
                if (!TextUtils.isEmpty(picArray[i])) {
                    pics.add(picArray[i]);
                }
            }
            ImageLoader.display(HApplication.BASE_PICTURE_URL + (pics.isEmpty() ? "" : pics.get(0) + "&thumbnail=1"), ((ViewHolder) holder).circleImageView, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
        } else {
            // Empty or null picture is concatenated as it stands; login_undo serves as both the
            // placeholder and the error image.
            ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture(), ((ViewHolder) holder).circleImageView, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
        }

        ((ViewHolder) holder).tv_name.setText(mData.get(position).getSubname());
        // Rebound on every bind because holders are recycled; the listener captures the position
        // as it was at bind time.
        delect(position, mholder);
    }

    private void delect(final int position, ViewHolder mholder) {
        mholder.tv_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, delete taps do nothing; the adapter never removes the item
                // itself.
                if (onDelectListener != null) {
                    onDelectListener.delctType(position);
                }
            }
        });
    }

    @Override
    public void onItemClick(View v, final int position) {
        // Only "C", "5" and "1" are handled; a tap on a row with any other matchcls value is
        // ignored.
        if ("C".equals(mData.get(position).getMatchcls())) {
            Intent intent = new Intent(activity, ChatCollectiontDetailsActivity.class);
            intent.putExtra("Convisonmy", mData.get(position));
            activity.startActivity(intent);
        } else if ("5".equals(mData.get(position).getMatchcls())) {
            Intent intent = new Intent(activity, ContentNewsDetailActivity.class);
            intent.putExtra("id", mData.get(position).getSubid());
            activity.startActivity(intent);
        } else if ("1".equals(mData.get(position).getMatchcls())) {
            openFoodDetails(mData.get(position).getSubid(),position);

        }
    }
    /**
     * Sends subid as the "id" parameter and asks for the reply to be parsed as JsonResultFood. The
     * task runs asynchronously, so this returns before any result, which arrives in
     * getFoodHandler.
     */
    protected void openFoodDetails(String id,int position) {
        HttpRequestTask getFoodTask = new HttpRequestTask(getFoodHandler);
        getFoodTask.setObjClass(JsonResultFood.class);
        List<NameValuePair> getFoods = new ArrayList<NameValuePair>();
        getFoods.add(new BasicNameValuePair("id", id));
        getFoodTask.execute(new TaskParameters[]{new TaskParameters("/G020602o", getFoods)});

    }
    /**
     * First step of the food lookup. A food1 of "01" or "02" opens a screen directly with the
     * returned Food. Any other non-empty food1 triggers a second request. A failed result, or a
     * null or empty food1, shows an error toast.
     */
    private HttpTaskHandler getFoodHandler = new HttpTaskHandler() {
        public void onPreExecute() {
            Tools.showLoading(activity);
        }

        public void onProgressUpdate(Integer... values) {

        }

        public void onPostExecute(JsonResult result) {
            // Dismissed before the result is checked, so the dialog closes on the failure paths
            // too.
            Tools.disShowDialog();
            if (result.isSucess()) {
                openFood = ((JsonResultFood) result).getData();
                if (openFood != null && openFood.getFood1() != null && !"".equals(openFood.getFood1())) {
                    MsgUtil.LogTag("foodid=" + openFood.getFood1());
                    if ("01".equals(openFood.getFood1())) {
                        Intent intent = new Intent(activity, FoodDetailActivity.class);
                        intent.putExtra("food", openFood);
                        activity.startActivity(intent);
                    } else if ("02".equals(openFood.getFood1())) {
                        Intent intent = new Intent(activity, FoodMealetailActivity.class);
                        intent.putExtra("food", openFood);
                        activity.startActivity(intent);
                    } else {
                        // The second request uses the foodid from this response, not the subid
                        // that started the lookup.
                        getFood(openFood.getFoodid());
                    }
                } else {
                    MsgUtil.ToastError();
                }

            } else {
                MsgUtil.ToastError();
            }
        }
    };

    /**
     * Second step of the food lookup. Its result is opened with startActivityForResult, unlike the
     * first step, which uses startActivity.
     */
    private HttpTaskHandler mgetFoodHandler = new HttpTaskHandler() {
        public void onProgressUpdate(Integer... values) {

        }

        public void onPreExecute() {
            Tools.showLoading(activity);
        }

        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                // Local variable; it shadows the openFood field, which stays as the first step
                // left it.
                Food openFood = ((JsonResultFood) result).getData();
                if (openFood != null && openFood.getFood1() != null && !"".equals(openFood.getFood1())) {
                    Intent intent ;
                    // The food2 and prescription checks come before the food1 mapping and win over
                    // it. For example, food2 "24" with food1 "01" opens
                    // PrescationFoodDetailActivity, not FoodDetailActivity.
                    if ("24".equals(openFood.getFood2()) || "25"
                            .equals(openFood.getFood2()) || Tools.isPrescriptionFood1(openFood.getFood1())) {
                        intent = new Intent(activity, PrescationFoodDetailActivity.class);
                    } else {
                        if ("01".equals(openFood.getFood1())) {
                            intent = new Intent(activity, FoodDetailActivity.class);

                        } else if ("02".equals(openFood.getFood1())) {
                            intent = new Intent(activity, MealDetailActivity.class);
                        } else if ("16".equals(openFood.getFood1())) {
                            intent = new Intent(activity, SpecialFoodDetailActivity.class);
                        } else if ("05".equals(openFood.getFood1())) {
                            intent = new Intent(activity, MedicalDetailActivity.class);
                        } else if ("03".equals(openFood.getFood1())) {
                            // Some branches build the intent with the application context, but
                            // every intent is still started through activity below.
                            intent = new Intent(HApplication.getInstance(), SpecialFoodDetailActivity.class);
                            intent.putExtra("food", openFood);
                        } else if ("04".equals(openFood.getFood1())) {
                            intent = new Intent(HApplication.getInstance(), NutrimentDetailActivity.class);//营养成分
                            intent.putExtra("food", openFood);

                        } else if ("10".equals(openFood.getFood1())) {
                            intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                            intent.putExtra("food", openFood);
                        } else if ("11".equals(openFood.getFood1())) {
                            intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                            intent.putExtra("food", openFood);
                        } else if ("12".equals(openFood.getFood1())) {
                            intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                            intent.putExtra("food", openFood);
                        } else if ("13".equals(openFood.getFood1())) {
                            intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                            intent.putExtra("food", openFood);
                        }
                        else if ("14".equals(openFood.getFood1())) {
                            intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                            intent.putExtra("food", openFood);
                        }
                        else if ("15".equals(openFood.getFood1())) {
                            intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                            intent.putExtra("food", openFood);
                        }
                        else if ("45".equals(openFood.getFood1())) {//菜谱
                            intent = new Intent(HApplication.getInstance(), FoodMenuDetailActivity.class);
                            intent.putExtra("food", openFood);
                        }  else {
                            // An unmatched food1 shows a toast and returns early; the return also
                            // keeps intent definitely assigned for the lines after the chain.
                            MsgUtil.ToastError();
                            return;
                        }
                    }
                    // Applied to whichever intent was chosen, so the branches that already put
                    // "food" simply set it again. The result comes back to activity under
                    // REQUEST_FIND_OPEN_DETAIL.
                    intent.putExtra("food", openFood);
                    activity.startActivityForResult(intent, ConstantUtil.REQUEST_FIND_OPEN_DETAIL);
                } else {
                    MsgUtil.ToastError();
                }

            } else {
                MsgUtil.ToastError();
            }
        }
    };

    /**
     * Its fields are filled once in onCreateViewHolder_ and read in onBindViewHolder_.
     */
    private class ViewHolder extends BaseViewHolder {
        SquareImageView circleImageView;
        TextView tv_name;
        TextView tv_delect;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the position captured at bind time; removing the record and refreshing the list are
     * left to the implementer.
     */
    public interface OnDelectListener {
        void delctType(int position);
    }

    /**
     * Uses the same endpoint and parameter name as openFoodDetails, but its reply goes to
     * mgetFoodHandler, which covers the wider set of detail screens.
     */
    private void getFood(String Foodid) {
        HttpRequestTask getFoodTask = new HttpRequestTask(mgetFoodHandler);
        getFoodTask.setObjClass(JsonResultFood.class);
        List<NameValuePair> getFoods = new ArrayList<NameValuePair>();
        getFoods.add(new BasicNameValuePair("id", Foodid));
        getFoodTask.execute(new TaskParameters[]{new TaskParameters("/G020602o", getFoods)});

    }

    /**
     * Can be set at any time, because the listener is read when the tap happens, not when the row
     * is bound.
     */
    public void setOnDelectListener(OnDelectListener onDelectListener) {
        this.onDelectListener = onDelectListener;
    }
}

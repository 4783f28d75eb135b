/*
 * Lists a user's collected items, showing a thumbnail and name for each with a delete button, and
 * opens the right detail screen when an item is tapped. onItemClick picks a route from the item's
 * matchcls. Some routes start an activity directly. Others first send an HttpRequestTask and let a
 * handler choose the screen from the server's reply. Food items can take two lookups in a row:
 * getFoodHandler handles the first reply and may call getFood, whose mgetFoodHandler chooses among
 * many detail activities by food codes. Delete taps are not handled here but passed to whatever
 * OnDelectListener was set.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.dorvinor.health.android.activity.activity5.community.ClassRoomPlayerActivity;
import com.dorvinor.health.android.activity.activityv3.ChatCollectiontDetailsActivity;
import com.dorvinor.health.android.activity.activityv3.FoodMealetailActivity;
import com.dorvinor.health.android.activity.activityv3.FoodMenuDetailActivity;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.entity.bean.ClassRoomDetailsBean;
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
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonCollectionAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {
    /**
     * Items of the collection list; positions passed in by RecyclerView index into this list.
     */
    private List<Convisonmy> mData;
    private Activity activity;
    /**
     * Optional; delete taps are dropped while it is null.
     */
    private OnDelectListener onDelectListener;

    public PersonCollectionAdapter(List<Convisonmy> mData, Activity activity) {
        this.mData = mData;
        this.activity = activity;
    }

    public List getData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView adds the row itself while the parent's
        // layout params still apply.
        View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_collection, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.circleImageView = (SquareImageView) view.findViewById(R.id.iv_chat_pic);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_delect = (TextView) view.findViewById(R.id.tv_delect);
        // Routes row taps to this adapter's onItemClick; the delete text view gets its own
        // listener in delect.
        holder.setOnItemClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder hold, final int position) {
        ViewHolder mholder = (ViewHolder) hold;
        // picture holds a comma-separated list of image names, and only the first non-blank one is
        // shown as a thumbnail.
        if (!TextUtils.isEmpty(mData.get(position).getPicture())) {
            List<String> imagsTab = new ArrayList<String>();
            // For example "a.jpg,,b.jpg" splits into "a.jpg", "" and "b.jpg"; the blank is dropped
            // and the URL becomes the base URL plus "a.jpg&thumbnail=1". A value like ",," splits
            // into no parts at all, so the base URL is used alone.
            String[] imgs = mData.get(position).getPicture().split(",");
            for (int i = 0; i < imgs.length; i++) {
                if (!TextUtils.isEmpty(imgs[i])) {
                    imagsTab.add(imgs[i]);
                }
            }

            ImageLoader.display(HApplication.BASE_PICTURE_URL + (imagsTab.isEmpty() ? "" : imagsTab.get(0) + "&thumbnail=1"),
                    ((ViewHolder) hold).circleImageView, R.mipmap.login_undo,
                    R.mipmap.login_undo, 0, 0);
        } else {
            // Reached when picture is null or empty, so the base URL is used with that value
            // appended and no thumbnail flag.
            ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture(),
                    ((ViewHolder) hold).circleImageView, R.mipmap.login_undo,
                    R.mipmap.login_undo, 0, 0);
        }

        ((ViewHolder) hold).tv_name.setText(mData.get(position).getSubname());

        // The click listener is re-attached on every bind because holders are recycled; each new
        // listener captures the position of the current bind.
        delect(position, mholder);
    }

    /**
     * Wires the row's delete text view to forward its bound position to onDelectListener.
     */
    private void delect(final int position, final ViewHolder mholder) {

        mholder.tv_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is read at tap time, so one set after binding still receives taps.
                if (onDelectListener != null) {
                    onDelectListener.delctType(position);
                }
            }
        });
    }


    @Override
    public void onItemClick(View v, int position) {
        // matchcls selects the route. "C" passes the whole item to the chat screen. "5" passes
        // subid to the news screen. "1" and "D" first fetch data by subid. Any other value does
        // nothing.
        if ("C".equals(mData.get(position).getMatchcls())) {
            Intent canter = new Intent(activity, ChatCollectiontDetailsActivity.class);

            canter.putExtra("Convisonmy", mData.get(position));
            activity.startActivity(canter);
        } else if ("5".equals(mData.get(position).getMatchcls())) {
            Intent inten = new Intent(activity, ContentNewsDetailActivity.class);
            inten.putExtra("id", mData.get(position).getSubid());
            activity.startActivity(inten);
        } else if ("1".equals(mData.get(position).getMatchcls())) {
            openFoodDetails(mData.get(position).getSubid(), position);
        } else if ("D".equals(mData.get(position).getMatchcls())) {
            getClassRoomData(mData.get(position).getSubid());
        }

    }

    private class ViewHolder extends BaseViewHolder {
        SquareImageView circleImageView;
        TextView tv_name;
        TextView tv_delect;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Written by getFoodHandler on each successful first lookup. mgetFoodHandler uses its own
     * local variable instead.
     */
    private Food openFood;



    /**
     * First step of the food route: asks the server for the food by id, and getFoodHandler then
     * decides whether a second lookup is needed.
     */
    protected void openFoodDetails(String id, final int position) {
        HttpRequestTask getFoodTask = new HttpRequestTask(getFoodHandler);
        getFoodTask.setObjClass(JsonResultFood.class);

        List<NameValuePair> getFoods = new ArrayList<NameValuePair>();
        getFoods.add(new BasicNameValuePair("id", id));
        getFoodTask.execute(new TaskParameters("/G020602o", getFoods));
    }

    /**
     * Opens the loading dialog in onPreExecute and closes it first thing in onPostExecute, so it
     * is dismissed whatever the outcome.
     */
    private HttpTaskHandler getFoodHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(activity);
        }

        @Override
        public void onProgressUpdate(Integer... progresses) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                openFood = ((JsonResultFood) result).getData();

                // A failed result, a null food, or a null or empty food1 all end in the same error
                // toast.
                if (openFood == null || openFood.getFood1() == null || "".equals(openFood.getFood1())) {
                    MsgUtil.ToastError();
                } else {
                    MsgUtil.LogTag("foodid=" + openFood.getFood1());
                    // food1 "01" opens FoodDetailActivity and "02" opens FoodMealetailActivity
                    // straight away. Every other code triggers a second request by the returned
                    // foodid, handled by mgetFoodHandler.
                    if ("01".equals(openFood.getFood1())) {
                        Intent intent = new Intent(activity, FoodDetailActivity.class);
                        intent.putExtra("food", openFood);
                        activity.startActivity(intent);
                    } else if ("02".equals(openFood.getFood1())) {
                        Intent intent = new Intent(activity, FoodMealetailActivity.class);
                        intent.putExtra("food", openFood);
                        activity.startActivity(intent);
                    } else {
                        getFood(openFood.getFoodid());
                    }

                }
            } else {
                MsgUtil.ToastError();
            }
        }
    };

    /**
     * Second food lookup, sent to the same endpoint as openFoodDetails with the returned foodid,
     * so mgetFoodHandler can choose among the wider set of detail screens.
     */
    private void getFood(String Foodid) {
        HttpRequestTask getFoodTask = new HttpRequestTask(mgetFoodHandler);
        getFoodTask.setObjClass(JsonResultFood.class);

        List<NameValuePair> getFoods = new ArrayList<NameValuePair>();
        getFoods.add(new BasicNameValuePair("id", Foodid));
        getFoodTask.execute(new TaskParameters("/G020602o", getFoods));
    }

    private HttpTaskHandler mgetFoodHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(activity);
        }

        @Override
        public void onProgressUpdate(Integer... progresses) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                // Stays null until a branch below picks a screen. Branches with no match return
                // early, so it is never null when it reaches the shared putExtra.
                Intent intent = null;
                Food openFood = ((JsonResultFood) result).getData();

                if (openFood == null || openFood.getFood1() == null || "".equals(openFood.getFood1())) {
                    MsgUtil.ToastError();
                } else {
                    // Checks food2 "24" or "25", and Tools.isPrescriptionFood1, before any food1
                    // code. A prescription match wins over the plain "01" and "02" branches below.
                    if ("24".equals(openFood.getFood2()) || "25".equals(openFood.getFood2())
                            || Tools.isPrescriptionFood1(openFood.getFood1())) {
                        intent = new Intent(activity, PrescationFoodDetailActivity.class);

                    } else if ("01".equals(openFood.getFood1())) {
                        intent = new Intent(activity, FoodDetailActivity.class);
                    } else if ("02".equals(openFood.getFood1())) {
                        intent = new Intent(activity, MealDetailActivity.class);
                    } else if ("16".equals(openFood.getFood1())) {
                        intent = new Intent(activity, SpecialFoodDetailActivity.class);
                    } else if ("05".equals(openFood.getFood1())) {
                        intent = new Intent(activity, MedicalDetailActivity.class);
                    } else if ("03".equals(openFood.getFood1())) {
                        intent = new Intent(HApplication.getInstance(), SpecialFoodDetailActivity.class);
                        intent.putExtra("food", openFood);
                    } else if ("04".equals(openFood.getFood1())) {
                        intent = new Intent(HApplication.getInstance(), NutrimentDetailActivity.class);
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
                    } else if ("14".equals(openFood.getFood1())) {
                        intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                        intent.putExtra("food", openFood);
                    } else if ("15".equals(openFood.getFood1())) {
                        intent = new Intent(HApplication.getInstance(), PrescationFoodDetailActivity.class);
                        intent.putExtra("food", openFood);
                    } else if ("45".equals(openFood.getFood1())) {
                        intent = new Intent(HApplication.getInstance(), FoodMenuDetailActivity.class);
                        intent.putExtra("food", openFood);
                    } else {
                        MsgUtil.ToastError();
                        return;
                    }

                    // Gives every chosen screen the food under "food". The branches that already
                    // added it are simply overwritten with the same value.
                    intent.putExtra("food", openFood);
                    // Started for a result with REQUEST_FIND_OPEN_DETAIL so the hosting activity
                    // can react when the detail screen closes, unlike the direct starts in
                    // getFoodHandler.
                    activity.startActivityForResult(intent, ConstantUtil.REQUEST_FIND_OPEN_DETAIL);
                }
            } else {
                MsgUtil.ToastError();
            }
        }
    };

    /**
     * Implemented by the host to remove the item at the given position; this adapter does not
     * change mData itself.
     */
    public interface OnDelectListener {
        void delctType(int position);
    }

    public void setOnDelectListener(OnDelectListener onDelectListener) {
        this.onDelectListener = onDelectListener;
    }


    /**
     * Fetches the item's conversation by id. The reply is parsed as ClassRoomDetailsBean, the
     * class chatZeroHandler casts to.
     */
    private void getClassRoomData(String id) {
        List<NameValuePair> conversationList = new ArrayList<NameValuePair>();
        conversationList.add(new BasicNameValuePair("id", id));

        HttpRequestTask conversationTask = new HttpRequestTask(chatZeroHandler);
        conversationTask.setObjClass(ClassRoomDetailsBean.class);
        conversationTask.execute(new TaskParameters("/getConversation", conversationList));

    }

    private HttpTaskHandler chatZeroHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(activity);
        }

        @Override
        public void onProgressUpdate(Integer... progresses) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                ClassRoomDetailsBean conversationList = (ClassRoomDetailsBean) result;

                // The player opens only when exactly one record comes back, and that record is
                // passed as "data". A null list or any other count is only logged, with no message
                // to the user.
                if (conversationList.getData() != null && conversationList.getData().size() == 1) {
                    activity.startActivity(new Intent(activity, ClassRoomPlayerActivity.class).putExtra("data", (Serializable) conversationList.getData().get(0)));
                } else {
                    Log.e("tag4", "出错了");
                }
            } else {
                // On failure the server's own message is shown instead of the generic error toast
                // used by the food handlers.
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

}

/*
 * Builds and drives a two-column drop-down picker for goods categories, turning a selected
 * category code into second- and third-level list positions and reporting the user's choice
 * through FiltrateCodeListener. The constructor resolves the initial code into positions, builds
 * the PopupWindow, then wires the adapters and click handlers. Each list reserves row 0 for an
 * "all" entry, so positions are 1-based into twoData and threeData. The twoPosition/threePosition
 * pair tracks what the user is browsing, while twoPositionStart/threePositionStart hold the last
 * committed choice that showPopupWindow restores.
 */
package com.dorvinor.health.android.activity.activity4.sports;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.firstGoodsClassify.ChildrenThree;
import com.dorvinor.health.android.entity.firstGoodsClassify.ChildrenTwo;
import com.dorvinor.health.android.utils.UnitConversionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类筛选工具类
 */

public class GoodsFiltrateUtils {


    private Activity activity;
    private String code;  // 选中的分类code

    private String codename;  // 分类名字

    private View dropDownView;  // 下拉菜单依附的view
    private PopupWindow popupWindow;

    private ListView lv_left;
    private ListView lv_right;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    /**
     * twoData is the list the caller passed in, not a copy; threeData is replaced by whichever
     * second-level entry's children are being shown.
     */
    private List<ChildrenTwo> twoData = new ArrayList<>();
    private List<ChildrenThree> threeData = new ArrayList<>();
    /**
     * Working selections: 0 means the "全部分类" row, and n means element n-1 of the matching list.
     */
    private int twoPosition = 0;
    private int threePosition = 0;

    private FiltrateCodeListener filtrateCodeListener;
    private String filtrateTitle;


    public GoodsFiltrateUtils(Activity activity, View dropDownView, String code, String codeName, List<ChildrenTwo> childrenTwoList) {
        this.activity = activity;
        this.code = code;
        this.codename = codeName;
        this.twoData = childrenTwoList;
        this.dropDownView = dropDownView;
        // Only a six-character code is resolved. For example, "010203" looks up second-level code
        // "0102", then the full code among that entry's children. Any other code leaves both
        // positions at 0.
        if (code != null && (code.length() == 6) && childrenTwoList != null) {
            String childtwo = code.substring(0, 4);
            for (int i = 0; i < childrenTwoList.size(); i++) {
                if (childrenTwoList.get(i).getCode().equals(childtwo)) {
                    // Plus one because row 0 of the left list is the "all" row; a match at index 2
                    // gives twoPosition 3.
                    twoPosition = i + 1;
                    break;
                }
            }
            // 二级分类没有匹配到时不查找三级分类
            if (twoPosition > 0) {
                List<ChildrenThree> list = childrenTwoList.get(twoPosition - 1).getChildren();
                String childthree = code;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getCode().equals(childthree)) {
                        threePosition = j + 1;
                        // threeData is filled only when the full code matches. If only the second
                        // level matches, the right list stays empty apart from its "all" row.
                        threeData.addAll(list);
                        break;
                    }
                }
            }
        }
        // The resolved positions become the committed selection, so the first showPopupWindow
        // highlights the incoming code.
        twoPositionStart = twoPosition;  // 初始化
        threePositionStart = threePosition;
        // initPopupWindow must run first, because initPopupWindowData sets adapters on the
        // ListViews it inflates.
        initPopupWindow();
        initPopupWindowData();
    }

    private void initPopupWindow() {
        // 应用可显示的高度
        Rect outRect1 = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
        int statusBarHeight = outRect1.top;  // 状态栏的高度
        // Subtracted along with the status bar so the popup fills the screen below it; 92dp is
        // converted to pixels for the device density.
        int otherHeight = UnitConversionUtils.dip2px(activity, 92);
        View popView = LayoutInflater.from(activity).inflate(R.layout.popup_goods_classify_layout, null);
        lv_left = popView.findViewById(R.id.lv_left);
        lv_right = popView.findViewById(R.id.lv_right);
        View view = popView.findViewById(R.id.view);
        // Tapping this view closes the popup, which also fires the dismiss callback below.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDisplayMetrics().heightPixels - statusBarHeight - otherHeight);
        ColorDrawable dw = new ColorDrawable(0x10AB82FF);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        // Fires on every dismissal, whether from a pick, the overlay view or an outside touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (filtrateCodeListener != null) {
                    filtrateCodeListener.onPopupWindowDismiss();
                }
            }
        });
        ViewGroup.LayoutParams lp = lv_left.getLayoutParams();
        // 设置左侧列表的宽度
        lp.width = activity.getResources().getDisplayMetrics().widthPixels / 2;
        lv_left.setLayoutParams(lp);
        LinearLayout ll = popView.findViewById(R.id.ll_window_lv);
        ViewGroup.LayoutParams lp_ll = ll.getLayoutParams();
        // With more than 7 second-level rows, the container is capped at 3/5 of screen height in
        // integer math, e.g. 1920 / 5 * 3 = 1152 px.
        if (twoData != null && twoData.size() > 7) {
            lp_ll.height = activity.getResources().getDisplayMetrics().heightPixels / 5 * 3;
            ll.setLayoutParams(lp_ll);
        }
    }

    private void initPopupWindowData() {
        leftAdapter = new LeftAdapter();
        lv_left.setAdapter(leftAdapter);
        rightAdapter = new RightAdapter();
        lv_right.setAdapter(rightAdapter);
        // With no category resolved there is nothing to show on the right, so only the left column
        // appears.
        if (twoPosition == 0 && threePosition == 0) {
            lv_right.setVisibility(View.GONE);
        }
        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                twoPosition = position;
                leftAdapter.notifyDataSetChanged();
                // Choosing a real second-level row only browses. It shows that entry's children
                // but commits nothing until a right-hand row is tapped.
                if (position != 0) {
                    lv_right.setVisibility(View.VISIBLE);
                    threePosition = -1;
                    threeData = twoData.get(position - 1).getChildren();
                    rightAdapter.notifyDataSetChanged();
                } else {
                    lv_right.setVisibility(View.GONE);
                    // Choosing "all" commits a reset, so the next showPopupWindow opens with
                    // nothing selected.
                    twoPositionStart = 0;
                    threePositionStart = 0;
                    if (filtrateCodeListener != null) {
                        // Reports the code's first two characters, e.g. "01" for "010203", with
                        // the fixed title "全部".
                        filtrateCodeListener.onFiltrateCode(code.substring(0, 2), "全部");
                    }
                    popupWindow.dismiss();
                }
            }
        });

        lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                threePosition = position;
                rightAdapter.notifyDataSetChanged();
                // A right-hand tap commits both levels, so reopening the popup highlights this
                // pair.
                twoPositionStart = twoPosition;  // 单击记录
                threePositionStart = threePosition;
                if (filtrateCodeListener != null) {
                    // Row 0 selects the whole second-level category, so its own code and name are
                    // reported instead of a child's.
                    if (position == 0) {
                        filtrateCodeListener.onFiltrateCode(twoData.get(twoPosition - 1).getCode(), twoData.get(twoPosition - 1).getName());
                    } else {
                        filtrateCodeListener.onFiltrateCode(threeData.get(position - 1).getCode(), threeData.get(position - 1).getName());
                    }
                }
                popupWindow.dismiss();
            }
        });
    }

    // 点击回显示
    private int twoPositionStart = 0;
    private int threePositionStart = 0;

    /**
     * 显示popupwindow
     */
    public void showPopupWindow() {
        // Throws away any left-column browsing that was not committed, putting the view back on
        // the last confirmed choice.
        twoPosition = twoPositionStart;  // 刷新
        threePosition = threePositionStart;
        popupWindow.showAsDropDown(dropDownView, 0, 0);
        leftAdapter.notifyDataSetChanged();
        if (twoPosition == 0 && threePosition == 0) {
            lv_right.setVisibility(View.GONE);
        }
        // Reloads the committed entry's children, because browsing may have left threeData
        // pointing at another entry.
        if (twoPosition > 0) {
            threeData = twoData.get(twoPositionStart - 1).getChildren();    //回显初始化
        }
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Backs the left column with one extra leading "全部分类" row. getView inflates a fresh row on
     * every call instead of reusing convertView.
     */
    class LeftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return twoData.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_lv_person_goods, null, false);
            TextView tv_title = view.findViewById(R.id.tv_title);
            // The highlight follows the browsed position, so it moves as soon as the user taps a
            // row.
            if (twoPosition == position) {
                tv_title.setTextColor(Color.parseColor("#28d5bc"));
            }
            if (position == 0) {
                tv_title.setText("全部分类");
            } else {
                if (!TextUtils.isEmpty(twoData.get(position - 1).getName())) {
                    tv_title.setText(twoData.get(position - 1).getName());
                }
            }
            return view;
        }
    }

    /**
     * Backs the right column with the children in threeData, plus a leading "全部分类" row at position
     * 0.
     */
    class RightAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return threeData.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_lv_person_goods, null, false);
            TextView tv_title = view.findViewById(R.id.tv_title);
            // Highlights only when the browsed left row is the committed one. With committed (3,
            // 2), browsing left row 5 highlights no right row.
            if (twoPosition == twoPositionStart && threePositionStart == position) { // 2、3级分类编号都对的上
                tv_title.setTextColor(Color.parseColor("#28d5bc"));
            }
            if (position == 0) {
                tv_title.setText("全部分类");
            } else {
                if (!TextUtils.isEmpty(threeData.get(position - 1).getName())) {
                    tv_title.setText(threeData.get(position - 1).getName());
                }
            }
            return view;
        }
    }

    public void setOnFiltrateCodeListener(FiltrateCodeListener lis) {
        filtrateCodeListener = lis;
    }

    /**
     * onFiltrateCode receives the chosen code and display title; onPopupWindowDismiss runs after
     * any close.
     */
    public interface FiltrateCodeListener {
        void onFiltrateCode(String code, String title);

        void onPopupWindowDismiss();
    }
}

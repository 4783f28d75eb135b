/*
 * Lets the user rate a service order with a good or bad choice, a star rating, selectable tag
 * chips and free text, then posts it to "/tbserviceitem/addComment". onCreate reads the order ids
 * and an optional earlier evaluation from the intent, then fetches the tag list. When that fetch
 * succeeds, one chip is built per tag, and if an earlier evaluation was passed every control is
 * pre-filled from it. Each chip stores its list index as its view tag, which submission and
 * prefill use to map back into commentTagBean. On a successful post the launching intent is
 * returned with RESULT_OK and the position extra.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.bean.EvaluateBean;
import com.dorvinor.health.android.entity.bean.ServiceCommentTagBean;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.UnitConversionUtils;
import com.dorvinor.health.android.view.AutoNewLineLayout;
import com.dorvinor.health.android.view.LoadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddCommentActivity extends BaseActivity {

    private LoadView load_view;
    private RadioButton rb_good;
    private RadioButton rb_bad;
    private AutoNewLineLayout auto_ll;
    private EditText et_comment;
    private SimpleRatingBar ratingBar;
    /**
     * Order detail id from the "orderdetailid" extra, sent unchanged with the comment.
     */
    private String orderdetailId;
    /**
     * Caller-supplied position, defaulting to 0, which is put back unchanged into the result
     * intent.
     */
    private int position;
    private String serviceitemid;
    /**
     * Tag list returned by the server, null until getTagComment succeeds; chip tags are indexes
     * into its list.
     */
    private ServiceCommentTagBean commentTagBean;
    /**
     * Earlier evaluation used for prefill, or null for a new comment, in which case initevaluate
     * is skipped.
     */
    private EvaluateBean.Data evaluateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);
        setThisTitle("服务评价");
        orderdetailId = getIntent().getStringExtra("orderdetailid");
        position = getIntent().getIntExtra("position", 0);
        serviceitemid = getIntent().getStringExtra("serviceitemid");
        evaluateBean = (EvaluateBean.Data) getIntent().getSerializableExtra("evaluateBean");
        load_view = (LoadView)findViewById(R.id.load_view);
        rb_good=(RadioButton)findViewById(R.id.rb_good);
        rb_bad=(RadioButton)findViewById(R.id.rb_bad);
        ratingBar=(SimpleRatingBar)findViewById(R.id.rating_bar);
        auto_ll=(AutoNewLineLayout)findViewById(R.id.auto_ll);
        et_comment=(EditText)findViewById(R.id.et_comment);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission only requires one of the two radio buttons to be checked; the star
                // rating, tags and text may all be left empty.
                if (!rb_good.isChecked() && !rb_bad.isChecked()) {
                    MsgUtil.ToastShort("请先选择评价");
                } else {
                    summitComment();
                }
            }
        });
        getTagComment();
    }

    /**
     * 提交评论
     */
    private void summitComment() {
        HttpRequestTask contentRequestTask = null;
        StringBuilder stringBuilder = new StringBuilder();
        boolean havaValut = false;
        // Appends the microid of each selected chip with a trailing comma. For example, chips 0
        // and 2 with microids a and c give "a,c,". havaValut records that at least one chip was
        // chosen.
        for (int i = 0; i < auto_ll.getChildCount(); i++) {
            TextView textView = (TextView) auto_ll.getChildAt(i);
            if (textView.isSelected()) {
                // The view tag is the Integer index set in initCommentTagData, so the chip at
                // index 2 maps to list entry 2.
                ServiceCommentTagBean.CommentTagList commentTag = commentTagBean.getData().getList().get((int) textView.getTag());
                stringBuilder.append(commentTag.getMicroid() + ",");
                havaValut = true;
            }

        }
        contentRequestTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {
                Tools.showLoading(AddCommentActivity.this);
            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onPostExecute(JsonResult result) {
                // Dismisses the loading dialog from onPreExecute whether the post succeeds or
                // fails.
                Tools.disShowDialog();
                if (result.isSucess()) {
                    MsgUtil.ToastShort("评论成功");
                    // Reuses the launching intent as the result, so its original extras go back
                    // along with position.
                    Intent intent = getIntent();
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    MsgUtil.ToastShort(result.getMessage());
                }


            }
        });

        contentRequestTask.setObjClass(JsonResult.class);

        List<NameValuePair> contentList = new ArrayList<>();
        // The rating is cast to int, so 3.5 stars is sent as "3".
        contentList.add(new BasicNameValuePair("star", (int) ratingBar.getRating() + ""));
        contentList.add(new BasicNameValuePair("orderdetailid", orderdetailId));
        // Sends "1" when good is checked and "2" otherwise; the click check guarantees one of the
        // two is checked.
        contentList.add(new BasicNameValuePair("commentcls", rb_good.isChecked() ? "1" : "2"));
        // Guarded by havaValut because with no chip selected the builder is empty and length() - 1
        // would be -1.
        if (havaValut)
            contentList.add(new BasicNameValuePair("microid", stringBuilder.substring(0, stringBuilder.length() - 1)));//去除多余的逗号
        contentList.add(new BasicNameValuePair("content", et_comment.getText().toString()));
        contentRequestTask.execute(new TaskParameters("/tbserviceitem/addComment", contentList));

    }

    /**
     * 初始化评论标签
     */

    private void initCommentTagData() {
        // Builds one chip per tag in list order, so child i of auto_ll always matches list entry
        // i.
        int i = 0;
        for (i = 0; i < commentTagBean.getData().getList().size(); i++) {
            TextView textView = new TextView(this);
            ServiceCommentTagBean.CommentTagList tag = commentTagBean.getData().getList().get(i);
            textView.setText(tag.getMicrovalue());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setPadding(UnitConversionUtils.dip2px(this, 15), UnitConversionUtils.dip2px(this, 5),
                    UnitConversionUtils.dip2px(this, 15), UnitConversionUtils.dip2px(this, 5));
            textView.setClickable(true);
            // Both the background drawable and the colour list react to the selected state, so
            // setSelected alone changes how a chip looks.
            textView.setBackgroundResource(R.drawable.select_color_blue_select);
            ColorStateList csl = getResources().getColorStateList(R.color.shape_color_while_gray_select);
            textView.setTextColor(csl);
            textView.setTag(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the chip; summitComment later reads isSelected on every child to
                    // collect the chosen tags.
                    if (v.isSelected())
                        v.setSelected(false);
                    else
                        v.setSelected(true);

                }
            });
            auto_ll.addView(textView);
        }
    }

    /**
     * 加载评论标签
     */
    private void getTagComment() {
        HttpRequestTask contentRequestTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onProgressUpdate(Integer... values) {
            }

            @Override
            public void onPostExecute(JsonResult result) {
                // The loading view is completed before the result is checked; on failure it then
                // switches to the error view.
                load_view.loadComplete();
                if (result.isSucess()) {
                    commentTagBean = (ServiceCommentTagBean) result;
                    // Chips must exist before initevaluate runs, since that method selects them by
                    // child index.
                    initCommentTagData();
                    if (evaluateBean != null) {
                        initevaluate();
                    }
                } else {
                    MsgUtil.ToastShort(result.getMessage());
                    load_view.errorNet();
                }
            }
        });

        contentRequestTask.setObjClass(ServiceCommentTagBean.class);

        List<NameValuePair> contentList = new ArrayList<>();
        // Asks for the fixed group "08" filtered by the service item id passed in the intent.
        contentList.add(new BasicNameValuePair("groupid", "08"));
        contentList.add(new BasicNameValuePair("serviceitemid", serviceitemid));
        contentRequestTask.execute(new TaskParameters("/getCommentFieldList", contentList));
    }

    private void initevaluate() {
        // A commentcls of "1" checks good, any other non-empty value checks bad, and an empty
        // value clears both, so submitting would then prompt for a choice again.
        if (!TextUtils.isEmpty(evaluateBean.getCommentcls())) {
            if ("1".equals(evaluateBean.getCommentcls())) {
                rb_good.setChecked(true);
                rb_bad.setChecked(false);
            } else {
                rb_good.setChecked(false);
                rb_bad.setChecked(true);
            }
        } else {
            rb_good.setChecked(false);
            rb_bad.setChecked(false);
        }
        ratingBar.setRating(evaluateBean.getStar());
        et_comment.setText(evaluateBean.getContent());
        if (!TextUtils.isEmpty(evaluateBean.getFlag())) {
            String[] split = evaluateBean.getFlag().split(",");
            List<String> strings = Arrays.asList(split);
            // The flag holds comma-separated microids; for example "a,c" selects each chip whose
            // list entry has microid a or c, relying on child i matching entry i.
            for (int i = 0; i < auto_ll.getChildCount(); i++) {
                TextView childAt = (TextView) auto_ll.getChildAt(i);
                String microid = commentTagBean.getData().getList().get(i).getMicroid();
                if (strings.contains(microid)) {
                    childAt.setSelected(true);
                }
            }
        }
    }
}

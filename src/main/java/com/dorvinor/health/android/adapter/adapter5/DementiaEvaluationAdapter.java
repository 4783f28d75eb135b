/*
 * Renders an assessment questionnaire in which each template item becomes a single-choice list, a
 * free-text field or a date field. All answers are gathered into one JSON object keyed by each
 * item's group id. The constructor parses the initial answer JSON, and binding fills each field
 * from it through getValue. User edits, date picks and selectedMe write back through putValue.
 * Before submitting, the host calls needInfoIsExist to check mandatory items and reads
 * asJsonObject for the collected answers.
 */
package com.dorvinor.health.android.adapter.adapter5;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.bean.DementiaEvaluationBean;
import com.dorvinor.health.android.utils.MsgUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DementiaEvaluationAdapter extends RecyclerView.Adapter {

    /**
     * Raw answer JSON as passed in. The constructor parses it at once, so it must be a JSON object
     * string, or construction throws.
     */
    private String answerJsonData;
    private Context context;
    private List<DementiaEvaluationBean.Dementiaevaltemplet> evaluationList;

    public DementiaEvaluationAdapter(Context context,List<DementiaEvaluationBean.Dementiaevaltemplet> evaluationList,String answer) {
        this.context = context;
        this.evaluationList = evaluationList;
        answerJsonData = answer;
        asJsonObject = new JsonParser().parse(answerJsonData).getAsJsonObject();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // View types come from getItemViewType, which only yields 0, 1 or 2, so one of these cases
        // always matches.
        switch (viewType){
            case 0:
                holder = new OneChoiceHolder(LayoutInflater.from(context).inflate(R.layout.item_answer_one_choice,parent,false));
                break;
            case 1:
                holder = new BasicInputHolder(LayoutInflater.from(context).inflate(R.layout.item_answer_basic_input,parent,false));
                break;
            case 2:
                holder = new BirthdayInputHolder(LayoutInflater.from(context).inflate(R.layout.item_answer_birthday_input,parent,false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final int itemViewType = getItemViewType(position);

        if (itemViewType == 0){
            OneChoiceHolder oneChoiceHolder = (OneChoiceHolder) holder;
            oneChoiceHolder.tv_title.setText(evaluationList.get(position).getTextvalue());

            //子标题
            OneChoiceAdapter oneChoiceAdapter = new OneChoiceAdapter(context,evaluationList.get(position).getDementiaevaltempletParam(),this);

            // A fresh nested adapter is built on every bind from the item's option parameters, and
            // this adapter is passed to it as well.
            oneChoiceHolder.lv_one_choice.setAdapter(oneChoiceAdapter);


        } else if(itemViewType == 1){
            final BasicInputHolder basicInputHolder = (BasicInputHolder) holder;
            basicInputHolder.tv_title.setText(evaluationList.get(position).getTextvalue());

            // Fills the field from the stored answer, or with "" when there is none.
            basicInputHolder.et_input.setText(getValue(evaluationList.get(position).getGroupid()));
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // During a later bind, setText fires the watcher left from the previous bind
                    // before that watcher is removed. Saving only while the field has focus keeps
                    // that text from being written under the old item's group id.
                    boolean hasFocus = basicInputHolder.et_input.hasFocus();
                    if (hasFocus) {
                        putValue(evaluationList.get(position).getGroupid(),s.toString());
                    }
                }
            };
            // The current watcher is kept in the view's tag so that the next bind of this recycled
            // holder can remove it. Without this, watchers would pile up and one edit would write
            // under every group id the holder has shown.
            if (basicInputHolder.et_input.getTag() != null && basicInputHolder.et_input.getTag() instanceof TextWatcher) {
                basicInputHolder.et_input.removeTextChangedListener((TextWatcher) basicInputHolder.et_input.getTag());
                basicInputHolder.et_input.setTag(textWatcher);
            } else {
                basicInputHolder.et_input.setTag(textWatcher);
            }
            basicInputHolder.et_input.addTextChangedListener(textWatcher);



        } else if(itemViewType == 2){
            final BirthdayInputHolder birthdayInputHolder = (BirthdayInputHolder) holder;
            birthdayInputHolder.tv_title.setText(evaluationList.get(position).getTextvalue());
            birthdayInputHolder.et_birthday.setText(getValue(evaluationList.get(position).getGroupid()));

            birthdayInputHolder.et_birthday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whether the title contains "生日" (birthday) decides the picker's default date
                    // when the field is empty.
                    showTimeSelected(birthdayInputHolder.et_birthday,evaluationList.get(position).getGroupid(),evaluationList.get(position).getTextvalue().contains("生日"));
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        return evaluationList.size();
    }

    @Override
    public int getItemViewType(int position) {

        int type = 0;

        // Input codes other than "0", "1" and "2" fall back to type 0, the single-choice layout.
        switch (evaluationList.get(position).getInputcls()){
            case "0":type = 0; break;
            case "1":type = 1; break;
            case "2":type = 2; break;
        }

        return type;
    }

    /**
     * Replaced by a new picker on every showTimeSelected call.
     */
    private TimePickerView pvTime;
    /**
     * Set by the constructor and read by the host for the collected answers; putValue writes into
     * it directly.
     */
    public JsonObject asJsonObject;


    /**
     * Opens a year-month-day wheel limited to the range from January 1 of the year 120 years back
     * through today. On confirmation it writes the chosen date as yyyy-MM-dd into both the field
     * and the answer JSON.
     */
    private void showTimeSelected(final EditText et_birthday,final String groupid,boolean isBirthday) {

        Calendar startDate = Calendar.getInstance();
        startDate.setTime(new Date());

        Calendar endDate = Calendar.getInstance();

        Calendar currentTime = Calendar.getInstance();

        // Existing text is parsed as yyyy-MM-dd. For "1985-03-07" the split gives 1985, 3 and 7,
        // and the month becomes 2 because Calendar months are zero-based.
        if (!TextUtils.isEmpty(et_birthday.getText())){
            String[] split = et_birthday.getText().toString().split("-");
            currentTime.set(Integer.parseInt(split[0]),Integer.parseInt(split[1])-1,Integer.parseInt(split[2]));
        } else {
            // With no text, a birthday item starts at the fixed date below (month index 5,
            // zero-based), and any other item starts at today.
            if (isBirthday){
                currentTime.set(1960,5,15);
            } else {
                currentTime.set(startDate.get(Calendar.YEAR),startDate.get(Calendar.MONTH),startDate.get(Calendar.DATE));
            }
        }
        //结束时间
        endDate.set(startDate.get(Calendar.YEAR),startDate.get(Calendar.MONTH),startDate.get(Calendar.DATE));
        // endDate had to be copied from startDate first, because this line overwrites startDate
        // with the lower bound. Swapping the two steps would make the end of the range the lower
        // bound too.
        startDate.set(endDate.get(Calendar.YEAR) - 120,0,1);

        pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Uses the same pattern the parser above expects, so a picked date can be reopened
                // and parsed back.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                et_birthday.setText(sdf.format(date));
                putValue(groupid,sdf.format(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("时间选择")//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(Color.BLUE)//标题文字颜色
                .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                .setCancelColor(Color.BLUE)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色 Night mode
                .setBgColor(Color.WHITE)//滚轮背景颜色 Night mode
                .setDate(currentTime)//默认选中时间
                .setRangDate(startDate,endDate)//起始终止年月日设定
                .setLabel("年","月","日","时","分","秒")//默认设置为年月日时分秒
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();

        pvTime.show();

    }

    /**
     *
     *                          holder
     *
     */

    class OneChoiceHolder extends RecyclerView.ViewHolder{

        ListView lv_one_choice;
        TextView tv_title;

        public OneChoiceHolder(View itemView) {
            super(itemView);
            lv_one_choice = (ListView) itemView.findViewById(R.id.lv_one_choice);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    class BasicInputHolder extends RecyclerView.ViewHolder{

        EditText et_input;
        TextView tv_title;

        public BasicInputHolder(View itemView) {
            super(itemView);
            et_input = (EditText) itemView.findViewById(R.id.et_input);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }



    class BirthdayInputHolder extends RecyclerView.ViewHolder{

        EditText et_birthday;
        TextView tv_title;

        public BirthdayInputHolder(View itemView) {
            super(itemView);
            et_birthday = (EditText) itemView.findViewById(R.id.et_birthday);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    //  JSon key => value

    public String getValue(final String str) {
        // A missing object or key yields "", which the binders and needInfoIsExist treat as
        // unanswered.
        String value = "";
        if (asJsonObject != null) {
            if (asJsonObject.isJsonObject()) {
                JsonElement element = asJsonObject.get(str);
                if (element != null) {
                    value = element.getAsString().toString();
                }
            }
        }
        return value;
    }

    /**
     * Adds or overwrites the string for the key, so the latest write for a group id wins.
     */
    public void putValue(final String key, final String ii) {
        asJsonObject.addProperty(key,ii);
    }

    /**
     * Checks items in list order and stops at the first mandatory one (mustcls "1") with no
     * answer. It shows a toast with that item's title and returns false. An empty list, or one
     * with every mandatory item answered, returns true.
     */
    public boolean needInfoIsExist(){
        boolean existed = true;

        for (DementiaEvaluationBean.Dementiaevaltemplet who : evaluationList){
            if ("1".equals(who.getMustcls())){// 是否必填
                if (TextUtils.isEmpty(getValue(who.getGroupid()))){

                    MsgUtil.ToastShort("请输入："+who.getTextvalue());
                    existed = false;
                    break;
                }

            }
        }
        return existed;
    }






    /**
     * Prefills the fixed keys a02, a03 and a04 from HApplication.member's nickname, sex code and
     * birth date. Blank values, and sex codes other than "1" or "2", are skipped. It then rebinds
     * all rows so the fields show the new answers.
     */
    public void selectedMe() {

        if (!TextUtils.isEmpty(HApplication.member.getNickname())){
            putValue("a02",HApplication.member.getNickname());
        }
        if ("1".equals(HApplication.member.getSexcls())){
            putValue("a03","1");
        } else if ("2".equals(HApplication.member.getSexcls())){
            putValue("a03","2");
        }
        if (!TextUtils.isEmpty(HApplication.member.getBirthdate())){
            putValue("a04",HApplication.member.getBirthdate());
        }

        notifyDataSetChanged();
    }
}

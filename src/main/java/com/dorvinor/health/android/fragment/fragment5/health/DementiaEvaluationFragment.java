/*
 * Loads the dementia evaluation template tree from the server, flattens it into its leaf entries,
 * and sorts those leaves into lists by the first letter of their text code. Only the basic-info
 * list is shown on screen. The adapter keeps a reference to that list, so reloading clears and
 * refills it in place and then calls notifyDataSetChanged. On submit, if the adapter reports that
 * the needed info is present, the answer JSON and the question and extra lists are sent to
 * DementiaEvaluationActivity for a result. The load callback uses load_view and the adapter, which
 * are both set up in initView.
 */
package com.dorvinor.health.android.fragment.fragment5.health;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.DementiaEvaluationActivity;
import com.dorvinor.health.android.adapter.adapter5.DementiaEvaluationAdapter;
import com.dorvinor.health.android.entity.bean.DementiaEvaluationBean;
import com.dorvinor.health.android.entity.bean.DementiaevalAnswer;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.LoadView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 老年痴呆评价
 */
public class DementiaEvaluationFragment extends BaseFragment {
    /**
     * Leaf templates in depth-first order, filled by sortEvaluationData and rebuilt on each
     * successful load.
     */
    private List<DementiaEvaluationBean.Dementiaevaltemplet> evaluationList = new ArrayList<>(); //所有评测专业模板集合

    /**
     * The adapter holds this same list object, so it is always cleared and refilled rather than
     * reassigned.
     */
    private ArrayList<DementiaEvaluationBean.Dementiaevaltemplet> baseEvaluationList = new ArrayList<>(); //基本信息集合
    /**
     * Declared as ArrayList so it can be put into the Intent as a Serializable extra.
     */
    private ArrayList<DementiaEvaluationBean.Dementiaevaltemplet> titleEvaluationList = new ArrayList<>(); //题目集合
    private ArrayList<DementiaEvaluationBean.Dementiaevaltemplet> otherEvaluationList = new ArrayList<>(); //需要附属条件的集合
    private DementiaEvaluationAdapter dementiaEvaluationAdapter;
    private LoadView load_view;
    /**
     * Top level of the server tree; it stays null until the first successful load.
     */
    private ArrayList<DementiaEvaluationBean.Dementiaevaltemplet> dementiaevaltempletAllList;

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dementia_evaluation, container, false);
        return view;
    }

    @Override
    public void initView() {
        RecyclerView recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        load_view = (LoadView) findViewById(R.id.load_view);
        load_view.setOnReloadDataListener(new LoadView.OnReloadDataListener() {
            @Override
            public void onReload() {
                delayLoad();
            }
        });
        // Returning false stops the list itself from scrolling vertically.
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // The adapter starts from an empty answer object serialized to JSON.
        dementiaEvaluationAdapter = new DementiaEvaluationAdapter(getActivity(), baseEvaluationList, new Gson().toJson(new DementiaevalAnswer()));
        recycler_view.setAdapter(dementiaEvaluationAdapter);

        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgUtil.LogTag("答案数据=" + dementiaEvaluationAdapter.asJsonObject.toString());
                //进入第二页就表明 用不需要附属信息或者 输入过附属信息
                if (dementiaEvaluationAdapter.needInfoIsExist()) {
                    MsgUtil.LogTag("说明长度=" + String.valueOf(otherEvaluationList));
                    // Uses request code 1; the answers come from the adapter's JSON object.
                    startActivityForResult(new Intent(getActivity(), DementiaEvaluationActivity.class).putExtra("answer",
                            dementiaEvaluationAdapter.asJsonObject.toString()).
                            putExtra("title", titleEvaluationList).putExtra("detail", otherEvaluationList), 1);
                }
            }
        });
    }

    @Override
    public void delayLoad() {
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
                // Hides the loading state whether the request succeeded or failed.
                load_view.loadComplete();
                if (result.isSucess()) {
                    // The cast expects the result to be the class given to setObjClass below.
                    DementiaEvaluationBean data = (DementiaEvaluationBean) result;
                    dementiaevaltempletAllList = data.getData();
                    // Clearing all four lists first means a reload does not duplicate entries.
                    evaluationList.clear();
                    baseEvaluationList.clear();
                    titleEvaluationList.clear();
                    otherEvaluationList.clear();
                    //遍历 将【基本信息】【题目】筛选出来
                    sortEvaluationData();
                    // Example: codes "a1", "b3", "c2", "d1" go to base, title, nowhere and other
                    // respectively, so entries starting with "c" are dropped from every list.
                    for (DementiaEvaluationBean.Dementiaevaltemplet dementiaevaltemplet : evaluationList) {
                        //当textcode以a开头为基本信息内容
                        if (dementiaevaltemplet.getTextcode().startsWith("a")) {
                            baseEvaluationList.add(dementiaevaltemplet);
                        } //当textcode以b开头为题目数据
                        else if (dementiaevaltemplet.getTextcode().startsWith("b")) {
                            titleEvaluationList.add(dementiaevaltemplet);
                        } else if (!dementiaevaltemplet.getTextcode().startsWith("c")) {
                            //最后留下的列表就是【需要附属条件的】
                            otherEvaluationList.add(dementiaevaltemplet);
                        }
                    }
                    // Only baseEvaluationList is bound to the adapter, so only basic-info rows
                    // redraw.
                    dementiaEvaluationAdapter.notifyDataSetChanged();
                } else {
                    // The reload listener set in initView calls delayLoad again from this error
                    // state.
                    load_view.errorNet();
                }
            }
        });
        queryTask.setObjClass(DementiaEvaluationBean.class);
        // The request carries an empty parameter list.
        queryTask.execute(new TaskParameters("/dementiaeval/dementiaevaltempletList", list));
    }

    /**
     * A top-level node with children is expanded by sortTest. A top-level leaf is added directly,
     * with its own textvalue as its title.
     */
    private void sortEvaluationData() {
        for (DementiaEvaluationBean.Dementiaevaltemplet elderevaltemplet : dementiaevaltempletAllList) {
            if (elderevaltemplet.getDementiaevaltempletContent()!=null && elderevaltemplet.getDementiaevaltempletContent().size()>0) {
                sortTest(elderevaltemplet);
            }else {
                elderevaltemplet.setMyTitle(elderevaltemplet.getTextvalue());
                evaluationList.add(elderevaltemplet);
            }
        }
    }

    /**
     * Recurses to any depth, and each leaf takes the textvalue of its direct parent as its title.
     * Example: parent P with children L1 (a leaf) and G (which holds leaf L2) adds L1 titled with
     * P's value, then L2 titled with G's value.
     */
    private void sortTest(DementiaEvaluationBean.Dementiaevaltemplet elderevaltemplet) {
        for (DementiaEvaluationBean.Dementiaevaltemplet elderevaltemplet1 : elderevaltemplet.getDementiaevaltempletContent()) {
            if (elderevaltemplet1.getDementiaevaltempletContent()!=null && elderevaltemplet1.getDementiaevaltempletContent().size()>0) {
                sortTest(elderevaltemplet1);
            }else {
                elderevaltemplet1.setMyTitle(elderevaltemplet.getTextvalue());
                evaluationList.add(elderevaltemplet1);
            }
        }
    }
}

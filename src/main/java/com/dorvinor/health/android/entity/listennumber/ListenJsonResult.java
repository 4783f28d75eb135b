/*
 * Extends JsonResult with a ListenJsonData payload created with each instance, so getData returns
 * an object unless setData(null) has been called.
 */
package com.dorvinor.health.android.entity.listennumber;

import com.dorvinor.health.android.task.result.JsonResult;

/**
 * Json结果，封装了数据
 *
 */
public class ListenJsonResult extends JsonResult {


    private ListenJsonData data=new ListenJsonData();

    public ListenJsonData getData() {
        return data;
    }

    public void setData(ListenJsonData data) {
        this.data = data;
    }
}

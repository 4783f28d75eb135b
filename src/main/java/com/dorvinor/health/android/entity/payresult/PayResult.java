/*
 * Extends JsonResult with an OrderRes payload held in data and exposed through a getter and
 * setter.
 */
package com.dorvinor.health.android.entity.payresult;

import com.dorvinor.health.android.task.result.JsonResult;

public class PayResult extends JsonResult {
    /**
     * Starts as a new OrderRes, so getData is non-null until setData is given null.
     */
    private OrderRes data = new OrderRes();

    public OrderRes getData() {
        return this.data;
    }

    public void setData(OrderRes data) {
        this.data = data;
    }
}

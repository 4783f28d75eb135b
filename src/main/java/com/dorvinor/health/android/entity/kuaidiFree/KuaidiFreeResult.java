/*
 * Extends JsonResult with a KuaidiFreeData payload that starts as a new empty instance, so getData
 * is non-null until setData(null).
 */
package com.dorvinor.health.android.entity.kuaidiFree;

import com.dorvinor.health.android.task.result.JsonResult;

public class KuaidiFreeResult extends JsonResult {
    private KuaidiFreeData data = new KuaidiFreeData();

    public KuaidiFreeData getData() {
        return data;
    }

    public void setData(KuaidiFreeData data) {
        this.data = data;
    }
}

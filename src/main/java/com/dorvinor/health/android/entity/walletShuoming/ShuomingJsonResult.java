/*
 * Extends JsonResult with a ShuomingData payload, created up front so getData returns an object
 * until setData is given something else.
 */
package com.dorvinor.health.android.entity.walletShuoming;

import com.dorvinor.health.android.task.result.JsonResult;

public class ShuomingJsonResult extends JsonResult{
private ShuomingData data=new ShuomingData();

public ShuomingData getData() {
	return data;
}

public void setData(ShuomingData data) {
	this.data = data;
}

}

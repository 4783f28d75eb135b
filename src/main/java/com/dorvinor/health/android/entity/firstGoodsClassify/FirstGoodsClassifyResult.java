/*
 * Extends JsonResult with a list of FirstGoodsClassifyData that is empty at start; the field has
 * package access, so same-package code can bypass getData and setData.
 */
package com.dorvinor.health.android.entity.firstGoodsClassify;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.ArrayList;
import java.util.List;

public class FirstGoodsClassifyResult extends JsonResult{
	List<FirstGoodsClassifyData> data=new ArrayList<FirstGoodsClassifyData>();

	public List<FirstGoodsClassifyData> getData() {
		return data;
	}

	public void setData(List<FirstGoodsClassifyData> data) {
		this.data = data;
	}
}

/*
 * Reply whose data field lists StoreBannerData entries; data is null until set.
 */
package com.dorvinor.health.android.entity.storeBanner;

import com.dorvinor.health.android.task.result.JsonResult;

import java.util.List;

public class StoreBannerResult extends JsonResult {

	private List<StoreBannerData> data;

	public List<StoreBannerData> getData() {
		return data;
	}

	public void setData(List<StoreBannerData> data) {
		this.data = data;
	}
}

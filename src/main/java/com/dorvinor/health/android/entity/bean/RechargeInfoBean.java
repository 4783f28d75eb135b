/*
 * Extends JsonResult with one Data payload carrying two separately typed objects: a JsonAlipay in
 * zfb_data and an OrderRes in wx_data. Either may be null if it was never set.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.entity.JsonAlipay;
import com.dorvinor.health.android.entity.payresult.OrderRes;
import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;

public class RechargeInfoBean extends JsonResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Because the field names keep their underscores, the accessors are getZfb_data, setZfb_data,
	 * getWx_data and setWx_data.
	 */
	public static class Data implements Serializable {

		private JsonAlipay zfb_data;
		private OrderRes wx_data;

		public JsonAlipay getZfb_data() {
			return zfb_data;
		}

		public void setZfb_data(JsonAlipay zfb_data) {
			this.zfb_data = zfb_data;
		}

		public OrderRes getWx_data() {
			return wx_data;
		}

		public void setWx_data(OrderRes wx_data) {
			this.wx_data = wx_data;
		}
	}
}

/*
 * Extends JsonResult with a Data object carrying three upload limits, two maximum lengths and one
 * maximum size, each held as a string.
 */
package com.dorvinor.health.android.entity.bean;

import com.dorvinor.health.android.task.result.JsonResult;

import java.io.Serializable;

public class VideoInfoBean extends JsonResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data implements Serializable {

		/**
		 * The limits are text, and no units are stated here. A caller comparing a file against
		 * them must parse each value and know its unit. An unset limit stays null rather than
		 * zero.
		 */
		private String upload_maxlength_movie;
		private String upload_maxlength_video;
		private String upload_maxsize_movie;

		public String getUpload_maxlength_movie() {
			return upload_maxlength_movie;
		}

		public void setUpload_maxlength_movie(String upload_maxlength_movie) {
			this.upload_maxlength_movie = upload_maxlength_movie;
		}

		public String getUpload_maxlength_video() {
			return upload_maxlength_video;
		}

		public void setUpload_maxlength_video(String upload_maxlength_video) {
			this.upload_maxlength_video = upload_maxlength_video;
		}

		public String getUpload_maxsize_movie() {
			return upload_maxsize_movie;
		}

		public void setUpload_maxsize_movie(String upload_maxsize_movie) {
			this.upload_maxsize_movie = upload_maxsize_movie;
		}
	}
}

/*
 * Response wrapper that adds a picture string and a list of ResultListEntity to JsonResult.
 * Neither field is initialised, so both getters return null until their setters run.
 */
package com.dorvinor.health.android.task.result;

import com.dorvinor.health.android.entity.prescription.ResultListEntity;

import java.util.List;

public class JsonResultExecriseResult extends JsonResult
{
	 private String picture;
	 private List<ResultListEntity> resultList;

	public void setPicture(String picture){
			this.picture = picture;
		}
	public void setResultList(List<ResultListEntity> resultList){
			this.resultList = resultList;
		}
	public String getPicture(){
			return picture;
		}
	public List<ResultListEntity> getResultList(){
			return resultList;
		}


}

/*
 * Pairs a picture with a list of ResultListEntity items and prints both through toString.
 */
package com.dorvinor.health.android.entity.prescription;

import java.io.Serializable;
import java.util.List;

public class Result implements  Serializable{
	private String picture;
	/**
	 * No default list is created, so getResultList returns null until setResultList is called.
	 */
	private List<ResultListEntity> resultList;
	public void setPicture(String picture){
		this.picture = picture;
	}
	public void setResultList(List<ResultListEntity> resultList){
		this.resultList = resultList;
	}
	public String getPicture(){
		return this.picture;
	}
	public List<ResultListEntity> getResultList(){
		return this.resultList;
	}
	@Override
	public String toString() {
		return "Result{" +
				"picture='" + picture + '\'' +
				", resultList=" + resultList +
				'}';
	}
}

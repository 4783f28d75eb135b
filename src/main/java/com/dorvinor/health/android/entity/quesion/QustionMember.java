/*
 * Holds a full name, a picture and a nested QoestionExpert, and is the type that ComitList keeps
 * in its member field.
 */
package com.dorvinor.health.android.entity.quesion;

import java.io.Serializable;

public class QustionMember implements Serializable {
	private String fullname;
	private String picture;
	/**
	 * Created eagerly, so getExpert is non-null until setExpert passes null.
	 */
	private QoestionExpert expert = new QoestionExpert();

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public QoestionExpert getExpert() {
		return expert;
	}

	public void setExpert(QoestionExpert expert) {
		this.expert = expert;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

}

/*
 * Models a nested face-attribute structure. It holds a list of Faces, each Faces holds one
 * Attributes object, and Attributes holds Age, Ethnicity, Facequality, Gender and Smile wrappers
 * that each carry a single value. Reading a value means walking faces, then attributes, then the
 * wrapper, and any link is null if it was never set.
 */
package com.dorvinor.health.android.entity.bean;

import java.io.Serializable;
import java.util.List;

public class DataBean implements Serializable {

	/**
	 * faces stays null until set, so callers must check it before iterating or taking the first
	 * element.
	 */
	private List<Faces> faces;

	public List<Faces> getFaces() {
		return faces;
	}

	public void setFaces(List<Faces> faces) {
		this.faces = faces;
	}

	public static class Age implements Serializable {

		/**
		 * The Age value is an int, so it cannot hold a fractional age, and it defaults to 0.
		 */
		private int value;

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}
	}

	public static class Attributes implements Serializable {

		private Age age;
		private Ethnicity ethnicity;
		private Facequality facequality;
		private Gender gender;
		private Smile smile;

		public Age getAge() {
			return age;
		}

		public void setAge(Age age) {
			this.age = age;
		}

		public Ethnicity getEthnicity() {
			return ethnicity;
		}

		public void setEthnicity(Ethnicity ethnicity) {
			this.ethnicity = ethnicity;
		}

		public Facequality getFacequality() {
			return facequality;
		}

		public void setFacequality(Facequality facequality) {
			this.facequality = facequality;
		}

		public Gender getGender() {
			return gender;
		}

		public void setGender(Gender gender) {
			this.gender = gender;
		}

		public Smile getSmile() {
			return smile;
		}

		public void setSmile(Smile smile) {
			this.smile = smile;
		}
	}

	public static class Ethnicity implements Serializable {

		/**
		 * Ethnicity and Gender hold text values, while Facequality and Smile hold doubles, so the
		 * value type differs by wrapper.
		 */
		private String value;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	public static class Facequality implements Serializable {

		/**
		 * This double defaults to 0.0, so an unset quality reads the same as a zero score.
		 */
		private double value;

		public double getValue() {
			return value;
		}

		public void setValue(double value) {
			this.value = value;
		}
	}

	public static class Faces implements Serializable {

		private Attributes attributes;

		public Attributes getAttributes() {
			return attributes;
		}

		public void setAttributes(Attributes attributes) {
			this.attributes = attributes;
		}
	}

	public static class Gender implements Serializable {

		private String value;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	public static class Smile implements Serializable {

		private double value;

		public double getValue() {
			return value;
		}

		public void setValue(double value) {
			this.value = value;
		}
	}
}

/*
 * A Serializable bean of seven strings: disease, medication and allergy histories, right and left
 * vision, and eye and pedicure examine names. Every field stays null until set, and no setter
 * checks or trims its value.
 */
package com.dorvinor.health.android.entity;

import java.io.Serializable;

public class PresentationEntity implements Serializable {

	private String diseaseHistory;
	/**
	 * Vision for each eye is kept as text, so a reading must be parsed before any numeric
	 * comparison.
	 */
	private String rightVision;
	private String leftVision;
	/**
	 * The two examine-name fields are single strings, not lists.
	 */
	private String eyeExamineNames;
	private String pedicureExamineNames;
	private String medicationHistory;
	private String allergyHistory;

	public String getDiseaseHistory() {
		return diseaseHistory;
	}

	public void setDiseaseHistory(String diseaseHistory) {
		this.diseaseHistory = diseaseHistory;
	}

	public String getRightVision() {
		return rightVision;
	}

	public void setRightVision(String rightVision) {
		this.rightVision = rightVision;
	}

	public String getLeftVision() {
		return leftVision;
	}

	public void setLeftVision(String leftVision) {
		this.leftVision = leftVision;
	}

	public String getEyeExamineNames() {
		return eyeExamineNames;
	}

	public void setEyeExamineNames(String eyeExamineNames) {
		this.eyeExamineNames = eyeExamineNames;
	}

	public String getPedicureExamineNames() {
		return pedicureExamineNames;
	}

	public void setPedicureExamineNames(String pedicureExamineNames) {
		this.pedicureExamineNames = pedicureExamineNames;
	}

	public String getMedicationHistory() {
		return medicationHistory;
	}

	public void setMedicationHistory(String medicationHistory) {
		this.medicationHistory = medicationHistory;
	}

	public String getAllergyHistory() {
		return allergyHistory;
	}

	public void setAllergyHistory(String allergyHistory) {
		this.allergyHistory = allergyHistory;
	}
}

/*
 * Holds five optional text fields of extra information: a heading, a description, a summary,
 * detail text and notes. Each starts as null and is read and written only through its own getter
 * and setter. The no-argument constructor sets nothing, so callers fill the fields one by one and
 * must allow for any of them still being null.
 */
package com.valdatix.sacpcmp;

public class AdditionalInfo {

	String AdditionalInfoHeading=null;
	String AdditionalInfoDescription=null;
	String AdditionalInfoSummery=null;
	String AdditionalInfoDetailInfo=null;
	String AdditionalInfoNotes=null;
	
	public AdditionalInfo()
	{
		
	}

	public String getAdditionalInfoHeading() {
		return AdditionalInfoHeading;
	}

	public void setAdditionalInfoHeading(String additionalInfoHeading) {
		AdditionalInfoHeading = additionalInfoHeading;
	}

	public String getAdditionalInfoDescription() {
		return AdditionalInfoDescription;
	}

	public void setAdditionalInfoDescription(String additionalInfoDescription) {
		AdditionalInfoDescription = additionalInfoDescription;
	}

	public String getAdditionalInfoSummery() {
		return AdditionalInfoSummery;
	}

	public void setAdditionalInfoSummery(String additionalInfoSummery) {
		AdditionalInfoSummery = additionalInfoSummery;
	}

	public String getAdditionalInfoDetailInfo() {
		return AdditionalInfoDetailInfo;
	}

	public void setAdditionalInfoDetailInfo(String additionalInfoDetailInfo) {
		AdditionalInfoDetailInfo = additionalInfoDetailInfo;
	}

	public String getAdditionalInfoNotes() {
		return AdditionalInfoNotes;
	}

	public void setAdditionalInfoNotes(String additionalInfoNotes) {
		AdditionalInfoNotes = additionalInfoNotes;
	}
	
}

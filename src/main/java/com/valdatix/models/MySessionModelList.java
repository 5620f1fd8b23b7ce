/*
 * Holds a decoded reply made of a list of MySessionModel entries and a Result block with the
 * call's outcome values. Each entry carries an activity's key, code and name, its date and times,
 * location, presenter and room text, and image data. Gson fills the fields through
 * @SerializedName, so the annotation strings, not the Java names, decide which JSON keys are read.
 * Every value is stored as received: dates and times stay strings, and nothing is parsed, sorted
 * or checked.
 */
package com.valdatix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MySessionModelList {

	/**
	 * Starts as an empty list, so when Gson builds this object through its no-argument constructor
	 * and the reply has no Groups key, getGroups() returns an empty list rather than null. An
	 * explicit JSON null, or setGroups(null), still replaces it with null.
	 */
	@SerializedName("Groups")
	ArrayList<MySessionModel> Groups = new ArrayList<MySessionModel>();
	/**
	 * Unlike Groups, this starts null, so callers need a null check before calling isSuccess().
	 */
	@SerializedName("Result")
	Result result = null;

	public ArrayList<MySessionModel> getGroups() {
		return Groups;
	}

	public void setGroups(ArrayList<MySessionModel> Groups) {
		this.Groups = Groups;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	/**
	 * Inner class, so code creating one with new needs an enclosing MySessionModelList. Each field
	 * keeps its null or false default when its key is absent.
	 */
	public class MySessionModel {
		/**
		 * The two image flags are independent booleans, and this class sets no rule between them.
		 */
		@SerializedName("DisplayListDefaultImage")
		boolean DisplayListDefaultImage = false;
		@SerializedName("DisplayListImage")
		boolean DisplayListImage= false;
		@SerializedName("ActivityCode")
		String ActivityCode= null;
		@SerializedName("ActivityKey")
		String ActivityKey= null;
		@SerializedName("ActivityName")
		String ActivityName= null;
		/**
		 * Date, StartTime and EndTime are separate strings kept alongside the UTC start and end
		 * values. None is derived from another here, so setting one leaves the others unchanged.
		 */
		@SerializedName("Date")
		String Date= null;
		@SerializedName("EndDateTimeUTC")
		String EndDateTimeUTC= null;
		@SerializedName("EndTime")
		String EndTime= null;
		@SerializedName("ImagePath")
		String ImagePath= null;
		@SerializedName("ImageUpdateDate")
		String ImageUpdateDate= null;
		@SerializedName("LocationLabel")
		String LocationLabel= null;
		/**
		 * Presenters and Rooms are each a single string, not a list, so several names arrive
		 * already joined in whatever form the reply uses.
		 */
		@SerializedName("Presenters")
		String Presenters= null;
		@SerializedName("Rooms")
		String Rooms= null;

		@SerializedName("StartDateTimeUTC")
		String StartDateTimeUTC= null;
		@SerializedName("StartTime")
		String StartTime= null;

		/**
		 * UpdateDate and ImageUpdateDate are separate strings, and nothing here compares them or
		 * keeps them in step.
		 */
		@SerializedName("UpdateDate")
		String UpdateDate= null;

		public boolean isDisplayListDefaultImage() {
			return DisplayListDefaultImage;
		}

		public void setDisplayListDefaultImage(boolean DisplayListDefaultImage) {
			this.DisplayListDefaultImage = DisplayListDefaultImage;
		}

		public boolean isDisplayListImage() {
			return DisplayListImage;
		}

		public void setDisplayListImage(boolean DisplayListImage) {
			this.DisplayListImage = DisplayListImage;
		}

		public String getActivityCode() {
			return ActivityCode;
		}

		public void setActivityCode(String ActivityCode) {
			this.ActivityCode = ActivityCode;
		}

		public String getActivityKey() {
			return ActivityKey;
		}

		public void setActivityKey(String ActivityKey) {
			this.ActivityKey = ActivityKey;
		}

		public String getActivityName() {
			return ActivityName;
		}

		public void setActivityName(String ActivityName) {
			this.ActivityName = ActivityName;
		}

		public String getDate() {
			return Date;
		}

		public void setDate(String Date) {
			this.Date = Date;
		}

		public String getEndDateTimeUTC() {
			return EndDateTimeUTC;
		}

		public void setEndDateTimeUTC(String EndDateTimeUTC) {
			this.EndDateTimeUTC = EndDateTimeUTC;
		}

		public String getEndTime() {
			return EndTime;
		}

		public void setEndTime(String EndTime) {
			this.EndTime = EndTime;
		}

		public String getImagePath() {
			return ImagePath;
		}

		public void setImagePath(String ImagePath) {
			this.ImagePath = ImagePath;
		}

		public String getImageUpdateDate() {
			return ImageUpdateDate;
		}

		public void setImageUpdateDate(String ImageUpdateDate) {
			this.ImageUpdateDate = ImageUpdateDate;
		}

		public String getLocationLabel() {
			return LocationLabel;
		}

		public void setLocationLabel(String LocationLabel) {
			this.LocationLabel = LocationLabel;
		}

		public String getPresenters() {
			return Presenters;
		}

		public void setPresenters(String Presenters) {
			this.Presenters = Presenters;
		}

		public String getRooms() {
			return Rooms;
		}

		public void setRooms(String Rooms) {
			this.Rooms = Rooms;
		}

		public String getStartDateTimeUTC() {
			return StartDateTimeUTC;
		}

		public void setStartDateTimeUTC(String StartDateTimeUTC) {
			this.StartDateTimeUTC = StartDateTimeUTC;
		}

		public String getStartTime() {
			return StartTime;
		}

		public void setStartTime(String StartTime) {
			this.StartTime = StartTime;
		}

		public String getUpdateDate() {
			return UpdateDate;
		}

		public void setUpdateDate(String UpdateDate) {
			this.UpdateDate = UpdateDate;
		}

	}

	/**
	 * Holds the same five keys as MatchMakingSettings.Result and
	 * MatchMakingProductsModel.ResultVal. Each model declares its own copy, so the types cannot be
	 * assigned to one another even though the JSON has the same shape.
	 */
	public class Result {

		/**
		 * Defaults to false, so a reply without IsSuccess returns false from isSuccess().
		 */
		@SerializedName("IsSuccess")
		boolean IsSuccess = false;
		@SerializedName("Message")
		String Message = null;
		@SerializedName("AdditionalData")
		String AdditionalData = null;
		@SerializedName("PrimaryKey")
		String PrimaryKey = null;
		@SerializedName("Status")
		String Status = null;

		public boolean isSuccess() {
			return IsSuccess;
		}

		/**
		 * The parameter shadows the field IsSuccess, so the write must go through this or the
		 * field would never change.
		 */
		public void setSuccess(boolean IsSuccess) {
			this.IsSuccess = IsSuccess;
		}

		public String getMessage() {
			return Message;
		}

		public void setMessage(String Message) {
			this.Message = Message;
		}

		public String getAdditionalData() {
			return AdditionalData;
		}

		public void setAdditionalData(String AdditionalData) {
			this.AdditionalData = AdditionalData;
		}

		public String getPrimaryKey() {
			return PrimaryKey;
		}

		public void setPrimaryKey(String PrimaryKey) {
			this.PrimaryKey = PrimaryKey;
		}

		public String getStatus() {
			return Status;
		}

		public void setStatus(String Status) {
			this.Status = Status;
		}

	}
}

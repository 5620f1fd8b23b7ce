/*
 * A plain bean that is filled through setters after the no-arg constructor and read through
 * getters, with compareTo giving the order by name inside a time slot.
 */
package com.valdatix.sacpcmp;

/**
 * One session row of the activities list, filled from an Activities.json entry. ELR_Name holds
 * the room names joined with ", ", and PresenterlistString the presenter text ("" when none).
 */
public class ActivitiesClass implements Comparable<ActivitiesClass> {

	/**
	 * Also the sort key used by compareTo.
	 */
	String EAC_ActivityName=null;
	/**
	 * UTC start and end kept as strings; nothing here parses them.
	 */
	String StartDateTimeUTC=null;
	String EndDateTimeUTC=null;
	String ELR_Name=null;
	String EAC_Imagepath=null;
	String PresenterlistString=null;
	String EAC_Date=null;
	/**
	 * Session key; per the notes model, a note on this session carries it as ProfileKey.
	 */
	String EAC_EventActivityKEY=null;
	/**
	 * Display texts set apart from the UTC fields, so nothing here keeps the two in step.
	 */
	String EAC_EndTime=null;
	String EAC_StartTime=null;
	/**
	 * Kept as one string; nothing here splits it.
	 */
	String KeyWords=null;
	boolean SAC_DisplayListImageFlag=false;
	boolean SAC_DisplayListDefaultImage=false;
	boolean Multitrack=false;
	String ColorCode=null;
	/**
	 * Both flags start false and change only through their setters; nothing here derives them from
	 * the notes or the schedule.
	 */
	boolean NoteAdded=false;
	boolean AddedToMySchedule=false;

	/**
	 * No field is set here, so every value stays null or false until its setter runs.
	 */
	public ActivitiesClass()
	{

	}

	/**
	 * Rows of one time slot are listed by activity name, ignoring case.
	 */
	@Override
	public int compareTo(ActivitiesClass other) {
		// String.valueOf turns a null name into the text "null", so no exception is thrown and an
		// unnamed session sorts as that word, for example after "Networking" and before "Opening".
		// Names equal apart from case give 0.
		return String.valueOf(EAC_ActivityName).compareToIgnoreCase(String.valueOf(other.EAC_ActivityName));
	}

	public String getEAC_ActivityName() {
		return EAC_ActivityName;
	}

	public void setEAC_ActivityName(String eAC_ActivityName) {
		EAC_ActivityName = eAC_ActivityName;
	}

	public String getStartDateTimeUTC() {
		return StartDateTimeUTC;
	}

	public void setStartDateTimeUTC(String startDateTimeUTC) {
		StartDateTimeUTC = startDateTimeUTC;
	}

	public String getEndDateTimeUTC() {
		return EndDateTimeUTC;
	}

	public void setEndDateTimeUTC(String endDateTimeUTC) {
		EndDateTimeUTC = endDateTimeUTC;
	}

	public String getELR_Name() {
		return ELR_Name;
	}

	public void setELR_Name(String eLR_Name) {
		ELR_Name = eLR_Name;
	}

	public String getEAC_Imagepath() {
		return EAC_Imagepath;
	}

	public void setEAC_Imagepath(String eAC_Imagepath) {
		EAC_Imagepath = eAC_Imagepath;
	}

	public String getPresenterlistString() {
		return PresenterlistString;
	}

	public void setPresenterlistString(String presenterlistString) {
		PresenterlistString = presenterlistString;
	}

	public String getEAC_Date() {
		return EAC_Date;
	}

	public void setEAC_Date(String eAC_Date) {
		EAC_Date = eAC_Date;
	}

	public String getEAC_EventActivityKEY() {
		return EAC_EventActivityKEY;
	}

	public void setEAC_EventActivityKEY(String eAC_EventActivityKEY) {
		EAC_EventActivityKEY = eAC_EventActivityKEY;
	}

	public String getEAC_EndTime() {
		return EAC_EndTime;
	}

	public void setEAC_EndTime(String eAC_EndTime) {
		EAC_EndTime = eAC_EndTime;
	}

	public String getEAC_StartTime() {
		return EAC_StartTime;
	}

	public void setEAC_StartTime(String eAC_StartTime) {
		EAC_StartTime = eAC_StartTime;
	}

	public String getKeyWords() {
		return KeyWords;
	}

	public void setKeyWords(String keyWords) {
		KeyWords = keyWords;
	}

	public void setSAC_DisplayListImageFlag(boolean sAC_DisplayListImageFlag) {
		SAC_DisplayListImageFlag = sAC_DisplayListImageFlag;
	}

	public void setSAC_DisplayListDefaultImage(boolean sAC_DisplayListDefaultImage) {
		SAC_DisplayListDefaultImage = sAC_DisplayListDefaultImage;
	}

	public void setMultitrack(boolean multitrack) {
		Multitrack = multitrack;
	}

	public void setColorCode(String colorCode) {
		ColorCode = colorCode;
	}

	public boolean isNoteAdded() {
		return NoteAdded;
	}

	public void setNoteAdded(boolean noteAdded) {
		NoteAdded = noteAdded;
	}

	public void setAddedToMySchedule(boolean addedToMySchedule) {
		AddedToMySchedule = addedToMySchedule;
	}

}

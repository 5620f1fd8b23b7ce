/*
 * Gson data model for an attendee list response: a top-level object holding the entries read from
 * the JSON key "Attendees" and a settings block read from "Settings". Gson matches fields by their
 * @SerializedName keys, so renaming a Java field is harmless but changing an annotation string
 * breaks parsing. Both nested types are non-static inner classes, so creating one in code needs an
 * enclosing AttendeeOnlineModel instance. Attendee entries order themselves by last name and then
 * first name, ignoring case, so sorting the list gives alphabetical order.
 */
package com.valdatix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AttendeeOnlineModel {
    /**
     * Stays null if the JSON has no "Attendees" key, so callers must null-check before iterating
     * or sorting it.
     */
    @SerializedName("Attendees")
    ArrayList<OnlineAttendeeList> OnlineAttList;

    /**
     * Stays null when "Settings" is absent, like the attendee list.
     */
    @SerializedName("Settings")
    AttendeeSetting Setting;

    public ArrayList<OnlineAttendeeList> getOnlineAttList() {
        return OnlineAttList;
    }

    public void setOnlineAttList(ArrayList<OnlineAttendeeList> onlineAttList) {
        OnlineAttList = onlineAttList;
    }

    public AttendeeSetting getSetting() {
        return Setting;
    }

    public void setSetting(AttendeeSetting setting) {
        Setting = setting;
    }



    /**
     * One attendee row; its Comparable order is what Collections.sort uses on the list from
     * getOnlineAttList.
     */
    public class OnlineAttendeeList implements Comparable<OnlineAttendeeList> {

        /**
         * Gson skips transient fields, so these two flags are never read from or written to JSON
         * and change only through their setters.
         */
        transient boolean isAttFavorited =false;
        transient boolean isAttNotesAdded =false;

        public int isOptIN=0;
        /**
         * The two display flags are the only JSON booleans on an entry; every other mapped value
         * below is kept as a String.
         */
        @SerializedName("DisplayInAttendeeList")
        boolean DisplayInAttendeeList =false;

        @SerializedName("DisplayInMessageCenter")
        boolean DisplayInMessageCenter =false;

        @SerializedName("ERE_City")
    String ERE_City =null;

    @SerializedName("ERE_CompanyName")
    String ERE_CompanyName =null;

    @SerializedName("ERE_Country")
    String ERE_Country =null;

    /**
     * Read from "ERE_EventRegistrationKey" and, like the other strings, stored as sent with no
     * parsing or checks.
     */
    @SerializedName("ERE_EventRegistrationKey")
    String ERE_EventRegistrationKey =null;

        @SerializedName("ERE_FirstName")
        String ERE_FirstName =null;

        @SerializedName("ERE_LastName")
        String ERE_LastName =null;

        @SerializedName("ERE_ProfileImage")
        String ERE_ProfileImage =null;

        @SerializedName("ERE_State")
        String ERE_State =null;

        @SerializedName("ERE_Title")
        String ERE_Title =null;

        @SerializedName("PostalCode")
        String PostalCode =null;

        /**
         * Dates are held as raw strings; nothing here parses them, so any comparison is plain text
         * comparison.
         */
        @SerializedName("ProfileImageUpdateDate")
        String ProfileImageUpdateDate =null;


        @SerializedName("UpdateDate")
        String UpdateDate =null;

        /**
         * The KEY and ID fields are separate JSON keys, both kept as strings.
         */
        @SerializedName("UserProfileKEY")
        String UserProfileKEY =null;

        @SerializedName("UserProfileID")
        String UserProfileID =null;

        @SerializedName("Keywords")
        String Keywords =null;

        public boolean isAttFavorited() {
            return isAttFavorited;
        }

        public void setAttFavorited(boolean attFavorited) {
            isAttFavorited = attFavorited;
        }

        public boolean isAttNotesAdded() {
            return isAttNotesAdded;
        }

        public void setAttNotesAdded(boolean attNotesAdded) {
            isAttNotesAdded = attNotesAdded;
        }

        public int getIsOptIN() {
            return isOptIN;
        }

        public void setIsOptIN(int isOptIN) {
            this.isOptIN = isOptIN;
        }

        public boolean isDisplayInAttendeeList() {
            return DisplayInAttendeeList;
        }

        public void setDisplayInAttendeeList(boolean displayInAttendeeList) {
            DisplayInAttendeeList = displayInAttendeeList;
        }

        public boolean isDisplayInMessageCenter() {
            return DisplayInMessageCenter;
        }

        public void setDisplayInMessageCenter(boolean displayInMessageCenter) {
            DisplayInMessageCenter = displayInMessageCenter;
        }

        public String getERE_City() {
            return ERE_City;
        }

        public void setERE_City(String ERE_City) {
            this.ERE_City = ERE_City;
        }

        public String getERE_CompanyName() {
            return ERE_CompanyName;
        }

        public void setERE_CompanyName(String ERE_CompanyName) {
            this.ERE_CompanyName = ERE_CompanyName;
        }

        public String getERE_Country() {
            return ERE_Country;
        }

        public void setERE_Country(String ERE_Country) {
            this.ERE_Country = ERE_Country;
        }

        public String getERE_EventRegistrationKey() {
            return ERE_EventRegistrationKey;
        }

        public void setERE_EventRegistrationKey(String ERE_EventRegistrationKey) {
            this.ERE_EventRegistrationKey = ERE_EventRegistrationKey;
        }

        public String getERE_FirstName() {
            return ERE_FirstName;
        }

        public void setERE_FirstName(String ERE_FirstName) {
            this.ERE_FirstName = ERE_FirstName;
        }

        public String getERE_LastName() {
            return ERE_LastName;
        }

        public void setERE_LastName(String ERE_LastName) {
            this.ERE_LastName = ERE_LastName;
        }

        public String getERE_ProfileImage() {
            return ERE_ProfileImage;
        }

        public void setERE_ProfileImage(String ERE_ProfileImage) {
            this.ERE_ProfileImage = ERE_ProfileImage;
        }

        public String getERE_State() {
            return ERE_State;
        }

        public void setERE_State(String ERE_State) {
            this.ERE_State = ERE_State;
        }

        public String getERE_Title() {
            return ERE_Title;
        }

        public void setERE_Title(String ERE_Title) {
            this.ERE_Title = ERE_Title;
        }

        public String getPostalCode() {
            return PostalCode;
        }

        public void setPostalCode(String postalCode) {
            PostalCode = postalCode;
        }

        public String getProfileImageUpdateDate() {
            return ProfileImageUpdateDate;
        }

        public void setProfileImageUpdateDate(String profileImageUpdateDate) {
            ProfileImageUpdateDate = profileImageUpdateDate;
        }

        public String getUpdateDate() {
            return UpdateDate;
        }

        public void setUpdateDate(String updateDate) {
            UpdateDate = updateDate;
        }

        public String getUserProfileKEY() {
            return UserProfileKEY;
        }

        public void setUserProfileKEY(String userProfileKEY) {
            UserProfileKEY = userProfileKEY;
        }

        public String getUserProfileID() {
            return UserProfileID;
        }

        public void setUserProfileID(String userProfileID) {
            UserProfileID = userProfileID;
        }

        public String getKeywords() {
            return Keywords;
        }

        public void setKeywords(String keywords) {
            Keywords = keywords;
        }

        /**
         * Compares lowercased last names first. Lowercasing matters: raw "Zane" would sort before
         * "adams" because 'Z' (90) is less than 'a' (97), but lowercased "zane" sorts after
         * "adams". toLowerCase uses the default locale, so the order can differ between devices
         * with different locales.
         */
        @Override
        public int compareTo(OnlineAttendeeList another) {
            // A missing name sorts as "", before any other.
            int cnt = (ERE_LastName == null ? "" : ERE_LastName).toLowerCase().compareTo((another.getERE_LastName() == null ? "" : another.getERE_LastName()).toLowerCase());
            // First names are read only on a last-name tie.
            if (cnt == 0) {
                // Runs only on a last-name tie, so "smith, Bob" sorts before "Smith, carl". If
                // both names match, the result is 0, and a stable sort such as Collections.sort
                // keeps those entries in their input order.
                cnt = (ERE_FirstName == null ? "" : ERE_FirstName).toLowerCase().compareTo((another.getERE_FirstName() == null ? "" : another.getERE_FirstName()).toLowerCase());
            }
            // Negative means this entry sorts first, positive means it sorts after, and 0 means
            // last and first names are equal.
            return cnt;
        }
    }

    /**
     * Display options sent under "Settings". Both flags are plain booleans that this class only
     * stores.
     */
    public class AttendeeSetting {
        /**
         * Read from "SRE_DisplayListDefaultImage". It is separate from the image flag below, and
         * the two can be set independently.
         */
        @SerializedName("SRE_DisplayListDefaultImage")
        boolean SRE_DisplayListDefaultImage =false;

        @SerializedName("SRE_DisplayListImage")
        boolean SRE_DisplayListImage =false;

        public boolean isSRE_DisplayListDefaultImage() {
            return SRE_DisplayListDefaultImage;
        }

        public void setSRE_DisplayListDefaultImage(boolean SRE_DisplayListDefaultImage) {
            this.SRE_DisplayListDefaultImage = SRE_DisplayListDefaultImage;
        }

        public boolean isSRE_DisplayListImage() {
            return SRE_DisplayListImage;
        }

        public void setSRE_DisplayListImage(boolean SRE_DisplayListImage) {
            this.SRE_DisplayListImage = SRE_DisplayListImage;
        }
    }


}

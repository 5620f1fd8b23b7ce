/*
 * Mirrors the Activities.json layout for Gson: a list of ActivitiesList entries, each with its
 * rooms and tracks, plus one Settings block. Every declared default is null or false, so a missing
 * key reads the same whether or not Gson runs the initializers of these inner classes. Nothing
 * here converts dates or times; readers parse the strings themselves.
 */
package com.valdatix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of files/<EventKey>/Activities.json: the event's activities ("Activities") and the
 * list display settings ("ActivitySetting").
 */
public class ActivitiesModel {

    /**
     * Null when the key is missing, so getActivities can return null rather than an empty list.
     */
    @SerializedName("Activities")
    ArrayList<ActivitiesList> Activities = null;
    /**
     * Null when the key is missing, so callers must check it before reading a setting.
     */
    @SerializedName("ActivitySetting")
    Settings ActivitySetting = null;

    public ArrayList<ActivitiesList> getActivities() {
        return Activities;
    }

    public Settings getActivitySetting() {
        return ActivitySetting;
    }

    /**
     * One activity (session). EAC_Date is a JSON date such as "/Date(1797422400000+0000)/" (epoch
     * milliseconds, then the sign and offset), EAC_StartTime/EAC_EndTime are 12-hour texts such as
     * "9:00 AM", the 24H variants "HH:mm", and Start/EndDateTimeUTC "yyyy-MM-dd HH:mm:ss".
     */
    public class ActivitiesList {
        @SerializedName("EAC_EventActivityKEY")
        String EAC_EventActivityKEY = null;
        @SerializedName("EAC_ActivityName")
        String EAC_ActivityName = null;
        /**
         * ActivityInfo picks the offset sign by searching first for "-" and then for "+" in this
         * text.
         */
        @SerializedName("EAC_Date")
        String EAC_Date = null;
        @SerializedName("EAC_StartTime")
        String EAC_StartTime = null;
        @SerializedName("EAC_EndTime")
        String EAC_EndTime = null;
        @SerializedName("EAC_StartTime24H")
        String EAC_StartTime24H = null;
        @SerializedName("EAC_EndTime24H")
        String EAC_EndTime24H = null;
        @SerializedName("StartDateTimeUTC")
        String StartDateTimeUTC = null;
        @SerializedName("EndDateTimeUTC")
        String EndDateTimeUTC = null;
        /**
         * Single location name; ActivityInfo uses it only when RoomList is null.
         */
        @SerializedName("ELR_Name")
        String ELR_Name = null;
        @SerializedName("ELR_ImageMapCoordinateKEY")
        String ELR_ImageMapCoordinateKEY = null;
        /**
         * Shown by ActivityInfo as the presenter line, and hidden when empty.
         */
        @SerializedName("EPR_FirstName")
        String EPR_FirstName = null;
        /**
         * Path relative to the app's files directory; it may use "\" as separator.
         */
        @SerializedName("EAC_Image")
        String EAC_Image = null;
        @SerializedName("Keywords")
        String Keywords = null;
        @SerializedName("DataFilterKey")
        String DataFilterKey = null;
        @SerializedName("ECT_ActivityTypeName")
        String ECT_ActivityTypeName = null;
        @SerializedName("ECT_DisplayName")
        String ECT_DisplayName = null;
        /**
         * Reads false when the key is missing.
         */
        @SerializedName("ShowInList")
        boolean ShowInList = false;
        /**
         * Null when absent. An empty array gives an empty list, which ActivityInfo treats
         * differently from null by hiding the location.
         */
        @SerializedName("RoomList")
        ArrayList<ActivityRooms> RoomList = null;
        /**
         * Null when the key is absent, so callers must check it before iterating.
         */
        @SerializedName("TrackList")
        ArrayList<ActivityTracks> TrackList = null;

        public String getEAC_EventActivityKEY() {
            return EAC_EventActivityKEY;
        }

        public String getEAC_ActivityName() {
            return EAC_ActivityName;
        }

        public String getEAC_Date() {
            return EAC_Date;
        }

        public String getEAC_StartTime() {
            return EAC_StartTime;
        }

        public String getEAC_EndTime() {
            return EAC_EndTime;
        }

        public String getEAC_StartTime24H() {
            return EAC_StartTime24H;
        }

        public String getEAC_EndTime24H() {
            return EAC_EndTime24H;
        }

        public String getStartDateTimeUTC() {
            return StartDateTimeUTC;
        }

        public String getEndDateTimeUTC() {
            return EndDateTimeUTC;
        }

        public String getELR_Name() {
            return ELR_Name;
        }

        public String getELR_ImageMapCoordinateKEY() {
            return ELR_ImageMapCoordinateKEY;
        }

        public String getEPR_FirstName() {
            return EPR_FirstName;
        }

        public String getEAC_Image() {
            return EAC_Image;
        }

        public String getKeywords() {
            return Keywords;
        }

        public String getDataFilterKey() {
            return DataFilterKey;
        }

        public String getECT_ActivityTypeName() {
            return ECT_ActivityTypeName;
        }

        public String getECT_DisplayName() {
            return ECT_DisplayName;
        }

        public boolean isShowInList() {
            return ShowInList;
        }

        public ArrayList<ActivityRooms> getRoomList() {
            return RoomList;
        }

        public ArrayList<ActivityTracks> getTrackList() {
            return TrackList;
        }

        /**
         * One room of the activity; ActivityInfo joins the non-empty Names with ", ".
         */
        public class ActivityRooms {
            @SerializedName("Name")
            String Name = null;
            @SerializedName("ImageMapCoordinateKEY")
            String ImageMapCoordinateKEY = null;

            public String getName() {
                return Name;
            }

            public String getImageMapCoordinateKEY() {
                return ImageMapCoordinateKEY;
            }
        }

        public class ActivityTracks {
            /**
             * Colour of the track, e.g. "#1E88E5".
             */
            @SerializedName("ColorCode")
            String ColorCode = null;

            public String getColorCode() {
                return ColorCode;
            }
        }
    }

    /**
     * Display settings of the activity list. Missing keys read as false.
     */
    public class Settings {
        @SerializedName("DisplayRotatingSponsorBanner")
        boolean DisplayRotatingSponsorBanner = false;
        @SerializedName("SAC_DisplayListImage")
        boolean SAC_DisplayListImage = false;
        @SerializedName("SAC_DisplayListDefaultImage")
        boolean SAC_DisplayListDefaultImage = false;

        public boolean isDisplayRotatingSponsorBanner() {
            return DisplayRotatingSponsorBanner;
        }

        public boolean isSAC_DisplayListImage() {
            return SAC_DisplayListImage;
        }

        public boolean isSAC_DisplayListDefaultImage() {
            return SAC_DisplayListDefaultImage;
        }
    }
}

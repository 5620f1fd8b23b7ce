/*
 * Gson model of the schedule settings file: one "Settings" object with a display flag and a label.
 */
package com.valdatix.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of files/<EventKey>/schedulesetting.json: the "Settings" object of the Schedule menu.
 */
public class ScaheduleSettings {

    /**
     * Null when the key is absent, so getSetting needs a null check.
     */
    @SerializedName("Settings")
    Settings Setting = null;

    public Settings getSetting() {
        return Setting;
    }

    /**
     * DisplayActivity says whether the schedule lists sessions (false when the key is missing);
     * ActivityLabel is the name shown for them.
     */
    public class Settings {
        @SerializedName("DisplayActivity")
        boolean DisplayActivity = false;
        /**
         * Null when absent, so callers need their own label in that case.
         */
        @SerializedName("ActivityLabel")
        String ActivityLabel = null;

        public boolean isDisplayActivity() {
            return DisplayActivity;
        }

        public String getActivityLabel() {
            return ActivityLabel;
        }
    }
}

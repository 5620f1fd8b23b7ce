/*
 * Gson fills ConnectionsList from the "Connections" array, one Connections record per entry, with
 * every field kept as a raw string or flag. getMatchCount counts the terms in MatchString, and
 * compareTo builds on that count, so sorting a list of records puts the best matches first and
 * breaks ties by name.
 */
package com.valdatix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of a matchmaking result (the body of the matchmaking run, stored as
 * MatchMakingJson.json): one "Connections" array whose entries are grouped on screen by MenuName.
 */
public class ConnectionModel {

    /**
     * Stays null when the key is absent, so callers must check it before iterating.
     */
    @SerializedName("Connections")
    ArrayList<Connections> ConnectionsList = null;

    public ArrayList<Connections> getConnectionsList() {
        return ConnectionsList;
    }


    /**
     * One matched record. MenuName is "Activity", "Exhibitor" or "Attendee". Line2 and Line3 carry
     * the second and third display line: presenters and location for a session, booth for an
     * exhibitor, title and organisation for an attendee. MatchString holds the matched terms
     * separated by "~".
     */
    public static class Connections implements Comparable<Connections> {
        @SerializedName("MenuName")
        String MenuName = null;
        @SerializedName("MenuDisplayName")
        String MenuDisplayName = null;
        @SerializedName("PrimaryKey")
        String PrimaryKey = null;
        @SerializedName("Name")
        String Name = null;
        @SerializedName("Line2")
        String Line2 = null;
        @SerializedName("Line3")
        String Line3 = null;
        /**
         * Read both by getMatchCount and by the CSV report, which splits it on "~" the same way.
         */
        @SerializedName("MatchString")
        String MatchString = null;
        /**
         * Session date as "yyyy-MM-dd"; StartDateTimeUTC and EndDateTimeUTC as
         * "yyyy-MM-dd HH:mm:ss". StartTime and EndTime are display texts.
         */
        @SerializedName("Date")
        String Date = null;
        @SerializedName("StartTime")
        String StartTime = null;
        @SerializedName("EndTime")
        String EndTime = null;
        /**
         * Kept as strings and never parsed here, so a malformed value only fails where a caller
         * parses it.
         */
        @SerializedName("StartDateTimeUTC")
        String StartDateTimeUTC = null;
        @SerializedName("EndDateTimeUTC")
        String EndDateTimeUTC = null;
        @SerializedName("ImagePath")
        String ImagePath = null;
        @SerializedName("Email")
        String Email = null;
        @SerializedName("Phone")
        String Phone = null;
        @SerializedName("Description")
        String Description = null;
        /**
         * Both image flags read false when their keys are missing.
         */
        @SerializedName("DisplayListImage")
        boolean DisplayListImage = false;
        @SerializedName("DisplayListDefaultImage")
        boolean DisplayListDefaultImage = false;

        public String getMenuName() {
            return MenuName;
        }


        public String getMenuDisplayName() {
            return MenuDisplayName;
        }


        public String getPrimaryKey() {
            return PrimaryKey;
        }


        public String getName() {
            return Name;
        }


        public String getLine2() {
            return Line2;
        }


        public String getLine3() {
            return Line3;
        }


        public String getMatchString() {
            return MatchString;
        }


        public String getDate() {
            return Date;
        }


        public String getStartTime() {
            return StartTime;
        }


        public String getEndTime() {
            return EndTime;
        }


        public String getStartDateTimeUTC() {
            return StartDateTimeUTC;
        }


        public String getEndDateTimeUTC() {
            return EndDateTimeUTC;
        }


        public String getImagePath() {
            return ImagePath;
        }


        public String getEmail() {
            return Email;
        }


        public String getPhone() {
            return Phone;
        }


        public String getDescription() {
            return Description;
        }


        public boolean isDisplayListImage() {
            return DisplayListImage;
        }


        public boolean isDisplayListDefaultImage() {
            return DisplayListDefaultImage;
        }


        /**
         * Number of non-empty "~"-separated terms in MatchString; 0 when it is null or empty.
         */
        public int getMatchCount() {
            // Empty pieces are skipped because String.split keeps inner empty strings: "java~
            // ~android" splits into "java", " " and "android" and counts 2, while "" splits into
            // one empty piece and counts 0.
            int count = 0;
            if (MatchString != null) {
                for (String term : MatchString.split("~")) {
                    if (term.trim().length() > 0) {
                        count++;
                    }
                }
            }
            return count;
        }

        /**
         * Most matches first; equal counts are ordered by name, ignoring case, with a missing
         * name last.
         */
        @Override
        public int compareTo(Connections another) {
            // Subtracts this count from the other's, so the record with more matches sorts first:
            // this 3 and other 1 give 1 - 3 = -2. Both counts are non-negative, so the difference
            // cannot overflow.
            int cnt = another.getMatchCount() - getMatchCount();
            if (cnt == 0) {
                // A null name compares equal to another null name and after any real name, so
                // unnamed records gather at the end of their count group.
                if (Name == null) {
                    cnt = (another.getName() == null) ? 0 : 1;
                } else if (another.getName() == null) {
                    cnt = -1;
                } else {
                    // Names that differ only in case compare as 0, so a stable sort leaves them in
                    // input order.
                    cnt = Name.compareToIgnoreCase(another.getName());
                }
            }
            return cnt;
        }
    }
}

/*
 * Holds what Gson reads from the evaluation rating list reply: a permission flag and the rows to
 * rate. The class has a no-argument constructor, so Gson runs the field initializers, and a reply
 * without a key keeps the declared default, such as an empty Ratings list. Each row's setters
 * change that row in place inside the shared list.
 */
package com.valdatix.evaluation;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the rating list response: whether the user may evaluate ("UserInLeadershipGroup")
 * and the attendees to rate ("Ratings").
 */
public class EvaluationAttendeeModel {

    /**
     * Primitive, so a response without the key reads as false (no permission).
     */
    @SerializedName("UserInLeadershipGroup")
    boolean UserInLeadershipGroup = false;

    /**
     * The list object itself is handed out by getRatings, so the adapter and showNoteDialog work
     * on the same instance.
     */
    @SerializedName("Ratings")
    ArrayList<Eval_AttendeesModelClass> Ratings = new ArrayList<Eval_AttendeesModelClass>();

    public boolean isUserInLeadershipGroup() {
        return UserInLeadershipGroup;
    }

    public ArrayList<Eval_AttendeesModelClass> getRatings() {
        return Ratings;
    }

    /**
     * One attendee to rate. Static, so it can be parsed on its own from the "RateObj" copy.
     * PreviousRating and Update are client-side state the server never sends; they are kept in
     * the JSON copy so the comment screen hands back the row as it was.
     */
    public static class Eval_AttendeesModelClass {

        /**
         * Key of the attendee's event profile.
         */
        @SerializedName("EventUserProfileKey")
        String EventUserProfileKey = null;

        @SerializedName("FirstName")
        String FirstName = null;

        @SerializedName("LastName")
        String LastName = null;

        @SerializedName("Title")
        String Title = null;

        @SerializedName("Employer")
        String Employer = null;

        @SerializedName("Comment")
        String Comment = null;

        /**
         * 0 means not rated, otherwise 1 to 5.
         */
        @SerializedName("Rating")
        int Rating = 0;

        /**
         * Defaults to 0, the same value Rating uses for not rated, so an untouched row reads as
         * never rated before.
         */
        @SerializedName("PreviousRating")
        int PreviousRating = 0;

        /**
         * False unless set through setUpdate or read back from a JSON copy that carries it.
         */
        @SerializedName("Update")
        boolean Update = false;

        public String getEventUserProfileKey() {
            return EventUserProfileKey;
        }

        public String getFirstName() {
            return FirstName;
        }

        public String getLastName() {
            return LastName;
        }

        public String getTitle() {
            return Title;
        }

        public String getEmployer() {
            return Employer;
        }

        public String getComment() {
            return Comment;
        }

        /**
         * Stores the value as given, null included.
         */
        public void setComment(String comment) {
            Comment = comment;
        }

        public int getRating() {
            return Rating;
        }

        /**
         * No range check: a value outside 0 to 5 is stored as given.
         */
        public void setRating(int rating) {
            Rating = rating;
        }

        public int getPreviousRating() {
            return PreviousRating;
        }

        public void setPreviousRating(int previousRating) {
            PreviousRating = previousRating;
        }

        public boolean isUpdate() {
            return Update;
        }

        public void setUpdate(boolean update) {
            Update = update;
        }
    }
}

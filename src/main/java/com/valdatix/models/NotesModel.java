/*
 * Gson model of the notes file: a list of Notes, each tying a note text to a profile key and an
 * event key.
 */
package com.valdatix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of files/<EventKey>/ActivityNotes.json: the user's notes, one per item. A note on a
 * session carries the session's activity key as ProfileKey.
 */
public class NotesModel {

    /**
     * Starts empty, so a file without "notes" still gives a list to loop over; an explicit JSON
     * null replaces it with null.
     */
    @SerializedName("notes")
    public ArrayList<Notes> notes = new ArrayList<Notes>();

    public class Notes {
        @SerializedName("ProfileKey")
        String ProfileKey = null;
        @SerializedName("EventKey")
        String EventKey = null;
        @SerializedName("Note")
        String Note = null;

        public String getProfileKey() {
            return ProfileKey;
        }

        public String getEventKey() {
            return EventKey;
        }

        public String getNote() {
            return Note;
        }
    }
}

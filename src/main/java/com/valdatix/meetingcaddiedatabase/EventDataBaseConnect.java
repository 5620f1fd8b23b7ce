/*
 * Opens EventDataBase.db through SQLiteOpenHelper, which calls onCreate only when the database
 * file does not yet exist. The five base tables hold only text columns, with no keys or
 * constraints, so duplicate rows are stored as given. onUpgrade is empty and the version stays 1,
 * so no schema change here reaches an installed database.
 */
package com.valdatix.meetingcaddiedatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database. onCreate makes the base tables; the columns that
 * SplashActivity adds with ALTER TABLE (sync and delete flags, Favorited_Type, EA_*,
 * is_opt_in, CEV_RequireLoginFlag, is_added_toCal, Exhibitor_type, is_Favorited,
 * ImagePath/ImageFlag/Default_ImageFlag on Attendees_Contact) are left to it.
 * Each instance holds its own connection, so closing one leaves the others usable.
 */
public class EventDataBaseConnect extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "EventDataBase.db";
	/**
	 * Raising this number runs the empty onUpgrade, so existing installs keep their old tables.
	 */
	private static final int DATABASE_VERSION = 1;

	public EventDataBaseConnect(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Holds only the event key column.
		db.execSQL("CREATE TABLE Event (CEV_ClientEventKEY text)");
		db.execSQL("CREATE TABLE Activity_Favorite (Activity_Key text, Event_Key text, Activity_Name text, "
				+ "Activity_Date text, Location text, Activity_Stime text, Activity_Etime text, "
				+ "Activity_EventId text, Activity_imagepath text, ImageFlag text, Default_ImageFlag text, "
				+ "A_PresenterName text)");
		db.execSQL("CREATE TABLE Agenda_Favorite (Agenda_Key text, Event_Key text)");
		db.execSQL("CREATE TABLE Exbitors_Favorite (Exbitors_Key text, Event_Key text, Exbitors_Name text, "
				+ "Exbitors_ImagePath text, Exbitors_Email text, Exbitors_Description text, Exbitors_Phone text, "
				+ "ImageFlag text, Default_ImageFlag text, ContactId text, Booth text)");
		db.execSQL("CREATE TABLE Attendees_Contact (Attendee_Key text, Event_Key text, Attendee_Name text, "
				+ "Attendee_Employer text, Attendee_Title text, Attendee_Email text, Attendee_Phone text, "
				+ "ContactId text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** A writable database. */
	public SQLiteDatabase open() {
		// getWritableDatabase creates or opens the file, returns the same connection on later
		// calls until this helper is closed, and throws SQLiteException when the file cannot be
		// opened for writing.
		return getWritableDatabase();
	}
}

/*
 * Fetches the event's JSON files one by one with the same download date, stores the event row in
 * the local database, saves the date and then hands over to CustomSplashActivity.getStartIntent.
 * The work runs in DownloadTask off the main thread. Both the database insert and the date save
 * happen only after every required file is written, so a failed run leaves no Event row even
 * though earlier files may already be on disk.
 */
package com.valdatix.sacpcmp;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import utils.ApplicationSettingClass;
import utils.NetworkCheck;

/**
 * Downloads the current event's files (ApplicationClass.EventKey) into files/<EventKey>/ with the
 * request form the splash uses for Info.json, and the sponsor splash image into
 * files/<EventKey>/SponsorSplash/ when Info.json asks for it, stores the Event row and then opens
 * the event as the splash does. ActivityNotes and the image may be missing on the service; any
 * other file that cannot be downloaded stops here with a message.
 */
public class EventDownloadActivityNew extends Activity {

	/**
	 * Files are fetched in this order, and the first required failure stops the run, leaving the
	 * files before it in place.
	 */
	static final String[] EVENT_FILES = { "Info", "Activities", "Quizes", "schedulesetting", "ActivityNotes", "Menu",
			"Theme" };
	static final String OPTIONAL_FILE = "ActivityNotes";

	String eventKey;
	TextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_download);
		message = (TextView) findViewById(R.id.event_download_message);
		// EventKey is empty for a multi-event client; the current event key then takes its place.
		eventKey = ApplicationClass.EventKey;
		if (!NetworkCheck.nullCheck(eventKey))
			eventKey = ((ApplicationClass) getApplication()).getCurrentEventKey();
		if (NetworkCheck.checkNetworkConnection(this)) {
			new DownloadTask().execute();
		} else {
			showFailure(getString(R.string.core_no_network));
		}
	}

	void showFailure(String text) {
		findViewById(R.id.event_download_progress).setVisibility(View.GONE);
		message.setText(text);
	}

	/** GETs EventsUrl + "event/<name>?eventkey=..&DownloadDate=.." into target; true when written. */
	boolean downloadFile(String name, File target, String downloadDate) {
		try {
			// For example, name "Menu" requests EventsUrl +
			// "event/Menu?eventkey=<key>&DownloadDate=<encoded date>".
			byte[] body = NetworkCheck.getResponseBytes(ApplicationClass.EventsUrl + "event/" + name + "?eventkey=" + eventKey
					+ "&DownloadDate=" + URLEncoder.encode(downloadDate, "UTF-8"), 30000);
			// An empty body counts as a failure and leaves any existing file untouched.
			if (body == null || body.length == 0)
				return false;
			// Creates files/<key>/ and, for the image, its SponsorSplash subfolder.
			target.getParentFile().mkdirs();
			// append is false, so an existing file is overwritten.
			FileOutputStream fos = new FileOutputStream(target, false);
			fos.write(body);
			fos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	void storeEvent() {
		EventDataBaseConnect edbc = new EventDataBaseConnect(this);
		SQLiteDatabase db = edbc.open();
		Cursor c = db.query("Event", new String[] { "CEV_ClientEventKEY" }, "CEV_ClientEventKEY = ?",
				new String[] { eventKey }, null, null, null);
		// A row is inserted only when none exists, so downloading an event again does not
		// duplicate it.
		boolean stored = c.getCount() > 0;
		c.close();
		if (!stored) {
			ContentValues cv = new ContentValues();
			cv.put("CEV_ClientEventKEY", eventKey);
			db.insert("Event", null, cv);
		}
		db.close();
		edbc.close();
	}

	class DownloadTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// Must run first, because the next line reads the static UpdatedDateString that it
			// fills.
			ApplicationSettingClass.getEventDataUpdateFlag(EventDownloadActivityNew.this, eventKey);
			String downloadDate = ApplicationSettingClass.UpdatedDateString;
			// When no earlier date is known, the current time is used, formatted as "yyyy-MM-dd
			// HH:mm:ss".
			if (!NetworkCheck.nullCheck(downloadDate))
				downloadDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			File folder = new File(getFilesDir(), eventKey);
			for (String name : EVENT_FILES) {
				// A failure on ActivityNotes is ignored; any other failed file returns false.
				if (!downloadFile(name, new File(folder, name + ".json"), downloadDate) && !name.equals(OPTIONAL_FILE))
					return false;
			}
			// Runs after the loop so that Info.json is already on disk. A failed image download is
			// ignored.
			if (CustomSplashActivity.asksForSponsorSplash(EventDownloadActivityNew.this, eventKey))
				downloadFile("SponsorSplash", new File(folder, "SponsorSplash/SponsorSplash.png"), downloadDate);
			storeEvent();
			ApplicationSettingClass.saveDownloadDate(EventDownloadActivityNew.this, eventKey, downloadDate);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean done) {
			if (!done) {
				showFailure(getString(R.string.core_event_download_failed));
				return;
			}
			((ApplicationClass) getApplication()).setCurrentEventKey(eventKey);
			startActivity(CustomSplashActivity.getStartIntent(EventDownloadActivityNew.this, eventKey));
			finish();
		}
	}
}

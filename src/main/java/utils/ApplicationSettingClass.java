/*
 * Decides whether an event's data should be downloaded again. It asks the service for the event's
 * last update date and compares it with the download date stored on the device. The answer is kept
 * in two static fields shared across the app. saveDownloadDate records a download, and
 * getEventDataUpdateFlag reads that record on the next check.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdatix.sacpcmp.ApplicationClass;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Event data update check: the service's event/lastupdate file gives the date the event's data
 * last changed ({"UpdateDate":"yyyy-MM-dd HH:mm:ss"}); it is compared with the date of the last
 * download the app stored (prefs "EventDownloadDate", key = event key).
 */
public class ApplicationSettingClass {

	/**
	 * Shared by all callers and kept between checks; a failed check returns the value left by the
	 * last successful one.
	 */
	public static boolean isUpdateAvailable = false;
	/** The service's update date of the last check; sent as DownloadDate with the event files. */
	public static String UpdatedDateString = null;

	/**
	 * Asks the service for the event's update date (blocking). Sets UpdatedDateString to it and
	 * isUpdateAvailable to true when no download is stored or the update is newer than it. When
	 * the service cannot be asked, both stay as they are.
	 */
	public static boolean getEventDataUpdateFlag(Context c, String eventKey) {
		String lastDownload = getDownloadDate(c, eventKey);
		try {
			// lastDownload is "" when nothing is stored, and it is URL-encoded because the stored
			// value contains a space and colons.
			String body = NetworkCheck.getResponseBody(ApplicationClass.EventsUrl + "event/lastupdate?eventkey=" + eventKey
					+ "&DownloadDate=" + URLEncoder.encode(lastDownload, "UTF-8"), 5000);
			if (body != null) {
				String updateDate = new JSONObject(body).optString("UpdateDate", "");
				// An empty or missing UpdateDate leaves both fields unchanged.
				if (NetworkCheck.nullCheck(updateDate)) {
					UpdatedDateString = updateDate;
					// "yyyy-MM-dd HH:mm:ss" texts sort in time order.
					isUpdateAvailable = lastDownload.length() == 0 || updateDate.compareTo(lastDownload) > 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUpdateAvailable;
	}

	/** The update date of the event's last complete download, or "" if none is stored. */
	public static String getDownloadDate(Context c, String eventKey) {
		SharedPreferences pref = c.getSharedPreferences("EventDownloadDate", 0);
		return pref.getString(eventKey, "");
	}

	public static void saveDownloadDate(Context c, String eventKey, String date) {
		SharedPreferences pref = c.getSharedPreferences("EventDownloadDate", 0);
		// commit writes synchronously, so a getDownloadDate call made right after sees the new
		// value.
		pref.edit().putString(eventKey, date).commit();
	}
}

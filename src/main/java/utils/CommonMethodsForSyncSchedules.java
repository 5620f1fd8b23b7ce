/*
 * Reads the schedules of one event that still have to be sent to the server. Both public methods
 * open their own database connection, query through pendingSchedules and close everything before
 * returning. isScheduleAvailableToSync only counts the rows, and getSchedulesArray turns them into
 * the JSON entries that PostScheduleAsyncTask sends.
 */
package utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.sacpcmp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * My Schedule changes waiting for the server: the event's Activity_Favorite rows with
 * Activity_Sync_Flag "1" (PostScheduleAsyncTask sets it back to "0" once the server took them).
 */
public class CommonMethodsForSyncSchedules {

	/**
	 * Number of schedules of the event waiting to be synced.
	 */
	public static int isScheduleAvailableToSync(Context c, String eventKey)
	{
		EventDataBaseConnect connect = new EventDataBaseConnect(c);
		SQLiteDatabase db = connect.open();
		Cursor cursor = pendingSchedules(db, eventKey);
		// The count is the cursor's row count; 0 means nothing is waiting and no sync is needed.
		int count = cursor.getCount();
		cursor.close();
		db.close();
		connect.close();
		return count;
	}

	/**
	 * The waiting schedules in the sync body's entry shape: LocalKey, ScheduleDate ("yyyy-MM-dd"),
	 * ScheduleEndTime, ScheduleLocationDescription, ScheduleName, ScheduleStartTime, ScheduleType
	 * and DeleteFlag (true for a removed favourite).
	 */
	public static JSONArray getSchedulesArray(Context c, String eventKey) throws JSONException
	{
		JSONArray schedules = new JSONArray();
		EventDataBaseConnect connect = new EventDataBaseConnect(c);
		SQLiteDatabase db = connect.open();
		Cursor cursor = pendingSchedules(db, eventKey);
		// The column indices 0 to 6 follow the projection order in pendingSchedules, so changing
		// that list means changing these reads.
		while (cursor.moveToNext()) {
			JSONObject jObj = new JSONObject();
			jObj.put("LocalKey", cursor.getString(0));
			String date = cursor.getString(1);
			String strDate = "";
			if (date != null) {
				// The stored date is the activity's EAC_Date; its sign decides the split point.
				String sign = date.contains("-") ? "-" : date.contains("+") ? "+" : "";
				// When no sign is found, "" is passed as the sign.
				strDate = NetworkCheck.getDateStringInStringFormat(sign, date, "yyyy-MM-dd");
			}
			jObj.put("ScheduleDate", strDate);
			jObj.put("ScheduleEndTime", cursor.getString(2));
			// A null location is sent as "" and not left out.
			jObj.put("ScheduleLocationDescription", cursor.getString(3) == null ? "" : cursor.getString(3));
			jObj.put("ScheduleName", cursor.getString(4));
			jObj.put("ScheduleStartTime", cursor.getString(5));
			// Every entry gets the same type, Session_Schedule.
			jObj.put("ScheduleType", c.getResources().getString(R.string.Session_Schedule));
			// Only the text "1" marks a deleted favourite; null or any other value gives false.
			jObj.put("DeleteFlag", "1".equals(cursor.getString(6)));
			schedules.put(jObj);
		}
		cursor.close();
		db.close();
		connect.close();
		return schedules;
	}

	private static Cursor pendingSchedules(SQLiteDatabase db, String eventKey)
	{
		return db.query("Activity_Favorite",
				new String[]{"Activity_Key", "Activity_Date", "Activity_Etime", "Location", "Activity_Name", "Activity_Stime", "Activity_Is_Deleted_"},
				"Event_Key = ? AND Activity_Sync_Flag = ?", new String[]{eventKey, "1"}, null, null, null);
	}
}

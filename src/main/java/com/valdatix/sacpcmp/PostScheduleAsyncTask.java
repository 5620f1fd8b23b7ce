/*
 * Runs one schedule sync POST off the main thread. If the server reports success, it resets the
 * sync flags of the schedules in the sent body. The body is built by the caller, in the shape that
 * CommonMethodsForSyncSchedules.getSchedulesArray produces. The URL comes from execute(). The same
 * jsonBody is sent first and parsed again afterwards to find which rows to reset.
 */
package com.valdatix.sacpcmp;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a schedule sync body {"EventKey","UserProfileKey","Schedules":[{"LocalKey",...}]} to the
 * URL given to execute(). When the server answers {"Result":{"IsSuccess":true}}, the sent
 * schedules are no longer waiting: their Activity_Favorite rows get Activity_Sync_Flag "0".
 */
public class PostScheduleAsyncTask extends AsyncTask<String, Void, String> {

	Context c=null;
	String jsonBody=null;

	/**
	 * The boolean is not used: both callers pass false, and nothing shows what true would change.
	 */
	public PostScheduleAsyncTask(Context c, String jsonBody, boolean flag)
	{
		// The application context is kept so the task holds no reference to an activity.
		this.c=c.getApplicationContext();
		this.jsonBody=jsonBody;
	}

	@Override
	protected String doInBackground(String... urls) {
		StringBuilder response = new StringBuilder();
		HttpURLConnection con = null;
		try {
			// Only the first URL passed to execute() is used.
			con = (HttpURLConnection) new URL(urls[0]).openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setUseCaches(false);
			con.setDoOutput(true);
			OutputStream os = con.getOutputStream();
			os.write(jsonBody.getBytes("UTF-8"));
			os.close();
			int status = con.getResponseCode();
			// The body is read only for 200 or 201. For any other status, response stays empty and
			// parsing "" throws. The exception is caught, so the flags stay "1" and the rows are
			// sent again on the next sync.
			if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED) {
				BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
				String line;
				while ((line = br.readLine()) != null) {
					response.append(line);
				}
				br.close();
			}
			JSONObject result = new JSONObject(response.toString()).optJSONObject("Result");
			if (result != null && result.optBoolean("IsSuccess"))
				clearSyncFlags();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null)
				con.disconnect();
		}
		// Returns the raw answer, or "" when none was read.
		return response.toString();
	}

	/**
	 * Each entry's LocalKey is the Activity_Key of its row, as written by getSchedulesArray. A key
	 * with no matching row changes nothing.
	 */
	private void clearSyncFlags() throws org.json.JSONException {
		JSONObject body = new JSONObject(jsonBody);
		String eventKey = body.getString("EventKey");
		JSONArray schedules = body.getJSONArray("Schedules");
		EventDataBaseConnect connect = new EventDataBaseConnect(c);
		SQLiteDatabase db = connect.open();
		ContentValues cv = new ContentValues();
		cv.put("Activity_Sync_Flag", "0");
		for (int i = 0; i < schedules.length(); i++) {
			db.update("Activity_Favorite", cv, "Event_Key = ? AND Activity_Key = ?",
					new String[]{eventKey, schedules.getJSONObject(i).getString("LocalKey")});
		}
		db.close();
		connect.close();
	}
}

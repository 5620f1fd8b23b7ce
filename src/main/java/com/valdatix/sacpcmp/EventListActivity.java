/*
 * Lists the client's events and opens the chosen one. EventListTask fetches and parses the list
 * off the main thread and fills the ListView. A tap calls openEvent, which records the event as
 * current, checks the Event table that EventDownloadActivityNew fills, and then either downloads
 * the event or opens it through CustomSplashActivity.getStartIntent.
 */
package com.valdatix.sacpcmp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;

import java.util.ArrayList;

import utils.NetworkCheck;

/**
 * The client's events from the service (EventListUrl). Picking one makes it the current event:
 * an event not stored yet is downloaded (EventDownloadActivityNew), a stored one opens as the
 * splash opens it.
 */
public class EventListActivity extends Activity {

	ListView listView;
	TextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_list);
		listView = (ListView) findViewById(R.id.event_list);
		message = (TextView) findViewById(R.id.event_list_message);
		if (NetworkCheck.checkNetworkConnection(this)) {
			new EventListTask().execute();
		} else {
			message.setText(R.string.core_no_network);
		}
	}

	void openEvent(String eventKey) {
		// The static key is set as well because EventDownloadActivityNew reads EventKey before the
		// current event key.
		ApplicationClass.EventKey = eventKey;
		((ApplicationClass) getApplication()).setCurrentEventKey(eventKey);
		EventDataBaseConnect edbc = new EventDataBaseConnect(this);
		SQLiteDatabase db = edbc.open();
		Cursor c = db.query("Event", new String[] { "CEV_ClientEventKEY" }, "CEV_ClientEventKEY = ?",
				new String[] { eventKey }, null, null, null);
		// The Event row exists only after a complete download, so this decides between downloading
		// and opening.
		boolean stored = c.getCount() > 0;
		c.close();
		db.close();
		edbc.close();
		Intent intent;
		if (stored)
			intent = CustomSplashActivity.getStartIntent(this, eventKey);
		else
			intent = new Intent(this, EventDownloadActivityNew.class);
		startActivity(intent);
		// Finishing keeps the list out of the back stack once an event opens.
		finish();
	}

	class EventListTask extends AsyncTask<Void, Void, EventList> {
		@Override
		protected EventList doInBackground(Void... params) {
			try {
				String body = NetworkCheck.getResponseBody(ApplicationClass.EventListUrl + ApplicationClass.ClientKey, 30000);
				// A null body or a parse error leads to the "failed" message in onPostExecute.
				return body != null ? new Gson().fromJson(body, EventList.class) : null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(EventList result) {
			// A body without an "Events" array is also treated as a failure.
			if (result == null || result.Events == null) {
				message.setText(R.string.core_event_list_failed);
				return;
			}
			if (result.Events.isEmpty()) {
				message.setText(R.string.core_event_list_empty);
				return;
			}
			message.setVisibility(View.GONE);
			// Final so the click listener can look up the tapped item by position.
			final ArrayList<EventList.EventItem> events = result.Events;
			listView.setAdapter(new ArrayAdapter<EventList.EventItem>(EventListActivity.this, R.layout.event_list_item, events) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Rows are recycled; a new one is inflated only when none is handed in.
					if (convertView == null)
						convertView = LayoutInflater.from(getContext()).inflate(R.layout.event_list_item, parent, false);
					EventList.EventItem item = getItem(position);
					((TextView) convertView.findViewById(R.id.event_name)).setText(item.EventName);
					// Start "Mar 1" and end "Mar 3" give "Mar 1 - Mar 3". An end equal to the
					// start, or a missing end, gives the start alone.
					String dates = NetworkCheck.nullCheck(item.StartDate) ? item.StartDate : "";
					if (NetworkCheck.nullCheck(item.EndDate) && !item.EndDate.equals(item.StartDate))
						dates = dates + " - " + item.EndDate;
					((TextView) convertView.findViewById(R.id.event_dates)).setText(dates);
					return convertView;
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					openEvent(events.get(position).EventKey);
				}
			});
		}
	}

	/** {"Events":[{"EventKey","EventName","StartDate","EndDate"}]} */
	static class EventList {
		@SerializedName("Events")
		ArrayList<EventItem> Events = null;

		static class EventItem {
			@SerializedName("EventKey")
			String EventKey;
			@SerializedName("EventName")
			String EventName;
			@SerializedName("StartDate")
			String StartDate;
			@SerializedName("EndDate")
			String EndDate;
		}
	}
}

/*
 * Caches one event's online attendee list as a map from UserProfileKEY to entry. get_Objects hands
 * out the holder for an event. getAttendee answers from the map or starts one background download,
 * while loadAttendee downloads on the caller's thread and waits. Both paths end in
 * loadAttendeeList, which serialises downloads on loadLock and publishes the finished map under
 * the object's lock, so readers see either no map or a complete one. The loading flag only stops
 * getAttendee from starting a second thread; it is cleared when a download ends, so a failure is
 * retried later.
 */
package utils;

import android.content.Context;

import com.valdatix.models.AttendeeOnlineModel;
import com.valdatix.models.AttendeeOnlineModel.OnlineAttendeeList;
import com.valdatix.sacpcmp.ApplicationClass;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * Process-wide holder of one event's online attendee list (AttendeeOnlineModel), downloaded from
 * ApplicationClass.OnlineAttendeesUrl and indexed by UserProfileKEY. The list is downloaded once
 * per event; a failed download is tried again on the next request.
 */
public class SingletonOnlineAttendeeClass {

	/**
	 * Replaced, not cleared, when another event is asked for. A download still running for the old
	 * holder fills only the old instance.
	 */
	public static SingletonOnlineAttendeeClass att_instance = null;
	Context c = null;
	String Eventkey = null;
	HashMap<String, OnlineAttendeeList> value = null;
	boolean loading = false;
	final Object loadLock = new Object();

	private SingletonOnlineAttendeeClass(Context c, String Eventkey) {
		// The application context is kept, so the static holder keeps no Activity alive.
		this.c = c.getApplicationContext();
		this.Eventkey = Eventkey;
	}

	/**
	 * The holder for this event; a request for another event replaces it.
	 */
	public static synchronized SingletonOnlineAttendeeClass get_Objects(Context c, String Eventkey) {
		// A null event key never matches, so each such call makes a new holder.
		if (att_instance == null || att_instance.Eventkey == null || !att_instance.Eventkey.equals(Eventkey)) {
			att_instance = new SingletonOnlineAttendeeClass(c, Eventkey);
		}
		return att_instance;
	}

	/**
	 * The attendee with this key from the downloaded list, or null. When the list is not there
	 * yet, this starts its download in the background (so it is ready for the profile screen) and
	 * returns null; it never blocks, so it may be called on the main thread.
	 */
	public synchronized OnlineAttendeeList getAttendee(String attendeeKey) {
		if (value != null) {
			return value.get(attendeeKey);
		}
		if (!loading) {
			loading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadAttendeeList();
				}
			}).start();
		}
		return null;
	}

	/**
	 * Like getAttendee, but downloads the list first when needed and waits for it. Must not run on
	 * the main thread.
	 */
	public OnlineAttendeeList loadAttendee(String attendeeKey) {
		// Runs outside this object's lock, so getAttendee still answers at once while the download
		// runs.
		loadAttendeeList();
		synchronized (this) {
			return value != null ? value.get(attendeeKey) : null;
		}
	}

	/**
	 * Downloads and indexes the list unless it is already held. Downloads are serialised on
	 * loadLock, so a second caller waits for one in progress and then finds the list; the short
	 * getters lock only this object and never wait for the network.
	 */
	void loadAttendeeList() {
		// The lock order is always loadLock, then this. The getters take only this, so they cannot
		// deadlock with a download.
		synchronized (loadLock) {
			try {
				synchronized (this) {
					if (value != null) {
						return;
					}
				}
				// A timeout of 0 means no limit, so a request that never answers keeps holding
				// loadLock, and any other loader waits with it.
				String result = NetworkCheck.getResponseBody(ApplicationClass.OnlineAttendeesUrl + Eventkey, 0);
				// value stays null, so the next request tries again.
				if (result == null) {
					return;
				}
				Gson g = new GsonBuilder().create();
				AttendeeOnlineModel model = null;
				try {
					model = g.fromJson(result, AttendeeOnlineModel.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (model != null && model.getOnlineAttList() != null) {
					HashMap<String, OnlineAttendeeList> map = new HashMap<String, OnlineAttendeeList>();
					for (OnlineAttendeeList att : model.getOnlineAttList()) {
						// Entries without a key are skipped. With a duplicate key the later entry
						// replaces the earlier one.
						if (att.getUserProfileKEY() != null) {
							map.put(att.getUserProfileKEY(), att);
						}
					}
					synchronized (this) {
						// The map is filled before it is published, so readers never see a partial
						// index.
						value = map;
					}
				}
			} finally {
				synchronized (this) {
					// Cleared on every exit, including the early returns, so getAttendee can start
					// a new download after a failure.
					loading = false;
				}
			}
		}
	}
}

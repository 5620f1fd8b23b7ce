/*
 * Builds a profile screen from a shared attendee list kept per event key. onCreateView asks the
 * list for the key first. When the attendee is already held, it is shown at once. Otherwise a
 * loading notice shows while LoadAttendeeAsyncTask calls loadAttendee off the main thread and then
 * shows the attendee or a not-found notice. showAttendee and showNotice both fill the same six
 * TextViews through show, so exactly one of the two states is visible.
 */
package com.valdatix.sacpcmp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdatix.models.AttendeeOnlineModel.OnlineAttendeeList;

import utils.NetworkCheck;
import utils.SingletonOnlineAttendeeClass;

/**
 * Profile of one attendee from the event's online attendee list (SingletonOnlineAttendeeClass)
 * for the "attendeesKey" argument: name, title, company, place and keywords. The list is
 * downloaded in the background when it is not held yet; until then a loading notice shows.
 */
public class AttendeeOnlineProfile extends BaseFragment {

	View profileView = null;
	String Eventkey = null;
	String attendeeKey = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		profileView = inflater.inflate(R.layout.attendee_online_profile, container, false);
		// The key comes from the Application's current event, so that must be set before this
		// fragment opens.
		Eventkey = ((ApplicationClass) getActivity().getApplication()).getCurrentEventKey();
		attendeeKey = getArguments().getString("attendeesKey");
		SingletonOnlineAttendeeClass onlineAttendees = SingletonOnlineAttendeeClass.get_Objects(getActivity(), Eventkey);
		// Null means the list does not hold this key yet, which sends the screen down the
		// background path.
		OnlineAttendeeList att = onlineAttendees.getAttendee(attendeeKey);
		if (att != null) {
			showAttendee(att);
		} else {
			showNotice(getString(R.string.mm_loading));
			new LoadAttendeeAsyncTask(onlineAttendees).execute();
		}
		return profileView;
	}

	void showAttendee(OnlineAttendeeList att) {
		// Joins first and last name, trimming each and adding a space only when both are present.
		// First "Ann " and last "Lee" give "Ann Lee"; a missing first name gives just "Lee".
		String name = "";
		if (NetworkCheck.nullCheck(att.getERE_FirstName()))
			name = att.getERE_FirstName().trim();
		if (NetworkCheck.nullCheck(att.getERE_LastName()))
			name += (name.length() > 0 ? " " : "") + att.getERE_LastName().trim();
		String place = "";
		// Joins city, state and country with ", ", skipping the ones nullCheck rejects. City
		// "Pune", a null state and country "India" give "Pune, India".
		for (String part : new String[]{att.getERE_City(), att.getERE_State(), att.getERE_Country()}) {
			if (NetworkCheck.nullCheck(part))
				place += (place.length() > 0 ? ", " : "") + part.trim();
		}
		show(R.id.txtOnlineName, name);
		show(R.id.txtOnlineTitle, att.getERE_Title());
		show(R.id.txtOnlineCompany, att.getERE_CompanyName());
		show(R.id.txtOnlineLocation, place);
		show(R.id.txtOnlineKeywords, NetworkCheck.nullCheck(att.getKeywords()) ? "Interests: " + att.getKeywords() : null);
		// Hides the message line that showNotice may have shown during loading.
		show(R.id.txtOnlineMessage, null);
	}

	void showNotice(String notice) {
		show(R.id.txtOnlineName, null);
		show(R.id.txtOnlineTitle, null);
		show(R.id.txtOnlineCompany, null);
		show(R.id.txtOnlineLocation, null);
		show(R.id.txtOnlineKeywords, null);
		show(R.id.txtOnlineMessage, notice);
	}

	private void show(int id, String text) {
		TextView tv = (TextView) profileView.findViewById(id);
		// Text is shown only when NetworkCheck.nullCheck accepts it. Otherwise the view is set to
		// GONE, so the rows below close up.
		if (NetworkCheck.nullCheck(text)) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(text);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Waits for the online list (downloading it when needed) and shows the attendee, or a notice
	 * when the list could not be had or does not hold the key.
	 */
	class LoadAttendeeAsyncTask extends AsyncTask<Void, Void, OnlineAttendeeList> {

		SingletonOnlineAttendeeClass onlineAttendees = null;

		LoadAttendeeAsyncTask(SingletonOnlineAttendeeClass onlineAttendees) {
			this.onlineAttendees = onlineAttendees;
		}

		@Override
		protected OnlineAttendeeList doInBackground(Void... params) {
			// Runs on a worker thread, because loadAttendee may wait for the list download.
			return onlineAttendees.loadAttendee(attendeeKey);
		}

		@Override
		protected void onPostExecute(OnlineAttendeeList att) {
			// The fragment may have been detached or had its view cleared while loading. getString
			// on a detached fragment throws, so the result is dropped instead.
			if (!isAdded() || profileView == null)
				return;
			if (att != null)
				showAttendee(att);
			else
				showNotice(getString(R.string.mm_attendee_not_found));
		}
	}
}

/*
 * Shows attendee details read offline from the match file that MatchMakingAsyncTask keeps per
 * event. The static helpers findStoredMatch, matchText, show and showNotFound are also used by
 * ExhibitorInfo to build the same match_entry_info layout for exhibitors, so a change to them
 * changes both screens. Each lookup rereads and reparses the whole file; nothing is cached.
 */
package com.valdatix.sacpcmp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdatix.models.ConnectionModel;
import com.valdatix.models.ConnectionModel.Connections;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

import utils.MatchMakingAsyncTask;
import utils.NetworkCheck;

/**
 * Details of one attendee as the app holds them offline: the attendee's entry in the member's
 * stored match result (MatchMakingJson.json) for the "attendeesKey" argument. Empty values are
 * hidden; an unknown key shows a notice.
 */
public class AttendeesInfo extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.match_entry_info, container, false);
		String Eventkey = ((ApplicationClass) getActivity().getApplication()).getCurrentEventKey();
		// "Attendee" is the menu name that marks attendee entries within the shared match result.
		Connections con = findStoredMatch(getActivity(), Eventkey, "Attendee", getArguments().getString("attendeesKey"));
		if (con == null) {
			showNotFound(view, getString(R.string.mm_attendee_not_found));
			return view;
		}
		show(view, R.id.txtMatchInfoName, con.getName());
		show(view, R.id.txtMatchInfoLine2, con.getLine2());
		show(view, R.id.txtMatchInfoLine3, con.getLine3());
		show(view, R.id.txtMatchInfoEmail, con.getEmail());
		show(view, R.id.txtMatchInfoPhone, con.getPhone());
		show(view, R.id.txtMatchInfoDescription, con.getDescription());
		show(view, R.id.txtMatchInfoMatches, matchText(con.getMatchString()));
		// Hides the not-found line, because the layout holds both states.
		show(view, R.id.txtMatchInfoNotFound, null);
		return view;
	}

	/**
	 * The entry with this group name and key in the stored match result, or null when there is no
	 * stored result or no such entry.
	 */
	static Connections findStoredMatch(Context c, String eventKey, String menuName, String key) {
		// A fragment opened without the argument gets null here and ends up on the not-found
		// notice.
		if (key == null) {
			return null;
		}
		File file = new File(MatchMakingAsyncTask.getMatchFolder(c, eventKey), MatchMakingAsyncTask.MATCH_FILE_NAME);
		if (!file.exists()) {
			return null;
		}
		ConnectionModel model = null;
		try {
			// Reads the whole file as UTF-8 before parsing it. The stream is closed only on the
			// success path.
			FileInputStream fin = new FileInputStream(file);
			String json = IOUtils.toString(fin, "UTF-8");
			fin.close();
			model = new GsonBuilder().create().fromJson(json, ConnectionModel.class);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (model == null || model.getConnectionsList() == null) {
			return null;
		}
		for (Connections con : model.getConnectionsList()) {
			// Calling equals on the argument keeps this safe when an entry has no menu name or
			// key. When entries are duplicated, the first one in the list wins.
			if (menuName.equals(con.getMenuName()) && key.equals(con.getPrimaryKey())) {
				return con;
			}
		}
		return null;
	}

	/**
	 * "Matched on: A, B, C" for the "~"-separated terms, or null when there are none.
	 */
	static String matchText(String matchString) {
		if (!NetworkCheck.nullCheck(matchString)) {
			return null;
		}
		String text = "";
		// Blank terms are skipped. "Java~ ~Cloud" gives "Matched on: Java, Cloud", and "~~" gives
		// null, which hides the line.
		for (String term : matchString.split("~")) {
			if (term.trim().length() > 0) {
				text += (text.length() > 0 ? ", " : "") + term.trim();
			}
		}
		return text.length() > 0 ? "Matched on: " + text : null;
	}

	static void show(View view, int id, String text) {
		TextView tv = (TextView) view.findViewById(id);
		if (NetworkCheck.nullCheck(text)) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(text);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides every detail line and shows only the notice.
	 */
	static void showNotFound(View view, String notice) {
		// Keep this list in step with the detail rows filled in onCreateView and in ExhibitorInfo,
		// or a stale row could stay visible.
		int[] ids = {R.id.txtMatchInfoName, R.id.txtMatchInfoLine2, R.id.txtMatchInfoLine3, R.id.txtMatchInfoEmail,
				R.id.txtMatchInfoPhone, R.id.txtMatchInfoDescription, R.id.txtMatchInfoMatches};
		for (int id : ids) {
			show(view, id, null);
		}
		show(view, R.id.txtMatchInfoNotFound, notice);
	}
}

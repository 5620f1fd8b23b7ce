/*
 * Shows one exhibitor's stored match entry in the same layout as AttendeesInfo, reusing its static
 * lookup and display helpers. Only the group name, the not-found text and the booth prefix differ
 * from the attendee screen.
 */
package com.valdatix.sacpcmp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdatix.models.ConnectionModel.Connections;

import utils.NetworkCheck;

/**
 * Details of one exhibitor as the app holds them: the exhibitor's entry in the member's stored
 * match result (MatchMakingJson.json) for the "ExhibitorKey" argument. Empty values are hidden;
 * an unknown key shows a notice.
 */
public class ExhibitorInfo extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.match_entry_info, container, false);
		String Eventkey = ((ApplicationClass) getActivity().getApplication()).getCurrentEventKey();
		// "Exhibitor" selects exhibitor entries within the same match file that attendees use.
		Connections con = AttendeesInfo.findStoredMatch(getActivity(), Eventkey, "Exhibitor", getArguments().getString("ExhibitorKey"));
		if (con == null) {
			AttendeesInfo.showNotFound(view, getString(R.string.mm_exhibitor_not_found));
			return view;
		}
		AttendeesInfo.show(view, R.id.txtMatchInfoName, con.getName());
		// Line2 of an exhibitor is its booth.
		AttendeesInfo.show(view, R.id.txtMatchInfoLine2, NetworkCheck.nullCheck(con.getLine2()) ? "Booth: " + con.getLine2() : null);
		AttendeesInfo.show(view, R.id.txtMatchInfoLine3, con.getLine3());
		AttendeesInfo.show(view, R.id.txtMatchInfoEmail, con.getEmail());
		AttendeesInfo.show(view, R.id.txtMatchInfoPhone, con.getPhone());
		AttendeesInfo.show(view, R.id.txtMatchInfoDescription, con.getDescription());
		AttendeesInfo.show(view, R.id.txtMatchInfoMatches, AttendeesInfo.matchText(con.getMatchString()));
		// Hides the not-found line, which the shared layout also contains.
		AttendeesInfo.show(view, R.id.txtMatchInfoNotFound, null);
		return view;
	}
}

/*
 * Builds a read-only view of one session. It looks the entry up through ActivityClassSingleton for
 * the current event key, formats the date, the time range and the room names, and fills five text
 * views. Each view whose text fails NetworkCheck.nullCheck is hidden.
 */
package com.valdatix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdatix.models.ActivitiesModel;
import com.valdatix.sacpcmp.ActivityClassSingleton;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.BaseFragment;
import com.valdatix.sacpcmp.R;

import utils.NetworkCheck;

/**
 * Details of one session: the Activities.json entry of the "ActivityKey" argument, shown as name,
 * day, time, location and presenter. Empty values are hidden.
 */
public class ActivityInfo extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_info, container, false);
		String Eventkey = ((ApplicationClass) getActivity().getApplication()).getCurrentEventKey();
		ActivitiesModel.ActivitiesList Act = ActivityClassSingleton.getAct_instance(getActivity(), Eventkey)
				.getActivityModel(getArguments().getString("ActivityKey"));
		// When the key matches no entry, the inflated layout is returned with its texts unchanged.
		if (Act == null)
			return view;

		String date = Act.getEAC_Date();
		if (date != null) {
			// "-" is checked before "+": "/Date(1797422400000+0000)/" passes "+", and a text with
			// neither sign passes "".
			String sign = date.contains("-") ? "-" : date.contains("+") ? "+" : "";
			date = NetworkCheck.getDateStringInStringFormat(sign, date, "EEEE, MMMM dd");
		}
		String time = Act.getEAC_StartTime();
		// "9:00 AM" and "10:30 AM" give "9:00 AM - 10:30 AM"; without an end time only the start
		// is shown.
		if (NetworkCheck.nullCheck(Act.getEAC_EndTime()))
			time += " - " + Act.getEAC_EndTime();
		String location = Act.getELR_Name();
		// A non-null RoomList replaces ELR_Name even when it is empty, and an empty list leaves ""
		// and hides the location. Rooms whose names fail nullCheck are skipped, so "A", "", "B"
		// give "A, B".
		if (Act.getRoomList() != null) {
			location = "";
			for (ActivitiesModel.ActivitiesList.ActivityRooms room : Act.getRoomList()) {
				if (NetworkCheck.nullCheck(room.getName()))
					location += (location.length() > 0 ? ", " : "") + room.getName();
			}
		}

		show(view, R.id.txtActivityInfoName, Act.getEAC_ActivityName());
		show(view, R.id.txtActivityInfoDate, date);
		show(view, R.id.txtActivityInfoTime, time);
		show(view, R.id.txtActivityInfoLocation, location);
		show(view, R.id.txtActivityInfoPresenter, Act.getEPR_FirstName());
		return view;
	}

	/**
	 * GONE removes the view from the layout, so a missing value leaves no blank line.
	 */
	private void show(View view, int id, String text) {
		TextView tv = (TextView) view.findViewById(id);
		if (NetworkCheck.nullCheck(text))
			tv.setText(text);
		else
			tv.setVisibility(View.GONE);
	}
}

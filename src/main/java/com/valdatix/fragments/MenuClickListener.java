/*
 * Turns a menu tap into a screen change. handleMenuClicked resolves the entry's label, then picks
 * a fragment and its arguments by a case-insensitive match on the type key, and finally pushes
 * that fragment onto MainFragmentsContainerActivity.mActivity. Four session modules share
 * ActivitiesDateWiseTab and differ only in what putSessionArguments writes. ApplicationClass is
 * updated only after a fragment was chosen, so an unknown key leaves the previous menu state
 * untouched.
 */
package com.valdatix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valdatix.evaluation.EvaluationAttendeeList;
import com.valdatix.matchmaking.MatchMakingResultFragments;
import com.valdatix.models.MenuTypes;
import com.valdatix.quiz.QuizListFragment;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.MainFragmentsContainerActivity;

import java.util.ArrayList;

import utils.ListCountSingleton;
import utils.MenuNameValueSingleton;

/**
 * Opens the screen of a menu entry. The entry's type key (TypeKey in Menu.json) picks the screen;
 * the type, position and label are recorded in ApplicationClass first, because the screens read
 * their header from there. Only the modules below have a screen; other entries do nothing.
 */
public class MenuClickListener {

	/**
	 * Matched with equalsIgnoreCase, so "quiz" also selects MENU_QUIZ.
	 */
	public static final String MENU_SESSIONS = "ActivityTypeList";
	public static final String MENU_MY_SCHEDULE = "MyCalender";
	public static final String MENU_HAPPENING_NOW = "HappeningNow";
	public static final String MENU_MY_SESSIONS = "MySessions";
	public static final String MENU_QUIZ = "Quiz";
	public static final String MENU_EVALUATION = "Evaluation";
	public static final String MENU_MATCHMAKING = "MatchMaking";

	Context ctx = null;
	ArrayList<MenuTypes> menuList = null;
	String EventKey = null;

	public MenuClickListener(Context ctx, ArrayList<MenuTypes> menuList, String EventKey)
	{
		this.ctx = ctx;
		this.menuList = menuList;
		this.EventKey = EventKey;
	}

	/**
	 * menuType is the entry's TypeKey and position its place in menuList; view is the tapped view,
	 * or null when a click is replayed.
	 */
	public void handleMenuClicked(String menuType, int position, View view)
	{
		if (menuType == null)
			return;
		String menuName = null;
		// The label comes from menuList only when position is in range and that entry carries the
		// same type key. For example, a replayed position 3 that now holds another entry falls
		// back to the lookup by type.
		if (menuList != null && position >= 0 && position < menuList.size()
				&& menuType.equalsIgnoreCase(menuList.get(position).getTypeKey())) {
			menuName = menuList.get(position).getTypeName();
		}
		if (menuName == null)
			menuName = MenuNameValueSingleton.getMenu_instance(ctx, EventKey).getMenuName(menuType, menuType);

		Fragment fragment = null;
		Bundle bundle = new Bundle();
		if (menuType.equalsIgnoreCase(MENU_SESSIONS)) {
			fragment = new ActivitiesDateWiseTab();
			putSessionArguments(bundle, "1", false);
		} else if (menuType.equalsIgnoreCase(MENU_MY_SCHEDULE)) {
			fragment = new ActivitiesDateWiseTab();
			putSessionArguments(bundle, "2", false);
		} else if (menuType.equalsIgnoreCase(MENU_HAPPENING_NOW)) {
			fragment = new ActivitiesDateWiseTab();
			putSessionArguments(bundle, "4", false);
		} else if (menuType.equalsIgnoreCase(MENU_MY_SESSIONS)) {
			fragment = new ActivitiesDateWiseTab();
			putSessionArguments(bundle, "1", true);
		} else if (menuType.equalsIgnoreCase(MENU_QUIZ)) {
			fragment = new QuizListFragment();
			bundle.putString("MenuName", menuName);
		} else if (menuType.equalsIgnoreCase(MENU_EVALUATION)) {
			fragment = new EvaluationAttendeeList();
			bundle.putString("Name", menuName);
		} else if (menuType.equalsIgnoreCase(MENU_MATCHMAKING)) {
			fragment = new MatchMakingResultFragments();
			bundle.putString("MenuName", menuName);
			bundle.putBoolean("FromMatchWizard", false);
		}
		// Unknown type keys return here, before ApplicationClass or the fragment stack change.
		if (fragment == null)
			return;

		ApplicationClass app = (ApplicationClass) ctx.getApplicationContext();
		app.setMenuType(menuType);
		app.setMenuposition(position);
		app.setMenuName(menuName);
		app.setHeaderLabelName(menuName);

		fragment.setArguments(bundle);
		// The push goes through a static activity reference, so this call needs that container
		// activity to be set.
		MainFragmentsContainerActivity.mActivity.pushFragments(fragment, true, true, false);
	}

	/**
	 * The arguments ActivitiesDateWiseTab reads: flag "1" lists all sessions, "2" My Schedule,
	 * "4" what is happening now; isMySession lists the user's assigned sessions.
	 */
	private void putSessionArguments(Bundle bundle, String flag, boolean isMySession)
	{
		bundle.putString("flag", flag);
		bundle.putBoolean("isMySession", isMySession);
		bundle.putBoolean("ComeFromMap", false);
		bundle.putBoolean("ComeFromOther", false);
		bundle.putBoolean("TypeFlag", false);
		// The key is present with a null value, rather than absent.
		bundle.putString("DataFilterKey", null);
		bundle.putString("calenderDate", "");
		bundle.putString("mapCoordKey", "");
		// Flags "1", "2" and "4" all get the count kept under MENU_SESSIONS; My Sessions gets no
		// ListCount at all.
		if (!isMySession)
			bundle.putInt("ListCount", ListCountSingleton.getInstance(ctx, EventKey, MENU_SESSIONS, null).getCount());
	}
}

/*
 * Hosts an event's screens in one fragment area and keeps its own record of them in mStacks,
 * because the FragmentManager is given no back stack. onCreate sets the current event key from the
 * extras or keeps the application's, colours the header from that event's Theme and wires the
 * back, home and menu buttons. It then puts the menu at the bottom of mStacks and, if asked, the
 * matchmaking results above it. Every screen change is a replace in R.id.fragment_container. All
 * navigation checks the destroyed flag and isFinishing first.
 */
package com.valdatix.sacpcmp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdatix.fragments.MenuActivity;
import com.valdatix.fragments.MenuClickListener;
import com.valdatix.fragments.MenuTileFragment;
import com.valdatix.matchmaking.MatchMakingResultFragments;
import com.valdatix.models.MenuTypes;

import java.util.ArrayList;
import java.util.Stack;

import utils.MenuNameValueSingleton;
import utils.Theme;

/**
 * The main screen of an event: a header bar and one fragment area. The screens shown in it are
 * kept in mStacks, the menu at the bottom; pushFragments shows a new one, popFragments and the
 * back key go back one, and back at the menu leaves. Extras: "eventkey" (the event to show);
 * "FromMatchMakingContainerActivity" true opens the matchmaking results over the menu, with
 * "FromMatchWizard" passed on to them.
 */
public class MainFragmentsContainerActivity extends AppCompatActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
	 * older instance being destroyed never clears a newer one.
	 */
	public static MainFragmentsContainerActivity mActivity = null;

	/**
	 * After onCreate the bottom entry is the menu, so a size of 1 means the menu is showing. Back
	 * navigation reads only this stack.
	 */
	public Stack<Fragment> mStacks = new Stack<Fragment>();

	String EventKey = null;
	TextView header = null;
	Theme thm = null;
	/**
	 * Set at the start of onDestroy; after that pushFragments, popFragments and showMenuLanding
	 * return without changing anything.
	 */
	boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fragments_container);
		mActivity = this;
		// Only the tablet layout (layout-sw600dp) has btn_LCM.
		ApplicationClass.isTablet = findViewById(R.id.btn_LCM) != null;

		ApplicationClass app = (ApplicationClass) getApplication();
		Bundle extras = getIntent().getExtras();
		// An "eventkey" extra replaces the application's current event; without one, the event
		// chosen earlier is reused.
		if (extras != null && extras.getString("eventkey") != null) {
			app.setCurrentEventKey(extras.getString("eventkey"));
		}
		EventKey = app.getCurrentEventKey();
		// The header colours below come from this event's Theme, so EventKey must be set first.
		thm = Theme.getInstance(this, EventKey);

		RelativeLayout header_bar = (RelativeLayout) findViewById(R.id.header_bar);
		header_bar.setBackgroundColor(thm.getHeaderBackColor());
		header = (TextView) findViewById(R.id.header);
		header.setTextColor(thm.getHeaderForeColor());

		ImageButton back = (ImageButton) findViewById(R.id.back);
		ImageButton btnToMenuLanding = (ImageButton) findViewById(R.id.btnToMenuLanding);
		ImageButton home = (ImageButton) findViewById(R.id.home);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		View.OnClickListener toMenu = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenuLanding();
			}
		};
		btnToMenuLanding.setOnClickListener(toMenu);
		home.setOnClickListener(toMenu);

		// The menu is always the first screen.
		pushFragments(isTile() ? new MenuTileFragment() : new MenuActivity(), false, true, true);

		// The results are pushed after the menu, so back from them returns to the menu.
		if (extras != null && extras.getBoolean("FromMatchMakingContainerActivity", false)) {
			openMatchMakingResult(extras.getBoolean("FromMatchWizard", false));
		}
	}

	/**
	 * The matchmaking results, opened on return from the matchmaking wizard.
	 */
	private void openMatchMakingResult(boolean fromMatchWizard) {
		String menuName = MenuNameValueSingleton.getMenu_instance(this, EventKey).getMenuName(MenuClickListener.MENU_MATCHMAKING, "MatchMaking");
		ApplicationClass app = (ApplicationClass) getApplication();
		// The application's current menu type, position, name and header label are set to the
		// matchmaking entry before its screen is shown.
		app.setMenuType(MenuClickListener.MENU_MATCHMAKING);
		app.setMenuposition(getMenuPosition(MenuClickListener.MENU_MATCHMAKING));
		app.setMenuName(menuName);
		app.setHeaderLabelName(menuName);

		Fragment fragment = new MatchMakingResultFragments();
		Bundle bundle = new Bundle();
		bundle.putBoolean("FromMatchWizard", fromMatchWizard);
		bundle.putString("MenuName", menuName);
		fragment.setArguments(bundle);
		pushFragments(fragment, true, true, false);
	}

	/**
	 * Linear search by type key, ignoring case, that returns the first match. For a menu of
	 * [Agenda, MatchMaking], MENU_MATCHMAKING gives 1. It returns -1 when the event's menu has no
	 * such entry.
	 */
	private int getMenuPosition(String menuType) {
		ArrayList<MenuTypes> menuList = getMenuList();
		for (int i = 0; i < menuList.size(); i++) {
			if (menuType.equalsIgnoreCase(menuList.get(i).getTypeKey()))
				return i;
		}
		return -1;
	}

	public void setHeaderLabel(String label) {
		// header is set in onCreate, so a call made before then is ignored.
		if (header != null)
			header.setText(label);
	}

	/**
	 * True when the event's menu is shown as tiles (MenuTileFragment), false for a list
	 * (MenuActivity).
	 */
	public boolean isTile() {
		return MenuNameValueSingleton.getMenu_instance(this, EventKey).isTile();
	}

	/**
	 * The event's menu entries, in display order.
	 */
	public ArrayList<MenuTypes> getMenuList() {
		return MenuNameValueSingleton.getMenu_instance(this, EventKey).getMenuList();
	}

	/**
	 * Shows fragment in the fragment area. shouldAdd puts it on mStacks so back returns to the
	 * screen below; clearStack empties mStacks first (the menu as the only screen). The change is
	 * made without animation whatever shouldAnimate says, so the screen left is taken down at once
	 * (its onDestroyView shows again the host views it hid).
	 */
	public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, boolean clearStack) {
		if (isFinishing() || destroyed)
			return;
		// Clearing comes before the push, so clearStack together with shouldAdd leaves exactly
		// [fragment].
		if (clearStack)
			mStacks.clear();
		// With shouldAdd false the fragment is shown but not recorded, and the top of mStacks is
		// then not the screen on view.
		if (shouldAdd)
			mStacks.push(fragment);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragment);
		// commitAllowingStateLoss lets the replace run even after the state has been saved; such a
		// change is not kept if the activity is recreated.
		ft.commitAllowingStateLoss();
	}

	/**
	 * Goes back one screen: the top of mStacks is dropped and the one below it shown again (the
	 * same instance). Nothing happens at the menu, or while the activity is finishing.
	 */
	public void popFragments() {
		if (isFinishing() || destroyed || mStacks.size() < 2)
			return;
		// For example, [menu, list, detail] becomes [menu, list], and the same list instance is
		// shown again.
		mStacks.pop();
		Fragment fragment = mStacks.peek();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Back to the menu, dropping every screen above it.
	 */
	public void showMenuLanding() {
		if (isFinishing() || destroyed || mStacks.size() < 2)
			return;
		// For example, [menu, A, B] is cut down to [menu], and that menu instance is shown.
		while (mStacks.size() > 1)
			mStacks.pop();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, mStacks.peek());
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the FragmentManager does not handle back. At the
		// menu the activity finishes.
		if (mStacks.size() > 1)
			popFragments();
		else
			finish();
	}

	@Override
	protected void onDestroy() {
		// Screens destroyed with the activity may still call popFragments.
		destroyed = true;
		super.onDestroy();
		if (mActivity == this)
			mActivity = null;
	}
}

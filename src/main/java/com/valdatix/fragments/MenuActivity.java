/*
 * Supplies MenuBaseFragment with the list layouts and writes each row's name in the theme's item
 * header colour.
 */
package com.valdatix.fragments;

import android.view.View;
import android.widget.TextView;

import com.valdatix.models.MenuTypes;
import com.valdatix.sacpcmp.R;

/**
 * The event's menu as a list (a Fragment, despite the name). A tap opens the entry's screen
 * through MenuClickListener.
 */
public class MenuActivity extends MenuBaseFragment {

	public MenuActivity() {
		// The view with id menu_list must be an AbsListView in fragment_menu_list, and menu_layout
		// a LinearLayout, because the base class casts both.
		super(R.layout.fragment_menu_list, R.id.menu_list, R.layout.menu_list_item);
	}

	@Override
	void showItem(View itemView, MenuTypes menu) {
		TextView menu_list_name = (TextView) itemView.findViewById(R.id.menu_list_name);
		menu_list_name.setText(menu.getTypeName());
		menu_list_name.setTextColor(thm.getItemHeaderForeColor());
	}
}

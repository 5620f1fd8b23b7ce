/*
 * Supplies MenuBaseFragment with the grid layouts and draws each tile's name in the theme's header
 * colours.
 */
package com.valdatix.fragments;

import android.view.View;
import android.widget.TextView;

import com.valdatix.models.MenuTypes;
import com.valdatix.sacpcmp.R;

/**
 * The event's menu as tiles, two to a row. A tap opens the entry's screen through
 * MenuClickListener.
 */
public class MenuTileFragment extends MenuBaseFragment {

	public MenuTileFragment() {
		// The view with id menu_grid must be an AbsListView in fragment_menu_tile, because the
		// base class casts it.
		super(R.layout.fragment_menu_tile, R.id.menu_grid, R.layout.menu_tile_item);
	}

	@Override
	void showItem(View itemView, MenuTypes menu) {
		TextView menu_tile_name = (TextView) itemView.findViewById(R.id.menu_tile_name);
		menu_tile_name.setText(menu.getTypeName());
		menu_tile_name.setTextColor(thm.getHeaderForeColor());
		menu_tile_name.setBackgroundColor(thm.getHeaderBackColor());
	}
}

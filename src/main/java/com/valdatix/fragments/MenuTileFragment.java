package com.valdatix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatix.models.MenuTypes;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.BaseFragment;
import com.valdatix.sacpcmp.R;

import java.util.ArrayList;

import utils.MenuNameValueSingleton;
import utils.Theme;

/**
 * The event's menu as tiles, two to a row. A tap opens the entry's screen through
 * MenuClickListener.
 */
public class MenuTileFragment extends BaseFragment {

	String EventKey = null;
	Theme thm = null;
	ArrayList<MenuTypes> menuList = new ArrayList<MenuTypes>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainFragmentActivity.setHeaderLabel(getString(R.string.main_menu_header));
		View menuView = inflater.inflate(R.layout.fragment_menu_tile, container, false);
		EventKey = ((ApplicationClass) getActivity().getApplication()).getCurrentEventKey();
		thm = Theme.getInstance(getActivity(), EventKey);
		menuList = MenuNameValueSingleton.getMenu_instance(getActivity(), EventKey).getMenuList();

		LinearLayout menu_layout = (LinearLayout) menuView.findViewById(R.id.menu_layout);
		menu_layout.setBackgroundColor(thm.getPageBackColor());
		GridView menu_grid = (GridView) menuView.findViewById(R.id.menu_grid);
		menu_grid.setAdapter(new MenuTileAdapter(inflater));
		menu_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuClickListener listener = new MenuClickListener(getActivity(), menuList, EventKey);
				listener.handleMenuClicked(menuList.get(position).getTypeKey(), position, view);
			}
		});
		return menuView;
	}

	class MenuTileAdapter extends ArrayAdapter<MenuTypes> {

		LayoutInflater inflater = null;

		MenuTileAdapter(LayoutInflater inflater) {
			super(getActivity(), R.layout.menu_tile_item, menuList);
			this.inflater = inflater;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.menu_tile_item, parent, false);
			TextView menu_tile_name = (TextView) convertView.findViewById(R.id.menu_tile_name);
			menu_tile_name.setText(getItem(position).getTypeName());
			menu_tile_name.setTextColor(thm.getHeaderForeColor());
			menu_tile_name.setBackgroundColor(thm.getHeaderBackColor());
			return convertView;
		}
	}
}

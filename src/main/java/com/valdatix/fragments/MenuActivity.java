package com.valdatix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatix.models.MenuTypes;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.BaseFragment;
import com.valdatix.sacpcmp.R;

import java.util.ArrayList;

import utils.MenuNameValueSingleton;
import utils.Theme;

/**
 * The event's menu as a list (a Fragment, despite the name). A tap opens the entry's screen
 * through MenuClickListener.
 */
public class MenuActivity extends BaseFragment {

	String EventKey = null;
	Theme thm = null;
	ArrayList<MenuTypes> menuList = new ArrayList<MenuTypes>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainFragmentActivity.setHeaderLabel(getString(R.string.main_menu_header));
		View menuView = inflater.inflate(R.layout.fragment_menu_list, container, false);
		EventKey = ((ApplicationClass) getActivity().getApplication()).getCurrentEventKey();
		thm = Theme.getInstance(getActivity(), EventKey);
		menuList = MenuNameValueSingleton.getMenu_instance(getActivity(), EventKey).getMenuList();

		LinearLayout menu_layout = (LinearLayout) menuView.findViewById(R.id.menu_layout);
		menu_layout.setBackgroundColor(thm.getPageBackColor());
		ListView menu_list = (ListView) menuView.findViewById(R.id.menu_list);
		menu_list.setAdapter(new MenuListAdapter(inflater));
		menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuClickListener listener = new MenuClickListener(getActivity(), menuList, EventKey);
				listener.handleMenuClicked(menuList.get(position).getTypeKey(), position, view);
			}
		});
		return menuView;
	}

	class MenuListAdapter extends ArrayAdapter<MenuTypes> {

		LayoutInflater inflater = null;

		MenuListAdapter(LayoutInflater inflater) {
			super(getActivity(), R.layout.menu_list_item, menuList);
			this.inflater = inflater;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.menu_list_item, parent, false);
			TextView menu_list_name = (TextView) convertView.findViewById(R.id.menu_list_name);
			menu_list_name.setText(getItem(position).getTypeName());
			menu_list_name.setTextColor(thm.getItemHeaderForeColor());
			return convertView;
		}
	}
}

/*
 * Shared code of the menu screens. onCreateView sets the header, then loads the theme and the menu
 * for the current event, colours the background and binds the entries to the AbsListView whose id
 * the subclass gives. The subclass's showItem fills each item view. thm is assigned before the
 * adapter is attached, so showItem can read it, and taps hand the same list and event key to a new
 * MenuClickListener.
 */
package com.valdatix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.valdatix.models.MenuTypes;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.BaseFragment;
import com.valdatix.sacpcmp.R;

import java.util.ArrayList;

import utils.MenuNameValueSingleton;
import utils.Theme;

/**
 * The event's menu, shown in the layout's list or grid (MenuActivity, MenuTileFragment). A tap
 * opens the entry's screen through MenuClickListener.
 */
abstract class MenuBaseFragment extends BaseFragment {

	String EventKey = null;
	Theme thm = null;
	/**
	 * The initial empty list is replaced in onCreateView, and the adapter and the click handler
	 * both use the replacement. Because of that, a tapped position is also an index into menuList.
	 */
	ArrayList<MenuTypes> menuList = new ArrayList<MenuTypes>();

	/**
	 * The three layout ids are fixed by each subclass's no-argument constructor.
	 */
	private final int layoutId;
	private final int menuViewId;
	private final int itemLayoutId;

	MenuBaseFragment(int layoutId, int menuViewId, int itemLayoutId) {
		this.layoutId = layoutId;
		this.menuViewId = menuViewId;
		this.itemLayoutId = itemLayoutId;
	}

	/** Shows the menu entry in its item view (inflated from itemLayoutId). */
	abstract void showItem(View itemView, MenuTypes menu);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainFragmentActivity.setHeaderLabel(getString(R.string.main_menu_header));
		View menuView = inflater.inflate(layoutId, container, false);
		EventKey = ((ApplicationClass) getActivity().getApplication()).getCurrentEventKey();
		thm = Theme.getInstance(getActivity(), EventKey);
		menuList = MenuNameValueSingleton.getMenu_instance(getActivity(), EventKey).getMenuList();

		LinearLayout menu_layout = (LinearLayout) menuView.findViewById(R.id.menu_layout);
		menu_layout.setBackgroundColor(thm.getPageBackColor());
		AbsListView menu_view = (AbsListView) menuView.findViewById(menuViewId);
		menu_view.setAdapter(new MenuAdapter(inflater));
		menu_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A new listener is built on every tap, with the list and key as they are at that
				// moment.
				MenuClickListener listener = new MenuClickListener(getActivity(), menuList, EventKey);
				listener.handleMenuClicked(menuList.get(position).getTypeKey(), position, view);
			}
		});
		return menuView;
	}

	class MenuAdapter extends ArrayAdapter<MenuTypes> {

		LayoutInflater inflater = null;

		MenuAdapter(LayoutInflater inflater) {
			super(getActivity(), itemLayoutId, menuList);
			this.inflater = inflater;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view still shows an earlier entry, so showItem must set everything it
			// uses.
			if (convertView == null)
				convertView = inflater.inflate(itemLayoutId, parent, false);
			showItem(convertView, getItem(position));
			return convertView;
		}
	}
}

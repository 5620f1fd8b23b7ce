/*
 * Reads an event's Menu.json through NetworkCheck.getStringFromJsonFile and parses it with Gson
 * into MenuFile. It keeps the tile flag and the entries that have a TypeKey, sorted by MenuTypes'
 * own ordering. getMenu_instance is the only way to get an instance: it rebuilds the cached one
 * whenever the event key or the file's modification time differs, so callers see the current file
 * without a reread on every call. isMenuAvailable and getMenuName both go through getMenu, a
 * case-insensitive linear search on TypeKey.
 */
package utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.valdatix.models.MenuTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The event's menu, read from files/<eventKey>/Menu.json:
 * {"Settings":{"IsTile":true},"Menus":[{"TypeKey":"ActivityTypeList","TypeName":"Sessions","SortOrder":1},...]}.
 * TypeKey names the module, TypeName is the label the event gives it. The entries are kept in
 * SortOrder order. One instance is kept for the last event asked for, and is read again when the
 * file has changed since.
 */
public class MenuNameValueSingleton {

	private static MenuNameValueSingleton menu_instance = null;

	String EventKey = null;
	/**
	 * Modification time of Menu.json when this instance was built. File.lastModified gives 0 for a
	 * missing file, so while the file stays missing the empty menu is reused rather than read
	 * again.
	 */
	long fileTime = 0;
	boolean tile = true;
	ArrayList<MenuTypes> MenuList = new ArrayList<MenuTypes>();

	/**
	 * Top level of Menu.json.
	 */
	static class MenuFile {
		@SerializedName("Settings")
		MenuSettings Settings = null;
		@SerializedName("Menus")
		ArrayList<MenuTypes> Menus = null;
	}

	static class MenuSettings {
		// Tiles unless the event asks for a list.
		@SerializedName("IsTile")
		boolean IsTile = true;
	}

	private MenuNameValueSingleton(Context c, String eventKey, File file)
	{
		this.EventKey = eventKey;
		// Taken before the read, so if the file changes while it is being read the stored time is
		// older and the next call reloads.
		this.fileTime = file.lastModified();
		try {
			StringBuilder json = NetworkCheck.getStringFromJsonFile(c, eventKey, "Menu");
			Gson g = new GsonBuilder().create();
			MenuFile menuFile = json == null ? null : g.fromJson(json.toString(), MenuFile.class);
			if (menuFile != null) {
				if (menuFile.Settings != null)
					tile = menuFile.Settings.IsTile;
				if (menuFile.Menus != null) {
					for (MenuTypes menu : menuFile.Menus) {
						// Null entries and entries without a key are dropped, so every held entry
						// can be matched by key.
						if (menu != null && menu.getTypeKey() != null)
							MenuList.add(menu);
					}
					Collections.sort(MenuList);
				}
			}
		} catch (Exception e) {
			// A missing or malformed file leaves an empty menu.
			e.printStackTrace();
		}
	}

	public static MenuNameValueSingleton getMenu_instance(Context c, String eventKey)
	{
		File file = new File(c.getApplicationContext().getFilesDir().toString(), "/" + eventKey + "/Menu.json");
		// Any one of these rebuilds the instance: no instance yet, another event, or a different
		// modification time, whether newer or older.
		if (menu_instance == null || menu_instance.EventKey == null || !menu_instance.EventKey.equals(eventKey)
				|| menu_instance.fileTime != file.lastModified()) {
			menu_instance = new MenuNameValueSingleton(c, eventKey, file);
		}
		return menu_instance;
	}

	/**
	 * The menu entries in display order.
	 */
	public ArrayList<MenuTypes> getMenuList() {
		// The held list itself, so a caller that changes it changes the cached menu for every
		// later caller.
		return MenuList;
	}

	/**
	 * True when the menu is shown as tiles, false for a list.
	 */
	public boolean isTile() {
		return tile;
	}

	/**
	 * True when the event's menu has an entry for the module key, ignoring case.
	 */
	public boolean isMenuAvailable(String menuKey)
	{
		return getMenu(menuKey) != null;
	}

	/**
	 * The event's label for the module key, or defaultName when the module is not in the menu or
	 * has no label.
	 */
	public String getMenuName(String menuKey, String defaultName)
	{
		MenuTypes menu = getMenu(menuKey);
		// nullCheck also rejects blank and "null" labels, so a TypeName of "  " gives defaultName.
		if (menu != null && NetworkCheck.nullCheck(menu.getTypeName()))
			return menu.getTypeName();
		return defaultName;
	}

	private MenuTypes getMenu(String menuKey)
	{
		if (menuKey == null)
			return null;
		for (MenuTypes menu : MenuList) {
			// With duplicate keys the first entry in sorted order wins.
			if (menuKey.equalsIgnoreCase(menu.getTypeKey()))
				return menu;
		}
		return null;
	}
}

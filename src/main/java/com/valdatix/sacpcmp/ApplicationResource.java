/*
 * Loads a key-to-text table from the app's files folder on the first call and keeps that one
 * instance for the rest of the process. Every getValue call afterwards reads the in-memory map, so
 * a file written later is not seen until the process restarts.
 */
package com.valdatix.sacpcmp;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

/**
 * The application's UI texts, read from files/Resources.json: a JSON object of
 * key -> text, e.g. {"APP.NoNetworkTitle":"Alert"}. A missing or unreadable file gives an
 * empty table, so every lookup falls back to its default.
 */
public class ApplicationResource {

	public static ApplicationResource _instance = null;

	HashMap<String, String> values = new HashMap<String, String>();

	public static ApplicationResource getInstance(Context c) {
		if (_instance == null) {
			ApplicationResource res = new ApplicationResource();
			File file = new File(c.getFilesDir(), "Resources.json");
			if (file.exists()) {
				try {
					// Any read or parse failure is printed and leaves the empty map in place. The
					// instance is still cached, so the file is not tried again.
					FileReader reader = new FileReader(file);
					HashMap<String, String> map = new Gson().fromJson(reader,
							new TypeToken<HashMap<String, String>>() {}.getType());
					reader.close();
					// Gson returns null for an empty file, and this check keeps the empty table
					// rather than a null map.
					if (map != null)
						res.values = map;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			_instance = res;
		}
		return _instance;
	}

	public String getValue(String key, String defaultValue) {
		String value = values.get(key);
		// Blank texts fall back as well, so a value of "  " returns defaultValue.
		if (value == null || value.trim().length() == 0)
			return defaultValue;
		return value;
	}
}

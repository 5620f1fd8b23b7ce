/*
 * Reads the client's settings file once and caches the parsed object in AppSetting. The file path
 * depends on ApplicationClass.ClientKey, which onCreate sets, so this must not be called before
 * the Application exists. Only a successful parse is cached; a failure hands back a new default
 * object on each call.
 */
package com.valdatix.sacpcmp;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileReader;

/**
 * The client's application settings, read from files/<ClientKey>/AppSettings.json (the body of
 * Client/Settings). When the file is missing or unreadable, a default object is returned (no
 * profile creation, no registration required, culture en-US) and nothing is cached, so the next
 * call reads the file again.
 */
public class ApplicationSettings {

	public static ApplicationSettings AppSetting = null;

	@SerializedName("IsCreateProfile")
	boolean IsCreateProfile = false;
	@SerializedName("IsRegistrationRequired")
	boolean IsRegistrationRequired = false;
	@SerializedName("Culture")
	String Culture = "en-US";

	public static ApplicationSettings getAppSetting(Context c) {
		if (AppSetting == null) {
			// With an empty ClientKey, the path resolves to files/AppSettings.json instead of a
			// client folder.
			File file = new File(c.getFilesDir(), ApplicationClass.ClientKey + "/AppSettings.json");
			if (file.exists()) {
				try {
					FileReader reader = new FileReader(file);
					// Gson builds the object through the implicit no-argument constructor, so any
					// key missing from the JSON keeps its field default. For example, a file
					// without "Culture" still reports "en-US".
					AppSetting = new Gson().fromJson(reader, ApplicationSettings.class);
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// AppSetting stays null here, so every later call checks the file again and returns
			// another fresh default.
			if (AppSetting == null)
				return new ApplicationSettings();
		}
		return AppSetting;
	}

	public boolean isIsCreateProfile() {
		return IsCreateProfile;
	}

	public boolean isIsRegistrationRequired() {
		return IsRegistrationRequired;
	}

	public String getCulture() {
		return Culture;
	}
}

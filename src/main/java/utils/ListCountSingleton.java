/*
 * Counts how many items a list screen will show and caches that count in one static instance.
 * getInstance builds the count only the first time, from the arguments of that call. Later calls
 * return the same count whatever their arguments are, until _instance is set back to null.
 */
package utils;

import android.content.Context;

import com.google.gson.Gson;
import com.valdatix.models.ActivitiesModel;

import java.io.File;
import java.io.FileReader;

/**
 * Number of items a list screen will show, so it can decide whether to load in the background.
 * Only the sessions list ("ActivityTypeList") is counted: the listed activities of
 * files/<eventKey>/Activities.json, limited to dataFilterKey when one is given. Kept until a
 * screen resets _instance.
 */
public class ListCountSingleton {

	/**
	 * Public so that screens can reset it to null; without a reset, a count for one event or menu
	 * is returned for another.
	 */
	public static ListCountSingleton _instance = null;
	int count = 0;

	private ListCountSingleton(Context c, String eventKey, String menuTypeName, String dataFilterKey)
	{
		// Any other menu type keeps a count of 0.
		if (!"ActivityTypeList".equals(menuTypeName))
			return;
		try {
			File file = new File(c.getApplicationContext().getFilesDir().toString(), "/" + eventKey + "/Activities.json");
			ActivitiesModel model = new Gson().fromJson(new FileReader(file), ActivitiesModel.class);
			if (model != null && model.getActivities() != null) {
				for (ActivitiesModel.ActivitiesList act : model.getActivities()) {
					// A null dataFilterKey counts every listed activity. Otherwise the filter keys
					// are compared ignoring case, so "Track1" matches "track1".
					if (act.isShowInList() && (dataFilterKey == null || dataFilterKey.equalsIgnoreCase(act.getDataFilterKey())))
						count++;
				}
			}
		} catch (Exception e) {
			// A missing or unreadable Activities.json leaves count at whatever was reached before
			// the error, 0 if the file could not be opened.
			e.printStackTrace();
		}
	}

	public static ListCountSingleton getInstance(Context c, String eventKey, String menuTypeName, String dataFilterKey)
	{
		if (_instance == null)
			_instance = new ListCountSingleton(c, eventKey, menuTypeName, dataFilterKey);
		return _instance;
	}

	public int getCount() {
		return count;
	}
}

/*
 * Builds the event's colour set from Theme.json with the same cache rule as the menu: getInstance
 * rebuilds when the event key or the file's modification time differs. The constructor starts from
 * the field defaults, parses the file with Gson into ThemeFile and passes each string through
 * toColor, which keeps the default for a blank or unparseable value. The getters return the
 * resulting ints. getGradientColorWithRound derives a lighter top colour from HeaderBackColor and
 * scales its corner radius by the display density read at construction.
 */
package utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * The event's colours, read from files/<eventKey>/Theme.json:
 * {"HeaderBackColor":"#1F4E79","HeaderForeColor":"#FFFFFF","PageBackColor":"#FFFFFF",
 * "PageForeColor":"#333333","ItemHeaderForeColor":"#1F4E79"}.
 * Colours are "#RRGGBB" or "#AARRGGBB"; a missing or unreadable one keeps its default. One
 * instance is kept for the last event asked for, and is read again when the file has changed since.
 */
public class Theme {

	private static Theme thm_instance = null;

	String EventKey = null;
	/**
	 * 0 while Theme.json is missing, which matches lastModified of a missing file, so the defaults
	 * are reused until the file appears.
	 */
	long fileTime = 0;

	int HeaderBackColor = Color.parseColor("#1F4E79");
	int HeaderForeColor = Color.WHITE;
	int PageBackColor = Color.WHITE;
	int PageForeColor = Color.parseColor("#333333");
	int ItemHeaderForeColor = Color.parseColor("#1F4E79");
	float density = 1;

	/**
	 * Theme.json as stored.
	 */
	static class ThemeFile {
		@SerializedName("HeaderBackColor")
		String HeaderBackColor = null;
		@SerializedName("HeaderForeColor")
		String HeaderForeColor = null;
		@SerializedName("PageBackColor")
		String PageBackColor = null;
		@SerializedName("PageForeColor")
		String PageForeColor = null;
		@SerializedName("ItemHeaderForeColor")
		String ItemHeaderForeColor = null;
	}

	private Theme(Context c, String eventKey, File file)
	{
		this.EventKey = eventKey;
		this.fileTime = file.lastModified();
		// Read outside the try, so a failed parse still leaves the density set.
		this.density = c.getResources().getDisplayMetrics().density;
		try {
			StringBuilder json = NetworkCheck.getStringFromJsonFile(c, eventKey, "Theme");
			Gson g = new GsonBuilder().create();
			ThemeFile colors = json == null ? null : g.fromJson(json.toString(), ThemeFile.class);
			if (colors != null) {
				// Each colour is converted on its own, so one bad value falls back only to its own
				// default. Malformed JSON throws before this point and keeps all defaults.
				HeaderBackColor = toColor(colors.HeaderBackColor, HeaderBackColor);
				HeaderForeColor = toColor(colors.HeaderForeColor, HeaderForeColor);
				PageBackColor = toColor(colors.PageBackColor, PageBackColor);
				PageForeColor = toColor(colors.PageForeColor, PageForeColor);
				ItemHeaderForeColor = toColor(colors.ItemHeaderForeColor, ItemHeaderForeColor);
			}
		} catch (Exception e) {
			// A missing or malformed file keeps the default colours.
			e.printStackTrace();
		}
	}

	private static int toColor(String value, int defaultColor)
	{
		if (value == null || value.trim().length() == 0)
			return defaultColor;
		try {
			// Color.parseColor also accepts some colour names, such as "red". Anything it rejects
			// throws IllegalArgumentException and gives the default.
			return Color.parseColor(value.trim());
		} catch (IllegalArgumentException e) {
			return defaultColor;
		}
	}

	public static Theme getInstance(Context c, String eventKey)
	{
		// The same files/<eventKey>/Theme.json that NetworkCheck.getStringFromJsonFile reads, so
		// the time compared is that of the file actually parsed.
		File file = new File(c.getApplicationContext().getFilesDir().toString(), "/" + eventKey + "/Theme.json");
		if (thm_instance == null || thm_instance.EventKey == null || !thm_instance.EventKey.equals(eventKey)
				|| thm_instance.fileTime != file.lastModified()) {
			thm_instance = new Theme(c, eventKey, file);
		}
		return thm_instance;
	}

	public int getHeaderBackColor() {
		return HeaderBackColor;
	}

	public int getHeaderForeColor() {
		return HeaderForeColor;
	}

	public int getPageBackColor() {
		return PageBackColor;
	}

	public int getPageForeColor() {
		return PageForeColor;
	}

	public int getItemHeaderForeColor() {
		return ItemHeaderForeColor;
	}

	/**
	 * A new button background each call: the header colour, lighter at the top, with rounded
	 * corners.
	 */
	public Drawable getGradientColorWithRound() {
		// Each channel moves a quarter of the way to 255 with integer division, so it never
		// exceeds 255. For the default #1F4E79 the top colour is (87, 122, 154), with the alpha
		// kept.
		int top = Color.argb(Color.alpha(HeaderBackColor),
				Color.red(HeaderBackColor) + (255 - Color.red(HeaderBackColor)) / 4,
				Color.green(HeaderBackColor) + (255 - Color.green(HeaderBackColor)) / 4,
				Color.blue(HeaderBackColor) + (255 - Color.blue(HeaderBackColor)) / 4);
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{top, HeaderBackColor});
		// 6 dp in pixels, e.g. 12 px at density 2.
		drawable.setCornerRadius(6 * density);
		return drawable;
	}
}

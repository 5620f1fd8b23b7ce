/*
 * Static helpers with no shared state, used by the menu, theme and attendee classes. They cover
 * text checks, connectivity checks, a GET that gives the body or null, a column check on SQLite
 * tables, formatting of "/Date(ms)/" strings and reading an event's JSON file into text. Failures
 * mostly become false or null and are logged, except in the date formatter, which throws to its
 * caller.
 */
package utils;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Date;

import org.apache.commons.io.IOUtils;

/**
 * Small shared helpers: text checks, connectivity, plain GETs, table columns, "/Date(ms)/" JSON dates
 * and the event's JSON files.
 */
public class NetworkCheck {

	/** True when the text is usable: not null, not blank and not the literal "null". */
	public static boolean nullCheck(String value) {
		// The text is trimmed before both checks, so " NULL " and "   " give false while " x "
		// gives true.
		return value != null && value.trim().length() > 0 && !value.trim().equalsIgnoreCase("null");
	}

	/** True when a network connection is up. */
	public static boolean checkNetworkConnection(Context c) {
		try {
			// getActiveNetworkInfo is null when there is no network. Any exception, such as one
			// from a missing permission, reads as no connection.
			ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** True when the connection that is up goes over Wi-Fi or the mobile network. */
	public static boolean checkNetworkConnectionWithWifi(Context c) {
		try {
			ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A connection of any other type, such as Ethernet, gives false even when it is up.
			return info != null && info.isConnected()
					&& (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * GET of the address: the body (UTF-8) on 200/201, null on any other status or a failed
	 * request. timeout is the connect and the read timeout in ms, 0 for none.
	 */
	public static String getResponseBody(String address, int timeout) {
		byte[] data = getResponseBytes(address, timeout);
		return data == null ? null : new String(data, Charset.forName("UTF-8"));
	}

	/** As getResponseBody, but the body's bytes. */
	public static byte[] getResponseBytes(String address, int timeout) {
		HttpURLConnection con = null;
		try {
			// The request is only sent by getResponseCode, so the method and timeouts must be set
			// before that call.
			con = (HttpURLConnection) new URL(address).openConnection();
			con.setRequestMethod("GET");
			con.setUseCaches(false);
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			int status = con.getResponseCode();
			// Any other success code, such as 204, falls through and gives null, the same as an
			// error.
			if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED) {
				InputStream in = con.getInputStream();
				byte[] data = IOUtils.toByteArray(in);
				in.close();
				return data;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return with the body.
			if (con != null)
				con.disconnect();
		}
		// Reached on a status that is not accepted or on an IOException. A runtime exception, such
		// as the one a negative timeout causes, is not caught and reaches the caller.
		return null;
	}

	/** True if the table has the column. A missing table gives false. */
	public static boolean existsColumnInTable(SQLiteDatabase db, String table, String column) {
		Cursor c = null;
		try {
			// LIMIT 0 returns no rows, but the cursor still carries the column names. The table
			// name goes into the SQL as given.
			c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
			return c.getColumnIndex(column) != -1;
		} catch (Exception e) {
			// A missing table makes rawQuery throw, and that ends here as false.
			return false;
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * Formats a JSON date such as "/Date(1500000000000-0500)/" with the pattern, in the
	 * device's time zone and locale. The milliseconds are the text between "(" and the sign ("-":
	 * the last "-", "+": the "+"); with an empty sign the whole text is the milliseconds.
	 */
	public static String getDateStringInStringFormat(String sign, String value, String pattern) {
		long ms;
		// Example with "-": for "/Date(1500000000000-0500)/" the text from index 6 up to the last
		// "-" is "1500000000000". Using lastIndexOf lets a negative value such as
		// "/Date(-100-0500)/" keep its own minus. A null sign, or no number at that place, throws.
		if (sign.equals("-")) {
			int idx1 = value.indexOf("(");
			int idx2 = value.lastIndexOf("-");
			ms = Long.parseLong(value.substring(idx1 + 1, idx2).trim());
		} else if (sign.equals("+")) {
			int idx1 = value.indexOf("(");
			int idx2 = value.indexOf("+");
			ms = Long.parseLong(value.substring(idx1 + 1, idx2).trim());
		} else {
			// With any other sign the trimmed text must be the number alone, e.g. "1500000000000".
			ms = Long.parseLong(value.trim());
		}
		return DateFormat.format(pattern, new Date(ms)).toString();
	}

	/**
	 * The text of files/<eventKey>/<baseName>.json, or null when it is missing or unreadable.
	 */
	public static StringBuilder getStringFromJsonFile(Context c, String eventKey, String baseName) {
		File file = new File(c.getFilesDir(), eventKey + "/" + baseName + ".json");
		if (!file.exists())
			return null;
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				// Line breaks are rewritten as "\n" and the last line gets one too, so the text is
				// not byte-for-byte the file.
				sb.append(line).append("\n");
			}
			br.close();
			return sb;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Shows the message in an alert with an OK button. */
	public static void showAlert(Context c, String message) {
		// Needs a context that can show windows, such as an Activity.
		new AlertDialog.Builder(c).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}

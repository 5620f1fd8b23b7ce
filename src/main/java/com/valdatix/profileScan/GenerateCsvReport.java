/*
 * Builds a CSV of matchmaking connections: genMatchMakingCSV walks the groups in the given key
 * order, sorts a copy of each group and writes each row through writeRow, which quotes fields
 * where needed. matchTerms flattens a record's match string into one cell. The file lands in the
 * report folder, where CsvFileProvider can serve it.
 */
package com.valdatix.profileScan;

import android.content.Context;

import com.valdatix.models.ConnectionModel;
import com.valdatix.models.ConnectionModel.Connections;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Writes CSV reports into the folder CsvFileProvider serves (files/reports).
 */
public class GenerateCsvReport {

	public static final String MATCHES_FILE_NAME = "Matches.csv";

	/**
	 * Used only to find the files folder.
	 */
	Context c = null;

	public GenerateCsvReport(Context c) {
		this.c = c;
	}

	/**
	 * Writes Matches.csv: one section per group, in the order of keys, each headed by the group's
	 * display name and a column row that names what Line2 and Line3 mean for that group, then its
	 * entries in list order (most matches first). Returns the file, or null when it could not be
	 * written.
	 */
	public File genMatchMakingCSV(HashMap<String, ArrayList<ConnectionModel.Connections>> ConnectionMap, ArrayList<String> keys) {
		File dir = CsvFileProvider.getReportDir(c);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A fixed name, so each run overwrites the previous report.
		File file = new File(dir, MATCHES_FILE_NAME);
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			boolean first = true;
			for (String key : keys) {
				ArrayList<Connections> list = ConnectionMap.get(key);
				// Keys with no list or an empty one write nothing, not even a heading.
				if (list == null || list.size() == 0) {
					continue;
				}
				// Sorting a copy leaves the caller's lists in their original order.
				ArrayList<Connections> rows = new ArrayList<Connections>(list);
				Collections.sort(rows);
				// A blank line separates sections, but none goes before the first.
				if (!first) {
					writer.write("\r\n");
				}
				first = false;
				// The heading comes from the first sorted row's display name, or from the key when
				// that name is null.
				String groupName = rows.get(0).getMenuDisplayName();
				writeRow(writer, new String[]{groupName != null ? groupName : key});
				// The key picks the column layout; an unknown key gets the generic Details
				// columns.
				if ("Activity".equals(key)) {
					writeRow(writer, new String[]{"Name", "Date", "Start Time", "End Time", "Presenters", "Location", "Matched On"});
					for (Connections con : rows) {
						writeRow(writer, new String[]{con.getName(), con.getDate(), con.getStartTime(), con.getEndTime(), con.getLine2(), con.getLine3(), matchTerms(con)});
					}
				} else if ("Exhibitor".equals(key)) {
					writeRow(writer, new String[]{"Name", "Booth", "Email", "Phone", "Matched On"});
					for (Connections con : rows) {
						writeRow(writer, new String[]{con.getName(), con.getLine2(), con.getEmail(), con.getPhone(), matchTerms(con)});
					}
				} else if ("Attendee".equals(key)) {
					writeRow(writer, new String[]{"Name", "Title", "Organisation", "Email", "Phone", "Matched On"});
					for (Connections con : rows) {
						writeRow(writer, new String[]{con.getName(), con.getLine2(), con.getLine3(), con.getEmail(), con.getPhone(), matchTerms(con)});
					}
				} else {
					writeRow(writer, new String[]{"Name", "Details", "More Details", "Matched On"});
					for (Connections con : rows) {
						writeRow(writer, new String[]{con.getName(), con.getLine2(), con.getLine3(), matchTerms(con)});
					}
				}
			}
			// Closing inside the try sends a failure on the final flush to the catch, which
			// returns null; clearing writer stops the finally block from closing it twice.
			writer.close();
			writer = null;
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The "~"-separated match terms joined with "; ".
	 */
	String matchTerms(Connections con) {
		if (con.getMatchString() == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String term : con.getMatchString().split("~")) {
			// Blank pieces are skipped and the rest are trimmed, so "java~ android ~~" gives
			// "java; android".
			if (term.trim().length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(term.trim());
		}
		return sb.toString();
	}

	/**
	 * One CSV line (RFC 4180): a value holding a comma, quote or line break is quoted, with inner
	 * quotes doubled; null and "null" are written empty.
	 */
	void writeRow(Writer writer, String[] values) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			String v = values[i];
			if (v == null || v.equals("null")) {
				v = "";
			}
			// For example, He said "hi", ok becomes "He said ""hi"", ok", with the outer quotes
			// added.
			if (v.indexOf(',') >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0) {
				v = "\"" + v.replace("\"", "\"\"") + "\"";
			}
			sb.append(v);
		}
		// Lines end in CRLF, the same ending as the blank line between sections.
		sb.append("\r\n");
		writer.write(sb.toString());
	}
}

/*
 * A ContentProvider over the report folder: getReportFile resolves a URI's last path segment to a
 * file directly inside files/reports, and openFile, query and getType answer from that file.
 * openFile opens it read-only, query reports only its name and size, and the write methods always
 * throw.
 */
package com.valdatix.profileScan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Read-only provider for the reports GenerateCsvReport writes, so that a mail app can attach them:
 * content://<package>.provider/<file name> serves files/reports/<file name>. It serves only files
 * directly inside that folder; nothing can be written through it.
 */
public class CsvFileProvider extends ContentProvider {

	/**
	 * Folder name under getFilesDir, shared with GenerateCsvReport through getReportDir so that
	 * both use the same place.
	 */
	public static final String REPORT_FOLDER = "reports";

	/**
	 * The folder the reports are written to and served from: files/reports.
	 */
	public static File getReportDir(Context c) {
		return new File(c.getFilesDir(), REPORT_FOLDER);
	}

	@Override
	public boolean onCreate() {
		// Nothing to set up; every call resolves its file afresh.
		return true;
	}

	/**
	 * The report named by the URI's last path segment, or null when there is no such file in the
	 * report folder.
	 */
	File getReportFile(Uri uri) {
		// getLastPathSegment decodes the segment, so an encoded slash can turn it into a name such
		// as "sub/x.csv".
		String name = uri.getLastPathSegment();
		if (name == null) {
			return null;
		}
		File dir = getReportDir(getContext());
		File file = new File(dir, name);
		// The parent check turns such a name away, because new File(dir, "sub/x.csv") has
		// reports/sub as its parent, not reports. isFile also turns away directories and missing
		// files.
		if (!file.isFile() || !dir.equals(file.getParentFile())) {
			return null;
		}
		return file;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = getReportFile(uri);
		if (file == null) {
			throw new FileNotFoundException(uri.toString());
		}
		// Opens the file read-only whatever mode the caller asked for.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "text/csv";
	}

	/**
	 * Answers the display name and size of the report, which mail apps ask for before attaching.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = getReportFile(uri);
		if (file == null) {
			return null;
		}
		// A null projection means both supported columns.
		if (projection == null) {
			projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
		}
		// Requested columns other than name and size are dropped, and i counts the kept ones, so
		// {"_data", DISPLAY_NAME} yields one column.
		String[] cols = new String[projection.length];
		Object[] values = new Object[projection.length];
		int i = 0;
		for (String col : projection) {
			if (OpenableColumns.DISPLAY_NAME.equals(col)) {
				cols[i] = OpenableColumns.DISPLAY_NAME;
				values[i++] = file.getName();
			} else if (OpenableColumns.SIZE.equals(col)) {
				cols[i] = OpenableColumns.SIZE;
				values[i++] = file.length();
			}
		}
		// Trimmed to the kept count, so the cursor has no empty column slots.
		String[] outCols = new String[i];
		Object[] outValues = new Object[i];
		System.arraycopy(cols, 0, outCols, 0, i);
		System.arraycopy(values, 0, outValues, 0, i);
		MatrixCursor cursor = new MatrixCursor(outCols, 1);
		cursor.addRow(outValues);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Reports are read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Reports are read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Reports are read-only");
	}
}

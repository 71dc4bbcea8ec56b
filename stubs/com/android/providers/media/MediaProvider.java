// Stand-in for the device's media store: a ContentProvider for the authority "media" that keeps the rows
// inserted into it (an image's _data path among their values) and answers a query for one row's Uri with that row.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class MediaProvider extends ContentProvider {
	final List<ContentValues> mRows = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() { return true; }

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		mRows.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, mRows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		ContentValues row = mRows.get((int) ContentUris.parseId(uri) - 1);
		MatrixCursor cursor = new MatrixCursor(row.keySet().toArray(new String[0]));
		MatrixCursor.RowBuilder builder = cursor.newRow();
		for (String column : cursor.getColumnNames()) builder.add(row.get(column));
		return cursor;
	}

	@Override
	public String getType(Uri uri) { return null; }

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}

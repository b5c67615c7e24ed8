package com.quanero.iconnect.xmpp.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/** Stand-in for the maker's library com.quanero.iconnect: the avatar files in mDataPath; URIMATCHER code 1 the folder, 2 a file. */
public abstract class AvatarProvider extends ContentProvider {

	public static Uri CONTENT_URI;
	public static String CONTENT_TYPE, CONTENT_ITEM_TYPE, AUTHORITY;
	public static final UriMatcher URIMATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	protected String mDataPath;

	public static void setupName(String name) {
		AUTHORITY = "com.quanero." + name + ".xmpp.providers.avatarprovider";
		CONTENT_URI = Uri.parse("content://" + AUTHORITY);
		CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.quanero." + name + ".xmpp.avatar";
		CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.quanero." + name + ".xmpp.avatar";
	}

	@Override
	public String getType(Uri uri) {
		switch (URIMATCHER.match(uri)) {
		case 1:
			return CONTENT_TYPE;
		case 2:
			return CONTENT_ITEM_TYPE;
		}
		return null;
	}

	// The names of the files: all of the folder, or the one file named
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
		for (File file : getFiles(uri)) {
			cursor.addRow(new Object[] {file.getName()});
		}
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		if (URIMATCHER.match(uri) != 2) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new File(mDataPath, uri.getLastPathSegment()),
				ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		for (File file : getFiles(uri)) {
			if (file.delete()) {
				count++;
			}
		}
		return count;
	}

	private File[] getFiles(Uri uri) {
		switch (URIMATCHER.match(uri)) {
		case 1:
			return new File(mDataPath).listFiles();
		case 2:
			File file = new File(mDataPath, uri.getLastPathSegment());
			return file.exists() ? new File[] {file} : new File[0];
		}
		return new File[0];
	}

	// Avatars are written with openFile
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}

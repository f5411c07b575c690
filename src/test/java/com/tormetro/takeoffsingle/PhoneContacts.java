/*
 * A test content provider, registered under the contacts authority, that keeps inserted rows in
 * memory and answers every query with all of them. install registers a new provider instance, then
 * inserts each name and number pair through the application's content resolver.
 */
package com.tormetro.takeoffsingle;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The phone's address book: a contacts provider that keeps the phone rows put into it and answers the columns asked. */
public class PhoneContacts extends ContentProvider {
	/**
	 * Rows are kept in insert order; a row's position plus one is its contact id.
	 */
	private final List<ContentValues> rows = new ArrayList<ContentValues>();

	/** A fresh address book holding these contacts (name, number, name, number, ...), saved as a phone saves them. */
	public static void install(String... nameNumber) {
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (int i = 0; i < nameNumber.length; i += 2) {
			ContentValues v = new ContentValues();
			v.put(Phone.DISPLAY_NAME, nameNumber[i]);
			v.put(Phone.NUMBER, nameNumber[i + 1]);
			resolver.insert(Phone.CONTENT_URI, v);
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		// Ids count from 1: the first insert gets CONTACT_ID 1 and URI id 1, the second gets 2.
		// Every row gets PHOTO_ID 0.
		row.put(Phone.CONTACT_ID, rows.size() + 1);
		row.put(Phone.PHOTO_ID, 0);
		rows.add(row);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Selection, arguments and sort order are ignored. Each stored row becomes one cursor row,
		// and any projected column a row lacks comes out null.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}

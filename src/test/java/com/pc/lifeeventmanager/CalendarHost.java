/*
 * Provides a fake calendar content provider for Robolectric tests. register installs it under the
 * calendar authority. query answers a calendars lookup with at most one row, insert keeps events
 * and reminders in the two public maps, and delete drops an event together with its reminder. A
 * single counter, starting at 100, hands out the ids for every insert.
 */
package com.pc.lifeeventmanager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The phone's calendar provider, as the host supplies it on a phone: one calendar (id 1) of the
 * account "Phone", local unless a test sets accountType, and the events and reminders inserted,
 * kept by event id.
 */
public class CalendarHost extends ContentProvider {
	/**
	 * Event values are keyed by the id that insert returned, in insertion order; reminders are
	 * keyed by their EVENT_ID, so each event holds at most one reminder and a later reminder for
	 * it replaces the earlier one.
	 */
	public final Map<Long, ContentValues> events = new LinkedHashMap<>();
	public final Map<Long, ContentValues> reminders = new LinkedHashMap<>();
	public String accountType = CalendarContract.ACCOUNT_TYPE_LOCAL;
	private long nextId = 100;

	public static CalendarHost register() {
		return Robolectric.setupContentProvider(CalendarHost.class, CalendarContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// With no projection the cursor falls back to the id and account name columns.
		String[] columns = projection != null ? projection : new String[] { Calendars._ID, Calendars.ACCOUNT_NAME };
		MatrixCursor cursor = new MatrixCursor(columns);
		// The row exists only for a calendars URI and only when there are no selection args or
		// they are exactly "Phone" then accountType; after a test changes accountType, a lookup
		// that asks for the local type gets an empty cursor.
		if (uri.getPath().startsWith(Calendars.CONTENT_URI.getPath())
				&& (args == null || Arrays.asList(args).equals(Arrays.asList("Phone", accountType)))) {
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				// Each requested column is filled by name: a projection of _ID, ACCOUNT_NAME,
				// ACCOUNT_TYPE gives 1L, "Phone", accountType, and any other column also gets
				// "Phone".
				row[i] = Calendars._ID.equals(columns[i]) ? (Object) 1L
						: Calendars.ACCOUNT_TYPE.equals(columns[i]) ? accountType : "Phone";
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The id is used up even when the URI is neither events nor reminders, so the first event
		// gets 100 and each later insert of any kind gets one more.
		long id = nextId++;
		if (uri.equals(Events.CONTENT_URI)) {
			events.put(id, new ContentValues(values));
		} else if (uri.equals(Reminders.CONTENT_URI)) {
			reminders.put(values.getAsLong(Reminders.EVENT_ID), new ContentValues(values));
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		if (!uri.equals(Events.CONTENT_URI) || args == null) {
			return 0;
		}
		// The first selection arg is taken as the event id; it is parsed before anything is
		// removed, so an arg that is not a number throws.
		long id = Long.parseLong(args[0]);
		reminders.remove(id);
		// Reports 1 only when an event was stored under that id; the matching reminder is removed
		// either way.
		return events.remove(id) != null ? 1 : 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}

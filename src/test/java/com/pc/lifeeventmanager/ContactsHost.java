/*
 * Provides a fake contacts content provider that register fills with name and phone pairs. query
 * tells a phones lookup apart from a contacts lookup by the second path segment. It can narrow the
 * result to one contact id, drop contacts without a phone, and sort by name. It then builds each
 * requested column from the stored pair.
 */
package com.pc.lifeeventmanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's contacts provider, as the host supplies it on a phone: a few contacts over
 * MatrixCursors. Register it with {@link #register(String...)}; contact ids are 1, 2, 3... in the
 * order given.
 */
public class ContactsHost extends ContentProvider {
	/**
	 * Each entry is {name, phone}; its list index plus one is the contact id that every id column
	 * reports.
	 */
	private final List<String[]> contacts = new ArrayList<>();

	/**
	 * Registers the provider with these contacts, given as name, phone pairs, e.g.
	 * {@code register("Asha", "5551001", "Ben", "")}. An empty phone means no phone number.
	 */
	public static ContactsHost register(String... namesAndPhones) {
		ContactsHost host = Robolectric.setupContentProvider(ContactsHost.class, ContactsContract.AUTHORITY);
		// Walks the arguments two at a time; a trailing name without a phone is ignored.
		for (int i = 0; i + 1 < namesAndPhones.length; i += 2) {
			host.contacts.add(new String[] { namesAndPhones[i], namesAndPhones[i + 1] });
		}
		return host;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<String> path = uri.getPathSegments();
		// A phone-number URI such as data/phones has "phones" as its second segment, while a
		// single-contact URI has the contact id there instead.
		boolean phones = path.size() >= 2 && "phones".equals(path.get(1));
		String[] all = phones
				? new String[] { Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }
				: new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER };
		String[] columns = projection != null ? projection : all;
		MatrixCursor cursor = new MatrixCursor(columns);
		// The contact to restrict to: the id segment of contacts/<id>, or for a phones query with
		// a selection, its first arg; otherwise null, so every contact qualifies.
		String only = !phones && path.size() >= 2 ? path.get(1)
				: phones && selection != null && args != null && args.length > 0 ? args[0] : null;
		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < contacts.size(); i++) {
			order.add(i);
		}
		// Sorting by index keeps the ids tied to registration order: with Zed, Amy, Nophone
		// registered, a name-sorted query lists Amy (id 2) before Zed (id 1).
		if (sortOrder != null && sortOrder.contains(Contacts.DISPLAY_NAME)) {
			order.sort((a, b) -> contacts.get(a)[0].compareToIgnoreCase(contacts.get(b)[0]));
		}
		for (int i : order) {
			String[] c = contacts.get(i);
			String id = String.valueOf(i + 1);
			boolean hasPhone = !c[1].isEmpty();
			// Contacts with an empty phone are skipped on a phones query or when the selection
			// mentions HAS_PHONE_NUMBER, so Nophone never reaches a phone picker.
			if ((only != null && !only.equals(id)) || ((phones || hasPhoneFilter(selection)) && !hasPhone)) {
				continue;
			}
			Object[] row = new Object[columns.length];
			for (int k = 0; k < columns.length; k++) {
				String col = columns[k];
				// Both id columns get the contact id i+1, HAS_PHONE_NUMBER becomes 1 or 0, and any
				// column not named here is null.
				row[k] = col.equals(Contacts._ID) || col.equals(Phone.CONTACT_ID) ? (Object) (long) (i + 1)
						: col.equals(Contacts.DISPLAY_NAME) ? c[0]
						: col.equals(Contacts.HAS_PHONE_NUMBER) ? (hasPhone ? 1 : 0)
						: col.equals(Phone.NUMBER) ? c[1] : null;
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	private static boolean hasPhoneFilter(String selection) {
		return selection != null && selection.contains(Contacts.HAS_PHONE_NUMBER);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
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

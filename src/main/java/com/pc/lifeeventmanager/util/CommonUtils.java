package com.pc.lifeeventmanager.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Helper methods for the whole application. */
public class CommonUtils {

	/**
	 * Fetches an integer value from a string.
	 * 
	 * @param intStr
	 *            Number as a String
	 * @return The int value, or 0 if it cannot be parsed
	 */
	public static int getIntFromString(String intStr) {
		// Null, empty and unparsable input all return 0, so a stored "0" cannot be told apart from
		// bad input. The value is trimmed first, so " 42 " gives 42. Integer.parseInt is used, so
		// anything outside the int range fails and also gives 0.
		int intValue = 0;
		if (intStr == null || intStr.equals("")) {
			return intValue;
		}
		String noSpaceIntStr = intStr.trim();
		try {
			intValue = Integer.parseInt(noSpaceIntStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return intValue;
	}

	/**
	 * Fetches a float value from a string.
	 * 
	 * @param floatStr
	 *            Float as a String
	 * @return The float value
	 */
	public static float getFloatFromString(String floatStr) {
		// Works the same way as getIntFromString: null, empty or unparsable input gives 0, and "
		// 1.5 " gives 1.5f.
		float floatValue = 0;

		if (floatStr == null || floatStr.equals("")) {
			return floatValue;
		}
		String noSpacefloatStr = floatStr.trim();
		try {
			floatValue = Float.parseFloat(noSpacefloatStr);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return floatValue;
	}

	
    /**
     * Get the contacts with a phone number from the phone address book.
     *
     * @param act The context.
     * @return The contact ids mapped to the contact names.
     */
    public static Map<Long,String> getAllContacts(final Context act) {
    	ContentResolver cr = act.getContentResolver();
    	Map<Long, String> nameList = new LinkedHashMap<Long, String>();
    	
    	// Only contacts that have at least one phone number are returned, sorted by display name.
    	// The LinkedHashMap keeps that sorted order.
    	Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                new String []{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID},ContactsContract.Contacts.HAS_PHONE_NUMBER+">0", null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

        // An empty result leaves the map empty, and the cursor is still closed below.
        if (cursor.getCount() > 0) {
        	Log.w(CommonUtils.class.toString(), "Contacts count: "+cursor.getCount());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	long id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));            		

				nameList.put(id, name);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return nameList;

	}
    
	public static List<String> getFilesToImport() {
		// Download is listed before lem. Each entry keeps its folder prefix, for example
		// "Download/budget".
		List<String> filesList = getFileNamesList("Download");
		filesList.addAll(getFileNamesList("lem"));
		return filesList;
	}
    	
	private static FilenameFilter getFileNameFilter(final String fileExtensions) {
		FilenameFilter csvFilter = new FilenameFilter() {
			// Accepts files with the given extension and directories

			// Accepts ".csv" and ".CSV" only, so a mixed-case ending such as ".Csv" is rejected.
			// Directories also pass the filter, so their names end up in the list.
			public boolean accept(File dir, String name) {
				if (name.endsWith("." + fileExtensions)
						|| name.endsWith("." + fileExtensions.toUpperCase()))
					return true;
				return new File(dir.getAbsolutePath() + "/" + name).isDirectory();
			}

		};
		return csvFilter;
	}

	private static List<String> getFileNamesList(String directoryName) {
		List<String> fileNameList = new ArrayList<String>();
		FilenameFilter csvFilter = getFileNameFilter("csv");
		File externalStorageDir = new File(
				Environment.getExternalStorageDirectory(), directoryName);
		String[] fileNames = externalStorageDir.list(csvFilter);
		// File.list returns null when the folder is missing or is not a directory, and that case
		// gives an empty list.
		if (fileNames == null || fileNames.length <= 0) {
			return fileNameList;
		}
		for (String fileName : fileNames) {
			// "budget.csv" in Download becomes "Download/budget".
			fileName = fileName.replace(".csv", "");
			fileName = directoryName + "/" + fileName;
			fileNameList.add(fileName);
		}
		return fileNameList;
	}
	
	public static boolean isIndiaHome(Context ctx) {
		// A null result, meaning no country could be found, counts as not India.
		String homeCountry = getUserCountry(ctx);
		// getUserCountry returns a lower case country code
		if (homeCountry != null && "IN".equalsIgnoreCase(homeCountry)) {
			return true;
		}
		return false;
	}

	private static String getUserCountry(Context context) {
		try {
			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The SIM country is tried first. The network country is used only on non-CDMA phones.
			// Any exception gives null.
			final String simCountry = tm.getSimCountryIso();
			if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
				return simCountry.toLowerCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
					return networkCountry.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Sends out an email.
	 *
	 * @param strTitle The title of the email.
	 * @param strMessage The content of the email.
	 * @param attatchedFile The attached file.
	 * @param ctx The context.
	 */
	public static void sendEmailAttachment(final String strTitle, final String strMessage, final File attatchedFile, Context ctx) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strTitle);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, strMessage);
		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(attatchedFile));

		emailIntent.setType("text/plain");
		ctx.startActivity(emailIntent);
	}
	
    public static void hideSoftInputKeyBoard(Context _context, Activity activity) {
        final InputMethodManager inputMethodManager = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
        final View focusView = activity.getCurrentFocus();
        if (focusView != null) {
            // Nothing is hidden when no view has focus.
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    
    
    public static void launchURL(String url, Context context) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
    
    public static void launchMarket(String appPackageName, Context ctx) {
 	    try {
 	        // Tries the market: scheme first and falls back to the web page when no app handles
 	        // it.
 	        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
 	    } catch (ActivityNotFoundException anfe) {
 	        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
 	    }
    }    
}

package com.pc.lifeeventmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.pc.lifeeventmanager.util.CommonUtils;

/**
 * Asks the user to rate the app once it has been launched often enough over enough days.
 */
public class AppRater {

	private static final String PREFS_NAME = "apprater";
	private static final String DONT_SHOW_AGAIN = "dontshowagain";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String DATE_FIRST_LAUNCH = "date_firstlaunch";

	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	/**
	 * Counts a launch and shows the rate dialog when both limits are reached. Nothing is counted
	 * once the user has rated or declined.
	 *
	 * @param mContext The context
	 */
	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
		editor.putLong(LAUNCH_COUNT, launchCount);

		// The first launch stores its time, later launches measure the days from it.
		long dateFirstLaunch = prefs.getLong(DATE_FIRST_LAUNCH, 0);
		if (dateFirstLaunch == 0) {
			dateFirstLaunch = System.currentTimeMillis();
			editor.putLong(DATE_FIRST_LAUNCH, dateFirstLaunch);
		}

		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			if (System.currentTimeMillis() >= dateFirstLaunch
					+ (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L)) {
				showRateDialog(mContext, editor);
			}
		}

		editor.commit();
	}

	/**
	 * Shows the rate dialog. Rate opens the app's market page. With an editor, Rate and No
	 * thanks stop the dialog from coming back on launch. The menu passes null, which leaves the
	 * launch prompt as it is.
	 *
	 * @param mContext The context
	 * @param editor The editor of the rater preferences, or null
	 */
	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		new AlertDialog.Builder(mContext)
				.setTitle("Rate this app")
				.setMessage("If you enjoy using this app, please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dontShowAgain(editor);
						CommonUtils.launchMarket(mContext.getPackageName(), mContext);
						dialog.dismiss();
					}
				})
				.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dontShowAgain(editor);
						dialog.dismiss();
					}
				}).show();
	}

	/** Stops the launch prompt for good; a null editor (the menu's) leaves it as it is. */
	private static void dontShowAgain(SharedPreferences.Editor editor) {
		if (editor != null) {
			editor.putBoolean(DONT_SHOW_AGAIN, true);
			editor.commit();
		}
	}
}

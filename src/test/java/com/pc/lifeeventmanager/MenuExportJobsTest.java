/*
 * Drives the menu, export, import, back, Facebook and ad paths of the running activity. AdBuddiz
 * and MobileCore are shadowed so their show calls only raise the two static counters, which reset
 * before each test. The static helpers menu, rows, tapRow, storage and importFile are shared with
 * ExportImportRulesTest.
 */
package com.pc.lifeeventmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ironsource.mobilcore.MobileCore;
import com.pc.lifeeventmanager.util.PreferenceUtils;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The jobs of issue 9 (export, import, menu, back, Facebook, ads), each through FullscreenActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MenuExportJobsTest.FullAd.class, MenuExportJobsTest.Stickee.class},
		instrumentedPackages = {"com.purplebrain.adbuddiz.sdk", "com.ironsource.mobilcore"})
public class MenuExportJobsTest {
	// Static because the shadow methods are static; reset in reset so each test's counts start at
	// zero.
	static int fullAds, stickees;

	/** Counts the full ads asked of the AdBuddiz stand-in. */
	@Implements(AdBuddiz.class)
	public static class FullAd {
		@Implementation
		public static void showAd(Activity activity) {
			fullAds++;
		}
	}

	/** Counts the stickees asked of the MobileCore stand-in; its other calls run as they are. */
	@Implements(MobileCore.class)
	public static class Stickee {
		@Implementation
		public static void showStickee(Activity activity) {
			stickees++;
		}
	}

	@Before
	public void reset() {
		fullAds = 0;
		stickees = 0;
	}

	/** Taps an item of the options menu, as the menu key and a tap do. */
	static void menu(FullscreenActivity a, int itemId) {
		// The panel action returns false when no menu item handled the id, which fails the test
		// before anything else runs.
		assertTrue(a.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0));
		AppDriver.idle();
	}

	/** The names of the rows of a list (row maps hold their Task/TaskActivity under "item"). */
	static List<String> rows(FullscreenActivity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// These list rows are maps carrying their object under "item", which is read through
			// its string form, the name the tests compare.
			names.add(String.valueOf(row instanceof Map ? ((Map<?, ?>) row).get("item") : row));
		}
		return names;
	}

	static void tapRow(FullscreenActivity a, int listId, String name) {
		// Picks the first row with that name and fails with a message if it is absent.
		int pos = rows(a, listId).indexOf(name);
		assertTrue(name + " not listed", pos > -1);
		shadowOf((ListView) a.findViewById(listId)).performItemClick(pos);
		AppDriver.idle();
	}

	static File storage(String path) {
		// Paths are relative to the Robolectric external storage folder, the same one the app
		// exports into and imports from.
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** Picks a file on the import list and taps Import. */
	static void importFile(FullscreenActivity a, String name) {
		menu(a, R.id.item8);
		tapRow(a, R.id.listImportFiles, name);
		AppDriver.click(a, R.id.importplan_save);
	}

	/** A Books plan made with its default books, left on the task home. */
	static FullscreenActivity booksPlan() {
		FullscreenActivity a = AppDriver.start();
		// OnCreateBhelkiPlan is the chooser's handler; the view argument is not needed, so null is
		// passed.
		a.OnCreateBhelkiPlan(null);
		AppDriver.click(a, R.id.plan_days_left);
		AppDriver.type(a, R.id.plan_name_edtxt, "Reads");
		AppDriver.click(a, R.id.save_plan);
		return a;
	}

	@Test
	public void exportWritesThePlanFileAndMailsIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		FullscreenActivity a = AppDriver.weddingPlan("Gala", "5000");
		menu(a, R.id.item7);
		assertEquals("External Storage needed for exporting plan", AppDriver.toast());
		assertNull(shadowOf(a).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		menu(a, R.id.item7);
		File file = storage("lem/plan_Gala.csv");
		List<String> lines = Files.readAllLines(file.toPath());
		// The first line is the plan line; the rest come in master-then-own pairs.
		assertEquals("P,6,Gala,,,,false,5000,", lines.get(0));
		// Every task and activity line follows its master line of the same name.
		for (int i = 1; i < lines.size(); i += 2) {
			String[] master = lines.get(i).split(","), own = lines.get(i + 1).split(",");
			assertEquals(master[0], own[0] + "M");
			assertEquals(master[1], own[1]);
		}
		// An activity's pair follows its task's pair: the Book Venue line sits two lines below the
		// Venue task line, with its master line between.
		assertEquals(lines.indexOf("T,Venue,6,0,,0,false,false,0,") + 2, indexStarting(lines, "A,Book Venue,"));
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Exported Plan for Gala", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The mail attaches the exported file by its file URI.
		assertEquals(Uri.fromFile(file), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	static int indexStarting(List<String> lines, String start) {
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).startsWith(start)) return i;
		}
		// -1 means no line starts with that text.
		return -1;
	}

	@Test
	public void importBringsThePlanBackAsTheDefaultOfItsType() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FullscreenActivity a = AppDriver.weddingPlan("Gala", "5000");
		menu(a, R.id.item8);
		// The lem folder is still empty, so import has nothing to list.
		assertEquals("No Plan to Import ", AppDriver.toast());

		// Kept to show that the import below creates a new plan rather than overwriting this one.
		long galaId = PreferenceUtils.getDefaultPlanOfPlanType(a, 6);
		List<String> tasks = rows(a, R.id.listTaskView);
		menu(a, R.id.item7);
		// Written after the export so the lem folder already exists.
		File bad = storage("lem/notaplan.csv");
		Files.write(bad.toPath(), "P,not a plan\n".getBytes());
		// Switching to Party makes the type change back to WEDDING visible after the good import.
		a.OnPlanParty(null);

		importFile(a, "lem/notaplan");
		assertEquals("Import Failed", AppDriver.toast());
		// With a life event chosen, the failed import lands on the screen holding the Facebook
		// box, and the plan type stays PARTY.
		assertNotNull(a.findViewById(R.id.fb_enabled));
		assertEquals("PARTY", PreferenceUtils.getDefaultPlanType(a));

		importFile(a, "lem/plan_Gala");
		assertEquals("Plan Imported", AppDriver.toast());
		assertEquals("WEDDING", PreferenceUtils.getDefaultPlanType(a));
		long importedId = PreferenceUtils.getDefaultPlanOfPlanType(a, 6);
		// The imported plan gets a newer id and becomes the default of its type.
		assertTrue(importedId > galaId);
		assertEquals("Gala", AppDriver.text(a, R.id.planheader));
		assertEquals(tasks, rows(a, R.id.listTaskView));
		tapRow(a, R.id.listTaskView, "Venue");
		assertEquals(List.of("Book Venue", "Seating"), rows(a, R.id.listActivityView));
	}

	@Test
	public void menuItemsDoTheirJobs() {
		FullscreenActivity a = AppDriver.start();
		menu(a, R.id.item3);
		// With no life event chosen, item3 only shows this toast, though the full ad still counts.
		assertEquals("Choose a LifeEvent", AppDriver.toast());
		assertEquals(1, fullAds);
		assertNull(a.findViewById(R.id.fb_enabled));

		a.OnPlanWedding(null);
		menu(a, R.id.item1);
		assertNotNull(a.findViewById(R.id.about_submit));
		menu(a, R.id.item3);
		// Each item3 asks for one full ad.
		assertEquals(2, fullAds);
		assertNotNull(a.findViewById(R.id.fb_enabled));
		menu(a, R.id.item2);
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate this app", shadowOf(rate).getTitle());
		rate.dismiss();
		menu(a, R.id.item4);
		assertEquals("Unable to initiate Purchase. Please try again later.", AppDriver.toast());
		assertFalse(a.isFinishing());
		// item10 finishes the activity; item4 did not.
		menu(a, R.id.item10);
		assertTrue(a.isFinishing());
	}

	@Test
	public void backAsksBeforeQuitting() {
		FullscreenActivity a = AppDriver.start();
		a.onBackPressed();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you really want to quit Life Event Manager?", shadowOf(quit).getTitle());
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		// The positive button only closes the question, so the app keeps running.
		assertFalse(quit.isShowing());
		assertFalse(a.isFinishing());

		a.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		// The negative button is the one that quits.
		assertTrue(a.isFinishing());
	}

	@Test
	public void facebookPostingBoxAndShareAskToLogIn() {
		FullscreenActivity a = booksPlan();
		AppDriver.click(a, R.id.select_task);
		menu(a, R.id.item3);
		CheckBox box = (CheckBox) a.findViewById(R.id.fb_enabled);
		// Facebook posting starts on, and a tap on the box stores the change.
		assertTrue(box.isChecked());
		box.performClick();
		assertFalse(PreferenceUtils.isFBPostingEnabled(a));
		menu(a, R.id.item3);
		assertFalse(((CheckBox) a.findViewById(R.id.fb_enabled)).isChecked());

		AppDriver.click(a, R.id.create_plan);
		tapRow(a, R.id.listTaskView, "Fiction");
		AppDriver.click(a, R.id.act_share);
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Share", shadowOf(share).getTitle());
		share.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();

		tapRow(a, R.id.listActivityView, "The Hobbit");
		AppDriver.click(a, R.id.share);
		assertEquals("Only Completed Activities can be shared", AppDriver.toast());
		// The toggle marks The Hobbit complete, which is what makes it shareable.
		AppDriver.click(a, R.id.toggleButton1);
		AppDriver.click(a, R.id.share);
		share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Share", shadowOf(share).getTitle());
		share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		// Accepting the share leads to the screen with the Facebook box.
		assertNotNull(a.findViewById(R.id.fb_enabled));
	}

	@Test
	public void adsShowThroughTheStandInsUnlessPremium() {
		FullscreenActivity a = booksPlan();
		clickText(a, "Home");
		// Home asks for one full ad and opening an activity for one stickee; item3 and the
		// dashboard together add two more full ads, for 3.
		assertEquals(1, fullAds);
		tapRow(a, R.id.listTaskView, "Fiction");
		tapRow(a, R.id.listActivityView, "The Hobbit");
		assertEquals(1, stickees);
		menu(a, R.id.item3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ad).getVisibility());
		AppDriver.click(a, R.id.dashboard);
		assertEquals(3, fullAds);

		PreferenceUtils.setPremiumUser(a, true);
		menu(a, R.id.item3);
		assertEquals(View.GONE, a.findViewById(R.id.ad).getVisibility());
		AppDriver.click(a, R.id.dashboard);
		a.OnCreateBhelkiPlan(null);
		AppDriver.click(a, R.id.create_plan);
		tapRow(a, R.id.listTaskView, "Fiction");
		tapRow(a, R.id.listActivityView, "The Hobbit");
		// As a premium user, the same moves add no full ads and no stickees, and the ad view is
		// gone.
		assertEquals(3, fullAds);
		assertEquals(1, stickees);
	}

	static void clickText(FullscreenActivity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring case,
		// so an exact comparison picks the right one; each match is cast to TextView.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (((TextView) v).getText().toString().equals(text)) {
				v.performClick();
				AppDriver.idle();
				return;
			}
		}
		throw new AssertionError("no view " + text);
	}

	@Test
	public void rateMePromptCountsEachStart() {
		// Each start raises launch_count in the apprater preferences, beginning at 1.
		SharedPreferences rater = AppDriver.start().getSharedPreferences("apprater", Context.MODE_PRIVATE);
		assertEquals(1, rater.getLong("launch_count", 0));
		// The first launch is moved four days back, so only the launch count holds the prompt
		// back.
		rater.edit().putLong("launch_count", 5)
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
		AppDriver.start();
		assertEquals(6, rater.getLong("launch_count", 0));
		// A count of 6 does not yet prompt.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		AppDriver.start();
		// The next start makes the count 7, and the prompt shows.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate this app", shadowOf(prompt).getTitle());
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		AppDriver.start();
		// After the negative button, a further start leaves the count at 7, so that choice stops
		// the counting.
		assertEquals(7, rater.getLong("launch_count", 0));
	}
}

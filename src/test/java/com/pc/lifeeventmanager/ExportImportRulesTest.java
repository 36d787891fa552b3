/*
 * Tests the rules under export and import through the running activity. Files are placed on the
 * Robolectric external storage, and the import list, the importer's handling of line types, and
 * the round trip of empty fields are checked there. hiddenItems rebuilds the options menu so that
 * the items hidden for premium users and for the net-worth plan type can be read back.
 */
package com.pc.lifeeventmanager;

import static com.pc.lifeeventmanager.MenuExportJobsTest.importFile;
import static com.pc.lifeeventmanager.MenuExportJobsTest.menu;
import static com.pc.lifeeventmanager.MenuExportJobsTest.rows;
import static com.pc.lifeeventmanager.MenuExportJobsTest.storage;
import static com.pc.lifeeventmanager.MenuExportJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.PopupMenu;

import com.pc.lifeeventmanager.util.PreferenceUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules beneath export and import (file names, line types) and the menu items each state hides. */
@RunWith(RobolectricTestRunner.class)
public class ExportImportRulesTest {

	/**
	 * Creates any missing folders first, so a test can place a file under lem or Download before
	 * the app has made them.
	 */
	static void write(String path, String text) throws Exception {
		File file = storage(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
	}

	@Test
	public void importListsCsvFilesOfDownloadThenLemWithoutExtension() throws Exception {
		// Import reads external storage only when it reports mounted, so the state is set before
		// any file is written or listed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		write("lem/trip.csv", "");
		write("Download/budget.csv", "Item,Cost\nRent,500\n");
		write("Download/notes.txt", "P,1,Notes,,,,false,0,");
		FullscreenActivity a = AppDriver.start();
		menu(a, R.id.item8);
		// Only .csv files appear, Download ones before lem ones, shown without the extension;
		// notes.txt is left out even though its content is a plan line.
		assertEquals(List.of("Download/budget", "lem/trip"), rows(a, R.id.listImportFiles));

		// A file of lines of no known type holds no plan; with no life event chosen yet, the
		// chooser comes back.
		tapRow(a, R.id.listImportFiles, "Download/budget");
		AppDriver.click(a, R.id.importplan_save);
		assertTrue(ShadowToast.showedToast("Import Failed"));
		ArrayList<View> tiles = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(tiles, "Wedding", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, tiles.size());
	}

	@Test
	public void importReadsMasterLinesBeforeTheirOwnAndHangsActivitiesOnTheLastTask() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Each T or A line follows a TM or AM master line of the same name, and each activity
		// belongs to the last task line above it: Sandwiches to Food, Speaker to Music.
		write("lem/picnic.csv", "P,1,Picnic,,,,false,900,\n"
				+ "TM,Food,1,0,,0,true,false,0,\n"
				+ "T,Food,1,0,,0,false,false,300,\n"
				+ "AM,Sandwiches,1,0,,0,,true,false,false,null,0,null,true,false,0,\n"
				+ "A,Sandwiches,1,0,,0,,true,false,false,null,0,null,false,false,25,\n"
				+ "TM,Music,1,0,,1,true,false,0,\n"
				+ "T,Music,1,0,,1,false,false,0,\n"
				+ "AM,Speaker,1,0,,0,,true,false,false,null,0,null,true,false,0,\n"
				+ "A,Speaker,1,0,,0,,true,false,false,null,0,null,false,false,0,\n");
		FullscreenActivity a = AppDriver.weddingPlan("Gala", "5000");
		importFile(a, "lem/picnic");
		assertEquals("Plan Imported", AppDriver.toast());
		assertEquals("PARTY", PreferenceUtils.getDefaultPlanType(a));
		assertEquals("Picnic", AppDriver.text(a, R.id.planheader));
		assertEquals(List.of("Food", "Music"), rows(a, R.id.listTaskView));
		tapRow(a, R.id.listTaskView, "Food");
		assertEquals(List.of("Sandwiches"), rows(a, R.id.listActivityView));
		// Leaving through the item3 screen and returning through create_plan brings the task list
		// back, so the second task's activities can be opened from it.
		menu(a, R.id.item3);
		AppDriver.click(a, R.id.create_plan);
		tapRow(a, R.id.listTaskView, "Music");
		assertEquals(List.of("Speaker"), rows(a, R.id.listActivityView));
	}

	@Test
	public void emptyFieldsExportedAsNullComeBackEmpty() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered before the activity is saved, so the save has a calendar provider to reach.
		CalendarHost.register();
		FullscreenActivity a = AppDriver.weddingPlan("Gala", "5000");
		tapRow(a, R.id.listTaskView, "Venue");
		AppDriver.click(a, R.id.create_act);
		AppDriver.type(a, R.id.activity_name_edtxt, "Hall");
		AppDriver.click(a, R.id.save_activity);
		menu(a, R.id.item7);
		importFile(a, "lem/plan_Gala");
		tapRow(a, R.id.listTaskView, "Venue");
		// The description row of the reimported "Hall" begins with "Planned on ", with no literal
		// null text before it.
		String desc = TaskActivityJobsTest.rowText(a, R.id.listActivityView, "Hall", R.id.actdesc);
		assertTrue(desc, desc.startsWith("Planned on "));
	}

	/** The ids of the options menu items onCreateOptionsMenu leaves hidden. */
	static List<String> hiddenItems(FullscreenActivity a) {
		// The PopupMenu only supplies an empty Menu; onCreatePanelMenu fills it through the
		// activity's options-menu code, and invisible items are reported by resource entry name.
		Menu m = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m);
		List<String> hidden = new ArrayList<String>();
		for (int i = 0; i < m.size(); i++) {
			if (!m.getItem(i).isVisible()) hidden.add(a.getResources().getResourceEntryName(m.getItem(i).getItemId()));
		}
		return hidden;
	}

	@Test
	public void menuHidesExportImportForNetWorthAndUpgradesForPremium() {
		FullscreenActivity a = AppDriver.weddingPlan("Gala", "5000");
		assertEquals(List.of(), hiddenItems(a));
		menu(a, R.id.item9);
		assertEquals("Coming Soon...", AppDriver.toast());

		PreferenceUtils.setPremiumUser(a, true);
		// Premium hides item4 and item9, and nothing else.
		assertEquals(List.of("item4", "item9"), hiddenItems(a));

		PreferenceUtils.setPremiumUser(a, false);
		PreferenceUtils.setDefaultPlanType(RuntimeEnvironment.getApplication(), "NETWORTH");
		// A fresh start is needed so the activity reads the NETWORTH plan type, which hides item7
		// and item8; item9 stays visible there and answers with the purchase failure instead of
		// "Coming Soon...".
		FullscreenActivity netWorth = AppDriver.start();
		assertEquals(List.of("item7", "item8"), hiddenItems(netWorth));
		menu(netWorth, R.id.item9);
		assertEquals("Unable to initiate Purchase. Please try again later.", AppDriver.toast());
	}
}

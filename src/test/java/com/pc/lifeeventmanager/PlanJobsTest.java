/*
 * Drives plan management in FullscreenActivity under Robolectric: choosing a life event, creating
 * and editing plans, the Other Plans list, the days-to-go date and the Home button. Screens are
 * worked through AppDriver and local helpers. Results are checked against PreferenceUtils and a
 * second PlannerDBAccessMgr connection to the app's database, which db(...) opens and closeDb
 * releases after each test.
 */
package com.pc.lifeeventmanager;

import static com.pc.lifeeventmanager.AppDriver.click;
import static com.pc.lifeeventmanager.AppDriver.idle;
import static com.pc.lifeeventmanager.AppDriver.text;
import static com.pc.lifeeventmanager.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pc.lifeeventmanager.db.Plan;
import com.pc.lifeeventmanager.db.PlannerDBAccessMgr;
import com.pc.lifeeventmanager.db.Task;
import com.pc.lifeeventmanager.util.CalendarUtils;
import com.pc.lifeeventmanager.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The plan jobs of issue 4, each driven through FullscreenActivity's own screens. */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {
	/**
	 * Holds the connection from the latest db(...) call so closeDb can close it; it stays null
	 * when a test never reads the database.
	 */
	private PlannerDBAccessMgr db;

	@After
	public void closeDb() {
		if (db != null) {
			db.close();
		}
	}

	/** The app's own database, as a second connection. */
	private PlannerDBAccessMgr db(FullscreenActivity activity) {
		db = new PlannerDBAccessMgr(activity);
		db.open();
		return db;
	}

	/** Taps the (first) view showing exactly this text. */
	static void clickText(FullscreenActivity activity, String label) {
		ArrayList<View> views = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : views) {
			// findViewsWithText matches case-insensitive substrings, so each hit is compared
			// exactly; every hit is assumed to be a TextView.
			if (label.equals(((TextView) v).getText().toString())) {
				v.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no view " + label);
	}

	static void tapRow(FullscreenActivity activity, int listId, int pos) {
		ListView list = (ListView) activity.findViewById(listId);
		// populateItems lays out the rows so getChildAt returns a view; pos counts visible
		// children, which equals the adapter position only while the list starts at its first row.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
		idle();
	}

	/** Picks a date in the date dialog on top and presses its OK button. */
	static void pickDate(Calendar date) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String dateOf(Calendar c) {
		// Uses the app's display-date helper so the result compares equal to the event date a plan
		// stores.
		return CalendarUtils.getDisplayDateString(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	static Calendar daysFromNow(int days) {
		// Relative to the real current date and time, so expected strings are computed at run time
		// rather than fixed.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	@Test
	public void choosingALifeEventStoresItAndOpensItsSettings() {
		FullscreenActivity activity = AppDriver.start();
		clickText(activity, "Party");
		assertEquals("PARTY", PreferenceUtils.getDefaultPlanType(activity));
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals("My Party " + year, text(activity, R.id.planheader));
		assertEquals(R.drawable.party,
				shadowOf(((ImageView) activity.findViewById(R.id.home_icon)).getDrawable()).getCreatedFromResId());
		assertEquals("Create Plan", text(activity, R.id.create_plan));

		FullscreenActivity again = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
		assertEquals("My Party " + year, text(again, R.id.planheader));
	}

	@Test
	public void creatingAPlanStoresItWithItsDefaultTasks() {
		FullscreenActivity activity = AppDriver.start();
		clickText(activity, "Wedding");
		click(activity, R.id.create_plan);
		type(activity, R.id.plan_name_edtxt, "Our Wedding");
		type(activity, R.id.plan_budget_edtxt, "5000");
		type(activity, R.id.plan_grp_mail_edtxt, "us@example.com");
		click(activity, R.id.plan_event_date);
		pickDate(daysFromNow(30));
		click(activity, R.id.save_plan);

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Start Planning Now", shadowOf(prompt).getTitle());
		long id = PreferenceUtils.getDefaultPlanOfPlanType(activity, 6);
		Plan plan = db(activity).getPlan(id);
		assertEquals("Our Wedding", plan.getName());
		assertEquals(5000, plan.getBudget());
		assertEquals(5000, plan.getRemaining());
		assertEquals(5000, plan.getRemainingBudgetAllocation());
		assertEquals("us@example.com", plan.getOrgGroupEmail());
		assertEquals(dateOf(daysFromNow(30)), plan.getEventDate());
		List<String> names = new ArrayList<String>();
		for (Task t : db.getTasks(id)) {
			names.add(t.getName());
		}
		// The stored tasks include a vendor task named with the plan's id, but the list shows one
		// row fewer than stored, so one stored task is kept off it.
		assertTrue(names.toString(), names.containsAll(Arrays.asList("Guest List", "Venue", "Invitations", "Vendor Task_" + id)));
		ListView tasks = (ListView) activity.findViewById(R.id.listTaskView);
		assertEquals(names.size() - 1, tasks.getCount());
	}

	@Test
	public void booksGetTheirPlanImplicitlyThenNewPlansOfferTheDefaultTasks() {
		FullscreenActivity activity = AppDriver.start();
		clickText(activity, "Books");
		click(activity, R.id.create_plan);
		long id = PreferenceUtils.getDefaultPlanOfPlanType(activity, 9);
		assertEquals("My Books " + Calendar.getInstance().get(Calendar.YEAR), db(activity).getPlan(id).getName());
		assertEquals("Vendor Task_" + id, db.getTasks(id).get(0).getName());
		assertNotNull(activity.findViewById(R.id.edit_task));

		clickText(activity, "Settings");
		clickText(activity, "Other Plans");
		click(activity, R.id.new_plan_btn);
		click(activity, R.id.save_plan);
		ListView pick = (ListView) activity.findViewById(R.id.listTaskView);
		assertNotNull(activity.findViewById(R.id.select_task));
		assertEquals("[Fiction, Non Fiction, Poetry]", String.valueOf(names(pick)));
	}

	/**
	 * Sorted so the comparison does not depend on the adapter's order.
	 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(String.valueOf(list.getItemAtPosition(i)));
		}
		Collections.sort(names);
		return names;
	}

	@Test
	public void editingThePlanMovesItsRemainingByTheBudgetChange() {
		FullscreenActivity activity = AppDriver.weddingPlan("W", "5000");
		long id = PreferenceUtils.getDefaultPlanOfPlanType(activity, 6);
		Task task = new Task();
		task.setName("Band");
		task.setBudget(300);
		db(activity).addTasks(task, id);
		clickText(activity, "Settings");
		click(activity, R.id.create_plan);
		click(activity, R.id.editplan);
		assertEquals("W", text(activity, R.id.plan_name_edtxt));
		type(activity, R.id.plan_budget_edtxt, "4000");
		click(activity, R.id.save_plan);
		Plan plan = db.getPlan(id);
		assertEquals(4000, plan.getBudget());
		assertEquals(4000, plan.getRemaining());
		assertEquals(3700, plan.getRemainingBudgetAllocation());
		assertNotNull(activity.findViewById(R.id.edit_task));
	}

	@Test
	public void otherPlansListsOpensAddsAndDeletes() {
		FullscreenActivity activity = AppDriver.weddingPlan("A", "100");
		clickText(activity, "Settings");
		clickText(activity, "Other Plans");
		click(activity, R.id.new_plan_btn);
		type(activity, R.id.plan_name_edtxt, "B");
		click(activity, R.id.save_plan);
		// Closes the prompt that saving a plan opens, so the menu can be reached again.
		AppDriver.dismissDialog();
		long b = PreferenceUtils.getDefaultPlanOfPlanType(activity, 6);

		clickText(activity, "Settings");
		clickText(activity, "Other Plans");
		ListView list = (ListView) activity.findViewById(R.id.list_plan);
		assertEquals(2, list.getCount());
		assertEquals("", ((Map<?, ?>) list.getItemAtPosition(0)).get("activeplan"));
		assertEquals("Default", ((Map<?, ?>) list.getItemAtPosition(1)).get("activeplan"));
		tapRow(activity, R.id.list_plan, 0);
		assertEquals("A", text(activity, R.id.plan_name_edtxt));

		clickText(activity, "Cancel");
		clickText(activity, "Other Plans");
		click(activity, R.id.delete_plan_btn);
		tapRow(activity, R.id.listPlanRemoveView, 0);
		clickText(activity, "Delete");
		assertEquals(1, ((ListView) activity.findViewById(R.id.list_plan)).getCount());
		assertEquals(b, PreferenceUtils.getDefaultPlanOfPlanType(activity, 6));

		click(activity, R.id.delete_plan_btn);
		tapRow(activity, R.id.listPlanRemoveView, 0);
		clickText(activity, "Delete");
		assertEquals(-1, PreferenceUtils.getDefaultPlanOfPlanType(activity, 6));
		assertEquals("No Plans", AppDriver.toast());
		assertTrue(db(activity).getAllPlans().isEmpty());
		assertTrue(db.getTasks(b).isEmpty());
	}

	@Test
	public void daysToGoStoresTheEventDate() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // no daylight saving inside the 10 days
		try {
			daysToGo();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Ten days ahead shows "10 Days to Go" and becomes the plan's stored event date; a date in the
	 * past shows "Time Up!".
	 */
	private void daysToGo() {
		FullscreenActivity activity = AppDriver.weddingPlan("W", "100");
		clickText(activity, "Settings");
		click(activity, R.id.plan_days_left);
		pickDate(daysFromNow(10));
		assertEquals("10 Days to Go", text(activity, R.id.plan_days_left));
		assertEquals(dateOf(daysFromNow(10)),
				db(activity).getPlan(PreferenceUtils.getDefaultPlanOfPlanType(activity, 6)).getEventDate());
		click(activity, R.id.plan_days_left);
		pickDate(daysFromNow(-3));
		assertEquals("Time Up!", text(activity, R.id.plan_days_left));
	}

	@Test
	public void homeWithoutADefaultPlanStays() {
		FullscreenActivity activity = AppDriver.weddingPlan("W", "100");
		click(activity, R.id.rem_task);
		// the state Other plans leaves when it deletes the default while another plan is open
		PreferenceUtils.setDefaultPlanOfPlanType(activity, 6, -1L);
		clickText(activity, "Home");
		assertEquals("Please Set Your Default Plan", AppDriver.toast());
		assertNotNull(activity.findViewById(R.id.select_remove_task));
	}

	@Test
	public void homeBeforeChoosingALifeEventShowsTheChooser() {
		FullscreenActivity activity = AppDriver.start();
		activity.onClickHome(activity.findViewById(android.R.id.content));
		assertEquals("Choose a LifeEvent", AppDriver.toast());
		clickText(activity, "Party");
		assertEquals("PARTY", PreferenceUtils.getDefaultPlanType(activity));
	}

}

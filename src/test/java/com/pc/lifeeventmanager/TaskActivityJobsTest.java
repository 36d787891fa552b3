/*
 * Drives FullscreenActivity with AppDriver's clicks and typing, then checks both what the lists,
 * dialogs and toasts show and what the database holds. Rows are found by their displayed names, so
 * every lookup depends on the text a list shows. A static PlannerDBAccessMgr is opened lazily by
 * db() as a second connection and closed after each test. TaskActivityRulesTest reuses these
 * static helpers. CalendarHost is registered before each test, so reminders written by the app can
 * be read back from its events and reminders maps.
 */
package com.pc.lifeeventmanager;

import static com.pc.lifeeventmanager.AppDriver.click;
import static com.pc.lifeeventmanager.AppDriver.idle;
import static com.pc.lifeeventmanager.AppDriver.text;
import static com.pc.lifeeventmanager.AppDriver.toast;
import static com.pc.lifeeventmanager.AppDriver.type;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pc.lifeeventmanager.db.Plan;
import com.pc.lifeeventmanager.db.PlannerDBAccessMgr;
import com.pc.lifeeventmanager.db.Task;
import com.pc.lifeeventmanager.db.TaskActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The task and activity jobs of issue 5, each driven through FullscreenActivity's own screens. */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityJobsTest {
	/**
	 * Null means closed; db() opens it on demand, and closeShared() closes it and sets it back to
	 * null.
	 */
	static PlannerDBAccessMgr db;
	/**
	 * The fake calendar registered for this test; the reminder test reads events keyed by event id
	 * from it.
	 */
	CalendarHost calendar;

	@Before
	public void hostCalendar() {
		calendar = CalendarHost.register();
	}

	@After
	public void closeDb() {
		closeShared();
	}

	static void closeShared() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/** The app's own database, as a second connection. */
	static PlannerDBAccessMgr db() {
		if (db == null) {
			db = new PlannerDBAccessMgr(RuntimeEnvironment.getApplication());
			db.open();
		}
		return db;
	}

	/**
	 * Linear search by toString, where the first match wins and null is returned when nothing
	 * matches; plan, task and act below depend on toString giving the record's name.
	 */
	static <T> T named(List<T> items, String name) {
		for (T item : items) {
			if (name.equals(item.toString())) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Searches every plan, so two plans with the same name would return the first one.
	 */
	static Plan plan(String name) {
		return named(db().getAllPlans(), name);
	}

	static Task task(Plan plan, String name) {
		return named(db().getTasks(plan.getId()), name);
	}

	static TaskActivity act(Task task, String name) {
		return named(db().getActivities(task.getId()), name);
	}

	/** The names a list shows: row maps give their "itemname", other rows their text. */
	static List<String> names(Activity a, int listId) {
		// Adapter items are read by position, so rows not yet laid out on screen are included too.
		ListView list = (ListView) a.findViewById(listId);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Map rows from simple adapters give their "itemname" entry, and other rows their own
			// text; both are trimmed before comparison.
			names.add((item instanceof Map ? ((Map<?, ?>) item).get("itemname") : item).toString().trim());
		}
		return names;
	}

	static View row(Activity a, int listId, String name) {
		ListView list = (ListView) a.findViewById(listId);
		// Builds a new row view from the adapter at the name's position, so this works whether or
		// not the row is on screen.
		return list.getAdapter().getView(names(a, listId).indexOf(name), null, list);
	}

	/** Taps the row with this name, as a finger does (multiple-choice rows get checked). */
	static void tap(Activity a, int listId, String name) {
		ListView list = (ListView) a.findViewById(listId);
		int pos = names(a, listId).indexOf(name);
		// Fails with the missing name instead of clicking position -1.
		assertTrue(name, pos >= 0);
		// Passes the row view, position and id as a real tap would, so multiple-choice lists check
		// the row; idle() then runs the posted work so the next screen is in place.
		list.performItemClick(row(a, listId, name), pos, list.getItemIdAtPosition(pos));
		idle();
	}

	static String rowText(Activity a, int listId, String name, int viewId) {
		return ((TextView) row(a, listId, name).findViewById(viewId)).getText().toString();
	}

	static AlertDialog dialog() {
		// Robolectric's record of the alert dialog shown most recently.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String dialogMsg() {
		// The app puts its message text in a custom view with the id alert_msg, so it is read from
		// there.
		return ((TextView) dialog().findViewById(R.id.alert_msg)).getText().toString();
	}

	static void press(int button) {
		// Takes a button constant such as BUTTON_POSITIVE or BUTTON_NEGATIVE and idles so the
		// click's work completes.
		dialog().getButton(button).performClick();
		idle();
	}

	static void newTask(FullscreenActivity a, String name, String budget) {
		// Saves without handling any dialog; the tests below only call this with a budget that
		// fits the plan.
		click(a, R.id.new_task);
		type(a, R.id.task_name_edtxt, name);
		type(a, R.id.task_budget_edtxt, budget);
		click(a, R.id.save_task);
	}

	/** A Durga Puja plan made from Create, with posting to Facebook off, holding the offered days Saptami and Ashtami; Saptami opened. */
	static FullscreenActivity pujaDay() {
		FullscreenActivity a = AppDriver.start();
		// The chooser flow goes through OnPlanPandleHopping, then the fb_enabled toggle, then
		// Create, which lists the seven days on offer.
		a.OnPlanPandleHopping(null);
		click(a, R.id.fb_enabled);
		click(a, R.id.create_plan);
		assertEquals(asList("Mahalaya", "Panchami", "Shashthi", "Saptami", "Ashtami", "Navami", "Dashami"), names(a, R.id.listTaskView));
		// Both taps check rows in the multiple-choice list; select_task adds them, and the list
		// then shows the plan's tasks, where the second Saptami tap opens its activities.
		tap(a, R.id.listTaskView, "Saptami");
		tap(a, R.id.listTaskView, "Ashtami");
		click(a, R.id.select_task);
		tap(a, R.id.listTaskView, "Saptami");
		return a;
	}

	/** Picks this date and time and reminder position in the date dialog and saves it. */
	static void pickDate(FullscreenActivity a, int y, int m, int d, int h, int min, int reminder) {
		// Months are zero-based as in Calendar, so 4 is May, and the reminder is a spinner
		// position; in these tests 0 clears the reminder, 1 is the same day, 2 is one day before
		// and 3 is two days before.
		click(a, R.id.date_activity_edtxt);
		((DatePicker) dialog().findViewById(R.id.act_date_picker)).updateDate(y, m, d);
		((TimePicker) dialog().findViewById(R.id.act_time_picker)).setHour(h);
		((TimePicker) dialog().findViewById(R.id.act_time_picker)).setMinute(min);
		((Spinner) dialog().findViewById(R.id.reminderspinner)).setSelection(reminder);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void taskHomeListsThePlansTasksWithProgressAndBudget() {
		// weddingPlan builds the plan; start() then opens the app again, and Create leads to that
		// plan's task home.
		AppDriver.weddingPlan("Ours", "5000");
		FullscreenActivity a = AppDriver.start();
		click(a, R.id.create_plan);
		// Nothing has been spent yet, so the header reads 0 of the 5000 budget.
		assertEquals("Plan Budget Spent 0/5000", text(a, R.id.remaining_budget_header));
		assertEquals(asList("Guest List - 0 Guests", "Venue", "Attire", "Food", "Photography", "Invitations"),
				names(a, R.id.listTaskView));
		// Venue has two planned items and neither is complete, so it shows 2 remaining and 0%.
		assertEquals("Planned 2 Items, 2 remaining", rowText(a, R.id.listTaskView, "Venue", R.id.taskdesc));
		assertEquals("0%", rowText(a, R.id.listTaskView, "Venue", R.id.taskPercentage));
	}

	@Test
	public void removeTasksGivesBudgetBackAndAddOffersThemAgain() {
		FullscreenActivity a = AppDriver.weddingPlan("Ours", "5000");
		newTask(a, "Music", "1200");
		// 5000 - 1200 for Music = 3800 left to allocate.
		assertEquals(3800, plan("Ours").getRemainingBudgetAllocation());

		click(a, R.id.rem_task);
		// Only Guest List and Music are offered for removal, not Venue or the other tasks shown on
		// the task home.
		assertEquals(asList("Guest List", "Music"), names(a, R.id.listTaskRemoveView));
		tap(a, R.id.listTaskRemoveView, "Music");
		click(a, R.id.select_remove_task);
		assertFalse(names(a, R.id.listTaskView).contains("Music"));
		// Removing Music returns its 1200: 3800 + 1200 = 5000.
		assertEquals(5000, plan("Ours").getRemainingBudgetAllocation());

		click(a, R.id.add_task);
		// Add now offers only the task that was removed.
		assertEquals(asList("Music"), names(a, R.id.listTaskView));
		tap(a, R.id.listTaskView, "Music");
		click(a, R.id.select_task);
		assertTrue(names(a, R.id.listTaskView).contains("Music"));

		// With nothing left to add, a toast appears and the task home stays open, so new_task is
		// still found.
		click(a, R.id.add_task);
		assertEquals("Nothing to Select", toast());
		assertNotNull(a.findViewById(R.id.new_task));
	}

	@Test
	public void newAndEditTaskWithOverAllocationAndCancel() {
		FullscreenActivity a = AppDriver.weddingPlan("Ours", "5000");
		click(a, R.id.new_task);
		assertEquals("New Task - Wedding", text(a, R.id.viewheader));
		// No task has a budget yet, so the whole 5000 is unallocated.
		assertEquals("Unallocated Plan Budget: 5000", text(a, R.id.task_remaining));
		type(a, R.id.task_name_edtxt, "Band");
		type(a, R.id.task_budget_edtxt, "6000");
		// Checking the category box shows the cost row; the saved task has category 1 and is
		// listed with a " - 0 Guests" suffix.
		click(a, R.id.task_category_chkbx);
		assertEquals(View.VISIBLE, a.findViewById(R.id.cost_row).getVisibility());
		type(a, R.id.task_cost_edtxt, "50");
		click(a, R.id.per_unit_chk_bx);
		click(a, R.id.save_task);
		// 6000 against 5000 unallocated exceeds it by 1000; pressing the negative button still
		// keeps the task, as the list then shows.
		assertTrue(dialogMsg().startsWith("You have exceeded your allocated plan budget by 1000."));
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(names(a, R.id.listTaskView).contains("Band - 0 Guests"));
		Task band = task(plan("Ours"), "Band");
		assertEquals(1, band.getCategory());
		assertEquals(50, band.getCost());
		assertTrue(band.isUnitCost());

		click(a, R.id.edit_task);
		tap(a, R.id.listTaskView, "Band");
		assertEquals("Edit Task", text(a, R.id.viewheader));
		assertEquals("6000", text(a, R.id.task_budget_edtxt));
		// Clicking the category box while editing does not clear it, because a saved task keeps
		// its category.
		click(a, R.id.task_category_chkbx); // a task's category stays
		assertTrue(((android.widget.CompoundButton) a.findViewById(R.id.task_category_chkbx)).isChecked());
		type(a, R.id.task_name_edtxt, "Live Band");
		type(a, R.id.task_budget_edtxt, "4000");
		click(a, R.id.save_task);
		Task edited = task(plan("Ours"), "Live Band");
		// The task has no activities, so its remaining budget is the new 4000, and the plan has
		// 5000 - 4000 = 1000 unallocated.
		assertEquals(4000, edited.getRemainingTaskBudget());
		assertEquals(1000, plan("Ours").getRemainingBudgetAllocation());

		click(a, R.id.new_task);
		click(a, R.id.cancel_task);
		// Cancelling shows a toast and returns to the task list.
		assertEquals("Create Task Cancelled", toast());
		assertNotNull(a.findViewById(R.id.listTaskView));
	}

	@Test
	public void activityListAddsRemovesAndGoesBack() {
		FullscreenActivity a = AppDriver.weddingPlan("Ours", "5000");
		tap(a, R.id.listTaskView, "Venue");
		// The header counts items in the plural here and in the singular once only one item is
		// left.
		assertEquals("Venue - 2 Items", text(a, R.id.act_viewheader));
		assertEquals(asList("Book Venue", "Seating"), names(a, R.id.listActivityView));
		// rowText does not trim, so the trailing space in "Planned " is part of the expected text.
		assertEquals("Planned ", rowText(a, R.id.listActivityView, "Seating", R.id.actdesc));

		click(a, R.id.rem_act);
		assertEquals(asList("Book Venue", "Seating"), names(a, R.id.listActivityRemoveView));
		tap(a, R.id.listActivityRemoveView, "Seating");
		click(a, R.id.select_remove_activity);
		assertEquals(asList("Book Venue"), names(a, R.id.listActivityView));
		assertEquals("Venue - 1 Item", text(a, R.id.act_viewheader));

		click(a, R.id.add_act);
		// The add list offers only Seating, the activity just removed, and not Book Venue, which
		// is still in the task.
		assertEquals(asList("Seating"), names(a, R.id.listActivitySearchView));
		tap(a, R.id.listActivitySearchView, "Seating");
		click(a, R.id.select_activity);
		assertEquals(asList("Book Venue", "Seating"), names(a, R.id.listActivityView));

		click(a, R.id.create_act);
		type(a, R.id.activity_name_edtxt, "Never saved");
		// Going back discards the unsaved activity, so the list is unchanged.
		click(a, R.id.back_activity);
		assertEquals(asList("Book Venue", "Seating"), names(a, R.id.listActivityView));
	}

	@Test
	public void newActivityIsFilledInAndSavedBackToTheList() {
		FullscreenActivity a = pujaDay();
		click(a, R.id.create_act);
		// The Durga Puja plan's new-activity screen is titled "New Pandal".
		assertEquals("New Pandal", text(a, R.id.viewheader));
		type(a, R.id.activity_name_edtxt, "Bagbazar");
		type(a, R.id.act_cost_edtxt, "700");
		RatingBar stars = (RatingBar) a.findViewById(R.id.ratingBar1);
		// A rating set before the activity is marked visited is refused with a toast and reset to
		// 0; after toggleButton1 is clicked, the date field is filled and the next rating is kept.
		stars.setRating(4);
		assertEquals("Only visited pandals can be Rated", toast());
		assertEquals(0f, stars.getRating(), 0f);
		click(a, R.id.toggleButton1);
		assertFalse(text(a, R.id.date_activity_edtxt).isEmpty());
		stars.setRating(4);
		click(a, R.id.add_remarks_act);
		((TextView) dialog().findViewById(R.id.remarks_edtxt)).setText("Crowded");
		press(AlertDialog.BUTTON_POSITIVE);
		click(a, R.id.save_activity);
		// Saptami is given no budget here, so the whole 700 is over it; the double space is part
		// of the app's message text.
		assertTrue(dialogMsg().startsWith("You have exceeded your allocated  budget for Saptami by 700."));
		press(AlertDialog.BUTTON_NEGATIVE);
		// The negative button still saves, and the list returns to Saptami's activities.
		assertEquals(asList("Bagbazar"), names(a, R.id.listActivityView));
		// The row shows "North Kolkata" as its area even though no area was chosen in this test.
		assertTrue(rowText(a, R.id.listActivityView, "Bagbazar", R.id.actdesc).startsWith("North Kolkata, Visited on "));
		// The Puja plan is found by plan type 0 rather than by name.
		TaskActivity saved = act(task(db().getPlanByType(0), "Saptami"), "Bagbazar");
		assertEquals(700, saved.getCost());
		assertEquals(4, saved.getRating());
		assertEquals("Crowded", saved.getRemarks());
		assertTrue(saved.isComplete());
	}

	@Test
	public void reminderWritesAnAllDayEventDaysBeforeAndKeepsItsId() {
		FullscreenActivity a = AppDriver.weddingPlan("Ours", "5000");
		tap(a, R.id.listTaskView, "Venue");
		click(a, R.id.create_act);
		type(a, R.id.activity_name_edtxt, "Florist");
		// Reminder position 3 is two days before.
		pickDate(a, 2030, 4, 10, 18, 30, 3); // 2 days before
		// 18:30 is shown in 12-hour form as 06:30 PM.
		assertEquals("10 May 2030 06:30 PM", text(a, R.id.date_activity_edtxt));
		click(a, R.id.save_activity);
		assertEquals(1, calendar.events.size());
		long id = calendar.events.keySet().iterator().next();
		ContentValues event = calendar.events.get(id);
		// The title joins the activity name and the plan name with a hyphen.
		assertEquals("Florist-Ours", event.getAsString(Events.TITLE));
		assertTrue(event.getAsBoolean(Events.ALL_DAY));
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(event.getAsLong(Events.DTSTART));
		// Calendar.MONTH is zero-based, so 4 is May, and two days before the 10th is the 8th.
		assertEquals(asList(2030, 4, 8), asList(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
		assertNotNull(calendar.reminders.get(id));
		// The event id is stored on the activity so a later save can replace that same event.
		assertEquals(id, act(task(plan("Ours"), "Venue"), "Florist").getCalEventId());
	}

	static int shownWidth(Activity a, int imageId) {
		// Reads the width of the bitmap the ImageView currently holds, so it shows the scaled size
		// and not the file's size.
		return ((BitmapDrawable) ((ImageView) a.findViewById(imageId)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void pickedPhotoIsShownScaledKeptPreviewedAndDeleted() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "decor.png");
		// A blank 400 x 400 PNG in the app's files directory serves as the picked photo.
		ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", picture);
		FullscreenActivity a = AppDriver.weddingPlan("Ours", "5000");
		tap(a, R.id.listTaskView, "Venue");
		click(a, R.id.create_act);
		type(a, R.id.activity_name_edtxt, "Decor");
		click(a, R.id.act_picture);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		idle();
		// The 400-wide image is shown at 100 pixels wide, and the "add photo" text is hidden.
		assertEquals(100, shownWidth(a, R.id.act_picture));
		assertEquals(View.GONE, a.findViewById(R.id.addphototxt).getVisibility());

		click(a, R.id.save_activity);
		// Reopening the saved activity loads the picture again at the same scaled width.
		tap(a, R.id.listActivityView, "Decor");
		assertEquals(100, shownWidth(a, R.id.act_picture));
		assertEquals(View.GONE, a.findViewById(R.id.addphototxt).getVisibility());

		click(a, R.id.act_picture);
		assertEquals("Decor - Preview", text(a, R.id.viewheader));
		assertEquals(100, shownWidth(a, R.id.preview_image));
		// Deleting from the preview clears the stored path to an empty string and shows the "add
		// photo" text again.
		click(a, R.id.del_image);
		assertEquals(View.VISIBLE, a.findViewById(R.id.addphototxt).getVisibility());
		assertEquals("", act(task(plan("Ours"), "Venue"), "Decor").getAssoFilePath());
	}

	static void chooseFromMenu(FullscreenActivity a, String title) {
		// The filter button opens a list dialog; the item whose text equals the title is clicked
		// and the test idles, or it fails naming the title.
		click(a, R.id.filter_activity);
		ListView menu = dialog().getListView();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (title.equals(menu.getAdapter().getItem(i).toString())) {
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, menu.getItemIdAtPosition(i));
				idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	@Test
	public void durgaPujaAddsTheLoadedPandalsWithTheirAreasAndBooksOfferTheLoadedAuthors() {
		FullscreenActivity a = pujaDay();
		click(a, R.id.add_act);
		// The eight pandals from the loaded Durga Puja data, in their stored order.
		assertEquals(asList("Bagbazar Sarbojanin", "Kumartuli Park", "Shobhabazar Rajbari", "Mohammad Ali Park",
				"College Square", "Ekdalia Evergreen", "Deshapriya Park", "Suruchi Sangha"), names(a, R.id.listActivitySearchView));
		tap(a, R.id.listActivitySearchView, "Kumartuli Park");
		click(a, R.id.select_activity);
		tap(a, R.id.listActivityView, "Kumartuli Park");
		Spinner areas = (Spinner) a.findViewById(R.id.areaspinner);
		// The area spinner holds three areas and preselects North Kolkata for Kumartuli Park.
		assertEquals(3, areas.getCount());
		assertEquals("North Kolkata", areas.getSelectedItem());
		click(a, R.id.toggleButton1);
		((RatingBar) a.findViewById(R.id.ratingBar1)).setRating(4);
		click(a, R.id.save_activity);
		assertTrue(rowText(a, R.id.listActivityView, "Kumartuli Park", R.id.actdesc).startsWith("North Kolkata, Visited on "));
		assertEquals(4, act(task(db().getPlanByType(0), "Saptami"), "Kumartuli Park").getRating());

		// A books plan built by MenuExportJobsTest; the author box suggests names from the loaded
		// data, and "Satyajit Ray" is at index 3.
		a = MenuExportJobsTest.booksPlan();
		click(a, R.id.select_task);
		tap(a, R.id.listTaskView, "Fiction");
		click(a, R.id.create_act);
		assertEquals("Satyajit Ray", ((AutoCompleteTextView) a.findViewById(R.id.author)).getAdapter().getItem(3));
	}

	/** Settings, then Create (the task home), then this day. */
	static void dayOfTheTaskHome(FullscreenActivity a, String day) {
		// clickMenuItem on the shadow chooses the options-menu item as a user would.
		shadowOf(a).clickMenuItem(R.id.item3);
		click(a, R.id.create_plan);
		tap(a, R.id.listTaskView, day);
	}

	@Test
	public void durgaPujaAreaFilterListsWhatTheAddListListsOrOneAreaOfIt() {
		FullscreenActivity a = pujaDay();
		click(a, R.id.add_act);
		tap(a, R.id.listActivitySearchView, "Bagbazar Sarbojanin");
		click(a, R.id.select_activity);
		// A custom activity is added to Ashtami before Saptami's add list is opened.
		dayOfTheTaskHome(a, "Ashtami");
		click(a, R.id.create_act);
		type(a, R.id.activity_name_edtxt, "Para Pujo");
		click(a, R.id.save_activity);
		dayOfTheTaskHome(a, "Saptami");
		click(a, R.id.add_act);
		assertEquals(View.VISIBLE, a.findViewById(R.id.filter_activity).getVisibility());
		List<String> addList = names(a, R.id.listActivitySearchView);
		// One of the eight loaded pandals is already on Saptami, so seven are offered.
		assertEquals(7, addList.size());
		chooseFromMenu(a, "North Kolkata");
		// Choosing an area narrows the list to that area's pandals, and choosing "All" restores
		// the same list in the same order.
		assertEquals(asList("Kumartuli Park", "Shobhabazar Rajbari"), names(a, R.id.listActivitySearchView));
		chooseFromMenu(a, "All");
		assertEquals(addList, names(a, R.id.listActivitySearchView));
	}
}

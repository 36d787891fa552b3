/*
 * End-to-end tests build plans, tasks, books and pandals by clicking through FullscreenActivity.
 * They then check the budget graph, the budget list and its edit dialog, and the shelf, author,
 * rating and pandal lists. After entering data, each scenario reopens the app with start(), so the
 * lists are read back from saved data rather than from the current screen state. The helpers at
 * the end find list rows by an itemname prefix, tap them through the list's click listener, and
 * click views found by their text.
 */
package com.pc.lifeeventmanager;

import static com.pc.lifeeventmanager.AppDriver.click;
import static com.pc.lifeeventmanager.AppDriver.idle;
import static com.pc.lifeeventmanager.AppDriver.start;
import static com.pc.lifeeventmanager.AppDriver.text;
import static com.pc.lifeeventmanager.AppDriver.toast;
import static com.pc.lifeeventmanager.AppDriver.type;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The budget screens and the "my" lists of issue 7, each driven from the settings screen of
 * FullscreenActivity with data entered through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BudgetListJobsTest {

	@Before
	public void phoneCalendar() {
		// Runs before each test, ahead of any plan being created through the app.
		CalendarHost.register();
	}

	@Test
	public void budgetGraphShowsFundsAndSpentPerTask() {
		FullscreenActivity a = weddingWithCakeSpend();
		click(a, R.id.budget_item);
		// The plan budget of 1000 minus the 120 spent on Cake leaves 880.
		assertEquals("Total Funds Remaining 880/1000", text(a, R.id.list_budget_header));
		GraphicalView chart = (GraphicalView) ((LinearLayout) a.findViewById(R.id.tasksbudgetchart)).getChildAt(0);
		assertEquals(1, chart.getSeries().getItemCount());
		// The single slice is the 120 spent (Cake's budget of 500 minus its remaining 380), not
		// the task budget.
		assertEquals(120.0, chart.getSeries().getValue(0), 0);
		assertEquals(1, chart.getRenderer().getSeriesRendererCount());
	}

	@Test
	public void budgetListEditsTaskBudgetAndBackToGraph() {
		FullscreenActivity a = weddingWithCakeSpend();
		click(a, R.id.budget_item);
		click(a, R.id.list);
		assertEquals("Total Funds Remaining 880/1000", text(a, R.id.list_budget_header));
		// Cake's 500 minus the 120 spent on Baker leaves 380.
		assertEquals("Funds Available Rs. 380/500", row(a, R.id.listtasksbudget, "Cake").get("itemremainingbudget"));
		tapRow(a, R.id.listtasksbudget, "Cake");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Edit Budget", shadowTitle(dialog));
		assertEquals("Task Budget Remaining: 380", dialogText(dialog, R.id.task_remaining_txt));
		// Unallocated is the plan's 1000 less the 500 given to Cake.
		assertEquals("Unallocated Plan Budget: 500", dialogText(dialog, R.id.plan_rmng_allocation_txt));
		((TextView) dialog.findViewById(R.id.task_budget_edtxt)).setText("700");
		// Raising Cake to 700 keeps the 120 spent, so the row becomes 580/700 and unallocated
		// drops to 1000 - 700 = 300.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals("Funds Available Rs. 580/700", row(a, R.id.listtasksbudget, "Cake").get("itemremainingbudget"));
		tapRow(a, R.id.listtasksbudget, "Cake");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unallocated Plan Budget: 300", dialogText(dialog, R.id.plan_rmng_allocation_txt));
		// Cancel closes the dialog without a change; the graph still shows 120 because the slice
		// comes from spending, not from the task budget.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		click(a, R.id.graph);
		GraphicalView chart = (GraphicalView) ((LinearLayout) a.findViewById(R.id.tasksbudgetchart)).getChildAt(0);
		assertEquals(120.0, chart.getSeries().getValue(0), 0);
	}

	@Test
	public void booksShelfAuthorsAndRatings() {
		FullscreenActivity a = start();
		// Creates a Books plan, adds a Fiction shelf with an empty budget, then adds Dune as owned
		// and Emma as borrowed.
		a.OnCreateBhelkiPlan(null);
		click(a, R.id.create_plan);
		newTask(a, "Fiction", "");
		tapRow(a, R.id.listTaskView, "Fiction");
		newBook(a, "Dune", "Herbert", R.id.book_owned);
		newBook(a, "Emma", "Austen", R.id.book_borrowed);

		a = start();
		click(a, R.id.planimag);
		assertEquals("My Shelf", text(a, R.id.list_author_header));
		assertEquals(1, ((ListView) a.findViewById(R.id.listauthors)).getCount());
		// The shelf row counts one book although two were added; Dune, the owned one, is the book
		// listed under Fiction below.
		assertEquals("1 Books", row(a, R.id.listauthors, "Fiction").get("bookcount"));
		tapRow(a, R.id.listauthors, "Fiction");
		assertEquals("Fiction", text(a, R.id.list_author_header));
		assertEquals("Planned", row(a, R.id.listauthors, "Dune By Herbert").get("itemdesc"));
		click(a, R.id.author_back);
		assertEquals("My Shelf", text(a, R.id.list_author_header));
		// The first back returns from the Fiction books to the shelf list; the second leaves the
		// lists so the My Authors button can be found by its text.
		click(a, R.id.author_back);

		clickText(a, "My Authors");
		assertEquals("My Authors", text(a, R.id.list_author_header));
		assertEquals("1 Books", row(a, R.id.listauthors, "Herbert").get("bookcount"));
		tapRow(a, R.id.listauthors, "Austen");
		assertEquals(1, ((ListView) a.findViewById(R.id.listauthors)).getCount());
		// Austen's list has one row, and tapping it opens that book's screen with its title filled
		// in.
		tapRow(a, R.id.listauthors, "Emma By Austen");
		assertEquals("Emma", text(a, R.id.book_title_edtxt));

		a = start();
		click(a, R.id.bhelki_rating);
		assertEquals("My Ratings", text(a, R.id.list_author_header));
		// Neither book was given a rating, so both fall under Not Rated.
		assertEquals("2 Books", row(a, R.id.listauthors, "Not Rated").get("bookcount"));
		tapRow(a, R.id.listauthors, "Not Rated");
		assertEquals(2, ((ListView) a.findViewById(R.id.listauthors)).getCount());
	}

	@Test
	public void durgaPujaPandalsAndRatings() {
		// pujaDay leaves a puja plan with a day task open; the two pandals go into different areas
		// so each area row counts one.
		FullscreenActivity a = TaskActivityJobsTest.pujaDay();
		newPandal(a, "Pandal A", "South Kolkata");
		newPandal(a, "Pandal B", "North Kolkata");

		a = start();
		clickText(a, "My Pandals");
		assertEquals("My Pandals", text(a, R.id.list_author_header));
		assertEquals("1 Pandals", row(a, R.id.listauthors, "South Kolkata").get("bookcount"));
		// Tapping an area lists its pandals under the area name, and tapping a pandal opens it
		// with its name filled in.
		tapRow(a, R.id.listauthors, "North Kolkata");
		assertEquals("North Kolkata", text(a, R.id.list_author_header));
		tapRow(a, R.id.listauthors, "Pandal B");
		assertEquals("Pandal B", text(a, R.id.activity_name_edtxt));

		a = start();
		click(a, R.id.rating_settings);
		assertEquals("2 Pandals", row(a, R.id.listauthors, "Not Rated").get("bookcount"));
	}

	@Test
	public void emptyPlansSayNoTasksNoPandalsNoBooks() {
		// Each empty case is answered with a toast instead of a list: a pandal plan with no tasks,
		// with no pandals, and a books plan with no books.
		FullscreenActivity a = start();
		a.OnPlanPandleHopping(null);
		click(a, R.id.create_plan);
		a = start();
		click(a, R.id.budget_item);
		assertEquals("No Tasks", toast());
		clickText(a, "My Pandals");
		assertEquals("No Pandals", toast());
		a.OnCreateBhelkiPlan(null);
		click(a, R.id.create_plan);
		a = start();
		click(a, R.id.planimag);
		assertEquals("No Books", toast());
		click(a, R.id.bhelki_rating);
		assertEquals("No Books", toast());
	}

	// ---- steps through the app's screens

	/** A wedding plan of 1000 with a task Cake of 500 on which 120 is spent; the app reopened. */
	static FullscreenActivity weddingWithCakeSpend() {
		// Plan budget 1000, task Cake with 500, and an activity Baker costing 120 on Cake; the
		// final start() reopens the app so the budget screens read saved values.
		FullscreenActivity a = AppDriver.weddingPlan("Wed", "1000");
		newTask(a, "Cake", "500");
		tapRow(a, R.id.listTaskView, "Cake");
		click(a, R.id.create_act);
		type(a, R.id.activity_name_edtxt, "Baker");
		type(a, R.id.act_cost_edtxt, "120");
		click(a, R.id.save_activity);
		AppDriver.dismissDialog();
		return start();
	}

	/** The pandals the app knows of (default activities with their areas), as its data ships them. */
	static void newTask(FullscreenActivity a, String name, String budget) {
		// Opens the new-task form, fills in name and budget, saves, then closes any dialog saving
		// left open before the next step.
		click(a, R.id.new_task);
		type(a, R.id.task_name_edtxt, name);
		type(a, R.id.task_budget_edtxt, budget);
		click(a, R.id.save_task);
		AppDriver.dismissDialog();
	}

	static void newBook(FullscreenActivity a, String title, String author, int ownership) {
		click(a, R.id.create_act);
		type(a, R.id.book_title_edtxt, title);
		type(a, R.id.author, author);
		((RadioButton) a.findViewById(ownership)).setChecked(true);
		click(a, R.id.save_activity);
	}

	static void newPandal(FullscreenActivity a, String name, String area) {
		click(a, R.id.create_act);
		type(a, R.id.activity_name_edtxt, name);
		Spinner areas = (Spinner) a.findViewById(R.id.areaspinner);
		// Selects the spinner entry equal to the area text; if no entry matches, the selection
		// stays as it was.
		for (int i = 0; i < areas.getCount(); i++) {
			if (area.equals(areas.getItemAtPosition(i))) areas.setSelection(i);
		}
		click(a, R.id.save_activity);
	}

	/** The row map of the list whose "itemname" (a String or a Task) starts with this text. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> row(FullscreenActivity a, int listId, String name) {
		ListView list = (ListView) a.findViewById(listId);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			Map<String, Object> row = (Map<String, Object>) list.getItemAtPosition(i);
			String itemName = String.valueOf(row.get("itemname"));
			// Prefix matching lets callers give "Dune" for "Dune By Herbert", or a name matching
			// the start of a Task's String form; the first matching row wins.
			if (itemName.startsWith(name)) return row;
			names.add(itemName);
		}
		// The message lists every itemname seen, so a failure shows what the list actually held.
		throw new AssertionError("no row " + name + " in " + names);
	}

	/** Taps the row as a finger does: the row's view is handed to the list's click listener. */
	static void tapRow(FullscreenActivity a, int listId, String name) {
		ListView list = (ListView) a.findViewById(listId);
		Map<String, Object> row = row(a, listId, name);
		for (int i = 0; i < list.getCount(); i++) {
			// Identity comparison finds the exact map returned by row(), so only that position is
			// clicked.
			if (list.getItemAtPosition(i) == row) {
				// Handing a freshly built row view to performItemClick calls the list's item click
				// listener, as a real tap does.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
			}
		}
		idle();
	}

	static void clickText(FullscreenActivity a, String label) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view must carry the label, so a missing or ambiguous label fails here with
		// the label as the message.
		assertEquals(label, 1, found.size());
		found.get(0).performClick();
		idle();
	}

	static String dialogText(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static String shadowTitle(AlertDialog dialog) {
		// The title is read through the Robolectric shadow; String.valueOf turns a null title into
		// "null".
		return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getTitle());
	}
}

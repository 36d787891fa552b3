/*
 * Tests the rules beneath the budget screens directly, without clicking through them. GraphViewMgr
 * is fed hand-made tasks and drawn into a fresh layout. ListDataMgr turns count maps and stored
 * books into list rows. A books plan is filled straight through PlannerDBAccessMgr and then read
 * back through the rating list. A net worth plan is created through its security dialog to check
 * the gap wording. pairs() flattens rows into name=count strings, so a whole list compares in one
 * assertion.
 */
package com.pc.lifeeventmanager;

import static com.pc.lifeeventmanager.AppDriver.click;
import static com.pc.lifeeventmanager.AppDriver.start;
import static com.pc.lifeeventmanager.AppDriver.text;
import static com.pc.lifeeventmanager.BudgetListJobsTest.row;
import static com.pc.lifeeventmanager.BudgetListJobsTest.tapRow;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pc.lifeeventmanager.PlanTypeEnum.PlanTypes;
import com.pc.lifeeventmanager.db.PlannerDBAccessMgr;
import com.pc.lifeeventmanager.db.Task;
import com.pc.lifeeventmanager.db.TaskActivity;
import com.pc.lifeeventmanager.mgr.GraphViewMgr;
import com.pc.lifeeventmanager.mgr.ListDataMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules beneath the budget graph and the "my" lists. */
@RunWith(RobolectricTestRunner.class)
public class BudgetListRulesTest {

	@Test
	public void graphSlicesOnlyPositiveSpendColoursCycleAndRedrawStartsAfresh() {
		List<Task> tasks = new ArrayList<>();
		// The slice value is budget minus remaining: 0 for this task and -50 for Refund, so
		// neither is drawn.
		tasks.add(task("Nothing spent", 100, 100));
		tasks.add(task("Refund", 100, 150));
		for (int spent = 1; spent <= 8; spent++) {
			// T1 to T8 spend 1 to 8 each, giving the eight slices valued 1 to 8 in order.
			tasks.add(task("T" + spent, 10, 10 - spent));
		}
		GraphViewMgr graph = new GraphViewMgr(RuntimeEnvironment.getApplication());
		GraphicalView chart = drawInto(graph, tasks);
		// Seven colours are used and then repeat, so the eighth slice is green again.
		int[] colours = { Color.GREEN, Color.BLUE, Color.MAGENTA, Color.CYAN, Color.YELLOW, Color.RED, Color.DKGRAY,
				Color.GREEN };
		assertEquals(8, chart.getSeries().getItemCount());
		assertEquals(8, chart.getRenderer().getSeriesRendererCount());
		for (int i = 0; i < 8; i++) {
			assertEquals(i + 1, chart.getSeries().getValue(i), 0);
			assertEquals("slice " + i, colours[i], chart.getRenderer().getSeriesRendererAt(i).getColor());
		}

		// subList(9, 10) is T8 alone; the redraw gives one slice of 8 in green, so neither the
		// earlier slices nor the colour position carry over.
		chart = drawInto(graph, tasks.subList(9, 10));
		assertEquals(1, chart.getSeries().getItemCount());
		assertEquals(8, chart.getSeries().getValue(0), 0);
		assertEquals(Color.GREEN, chart.getRenderer().getSeriesRendererAt(0).getColor());
	}

	@Test
	public void listRowsCountValuesAndBooksPerOwnedCategory() {
		PlannerDBAccessMgr db = openDb();
		ListDataMgr rows = new ListDataMgr(RuntimeEnvironment.getApplication(), db);
		Map<String, Integer> ratings = new LinkedHashMap<>();
		ratings.put("5", 1);
		ratings.put("0", 2);
		ratings.put(null, 3);
		assertEquals(Arrays.asList("5 Stars=1 Books", "Not Rated=2 Books", "Not Rated=3 Books"),
				pairs(rows.getFilterValuesData(ratings, " Books", " Stars"), "bookcount"));
		assertEquals(Arrays.asList("Salt Lake=2 Pandals"),
				pairs(rows.getFilterValuesData(Map.of("Salt Lake", 2), " Pandals", ""), "bookcount"));

		long fiction = shelf(db, "Fiction");
		long poetry = shelf(db, "Poetry");
		book(db, fiction, "Dune", "Herbert", true, 0);
		book(db, fiction, "Emma", "Austen", true, 0);
		book(db, fiction, "Persuasion", "Austen", false, 0);
		book(db, poetry, "Odes", "Keats", false, 0);
		// Only the owned Dune and Emma count, and both are on Fiction; Odes is not owned, so there
		// is no Poetry row.
		assertEquals(Arrays.asList("Fiction=2 Books"), pairs(rows.getBooksCategory("owned", "true", PlanTypes.BHELKI), "bookcount"));
		// Both of Austen's books are on Fiction, so there is one row of 2, whichever their
		// ownership.
		assertEquals(Arrays.asList("Fiction=2 Books"), pairs(rows.getBooksCategory("author", "Austen", PlanTypes.BHELKI), "bookcount"));

	}

	@Test
	public void starsRowListsTheBooksOfThatRating() {
		FullscreenActivity a = start();
		a.OnCreateBhelkiPlan(null);
		click(a, R.id.create_plan);
		PlannerDBAccessMgr db = openDb();
		long fiction = shelf(db, "Fiction");
		// Two books rated 4 and one rated 0 are stored directly, under the Books plan created
		// through the screens above.
		book(db, fiction, "Dune", "Herbert", true, 4);
		book(db, fiction, "Emma", "Austen", true, 4);
		book(db, fiction, "Odes", "Keats", false, 0);

		a = start();
		click(a, R.id.bhelki_rating);
		assertEquals("2 Books", row(a, R.id.listauthors, "4 Stars").get("bookcount"));
		// Tapping the 4 Stars row lists only the two books with that rating, under a 4 Stars
		// header.
		tapRow(a, R.id.listauthors, "4 Stars");
		assertEquals("4 Stars", text(a, R.id.list_author_header));
		assertEquals(2, ((ListView) a.findViewById(R.id.listauthors)).getCount());
		row(a, R.id.listauthors, "Emma");
	}

	@Test
	public void netWorthBudgetSaysTotalGapAndFundsNeeded() {
		FullscreenActivity a = start();
		a.onCreateNetworthPlan(null);
		// The security dialog opens first; saving a key through it lets the plan screen continue.
		AlertDialog security = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) security.findViewById(R.id.password)).setText("1234");
		security.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(a, R.id.create_plan);
		AppDriver.type(a, R.id.plan_budget_edtxt, "5000");
		click(a, R.id.save_plan);
		ListView goals = (ListView) a.findViewById(R.id.listTaskView);
		// Ticks the first goal in the list and selects it, so the plan has one goal with no budget
		// set.
		goals.setItemChecked(0, true);
		click(a, R.id.select_task);
		BudgetListJobsTest.clickText(a, "Settings");
		click(a, R.id.budget_item);
		// With nothing set against the goals, the gap is the whole 5000.
		assertEquals("Total Gap Remaining 5000/5000", text(a, R.id.list_budget_header));
		click(a, R.id.list);
		// The goal has no budget, so needed and total are 0/0; the empty prefix matches the first
		// row.
		assertEquals("Funds Needed Rs. 0/0", row(a, R.id.listtasksbudget, "").get("itemremainingbudget"));
	}

	private static GraphicalView drawInto(GraphViewMgr graph, List<Task> tasks) {
		LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
		graph.initializeGraphView(tasks, layout);
		// initializeGraphView must add exactly one chart view to the layout it is given.
		assertEquals(1, layout.getChildCount());
		return (GraphicalView) layout.getChildAt(0);
	}

	private static Task task(String name, long budget, long remaining) {
		Task task = new Task();
		task.setName(name);
		task.setBudget(budget);
		task.setRemainingTaskBudget(remaining);
		return task;
	}

	private static PlannerDBAccessMgr openDb() {
		PlannerDBAccessMgr db = new PlannerDBAccessMgr(RuntimeEnvironment.getApplication());
		db.open();
		return db;
	}

	/** A Books task (category of the books on it), made as the task screen makes one. */
	private static long shelf(PlannerDBAccessMgr db, String name) {
		Task task = new Task();
		task.setName(name);
		task.setPlanType(9);
		task.setCategory(3);
		return db.createDefaultTask(task).getId();
	}

	private static void book(PlannerDBAccessMgr db, long shelf, String title, String author, boolean owned, long rating) {
		TaskActivity book = new TaskActivity();
		book.setName(title);
		book.setAuthor(author);
		book.setOwned(owned);
		book.setRating(rating);
		// The same plan type as the shelf is set on the book, and the shelf id serves as the
		// book's category.
		book.setPlanType(9);
		book.setCategory(shelf);
		// A mutable list holding the one book is passed, with the shelf id as the task the book
		// belongs to.
		db.addActivities(new ArrayList<>(List.of(book)), shelf, 3);
	}

	private static List<String> pairs(List<Map<String, Object>> rows, String count) {
		List<String> pairs = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			// A row without the count key shows as name=null.
			pairs.add(row.get("itemname") + "=" + row.get(count));
		}
		return pairs;
	}
}

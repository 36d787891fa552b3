/*
 * Tests the plan data layer directly rather than through any screen. It covers the CSV export and
 * import of plans, tasks and activities, the default plan asset for each plan type from 1 to 10,
 * and the default task data for type 13. Each round-trip test exports a record, imports that text
 * and checks that exporting again gives the same string. It also checks that a line with one field
 * too few or too many imports as null. A fresh PlannerDBAccessMgr is opened before each test and
 * closed after it.
 */
package com.pc.lifeeventmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pc.lifeeventmanager.db.Plan;
import com.pc.lifeeventmanager.db.PlannerDBAccessMgr;
import com.pc.lifeeventmanager.db.Task;
import com.pc.lifeeventmanager.db.TaskActivity;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules beneath the plan jobs: CSV forms, default plan files and the net-worth task data. */
@RunWith(RobolectricTestRunner.class)
public class PlanRulesTest {
	/**
	 * Opened by open() and closed by close(); the net-worth test swaps in a new connection partway
	 * through, and close() then closes that one.
	 */
	private PlannerDBAccessMgr db;

	@Before
	public void open() {
		db = new PlannerDBAccessMgr(RuntimeEnvironment.getApplication());
		db.open();
	}

	@After
	public void close() {
		db.close();
	}

	@Test
	public void planCsvRoundTripsAndWrongFieldCountsGiveNull() {
		// The expected export below shows the field order; the -1 and the last 0 passed to the
		// constructor do not appear in it.
		Plan plan = new Plan(-1, "Party", "01-02-25", "03-02-25", "a@b.c", 1, true, 0);
		plan.setBudget(500);
		String csv = plan.exportData();
		assertEquals("1,Party,01-02-25,03-02-25,a@b.c,true,500,", csv);
		assertEquals(csv, Plan.importData(csv).exportData());
		// This line has six fields, one fewer than the export; the next splits the name "Party"
		// with a comma and so has one field too many, and both give null.
		assertNull(Plan.importData("1,Party,s,e,mail,false"));
		assertNull(Plan.importData("1,Par,ty,s,e,mail,false,500,"));
	}

	@Test
	public void taskCsvRoundTripsAndWrongFieldCountsGiveNull() {
		Task task = new Task(0, "Venue", "01-02-25", 3, -1, 0, 0, true, true, 0);
		task.setPlanType(6);
		task.setCategory(1);
		task.setBudget(250);
		String csv = task.exportData();
		// Passing -1 for both ids reproduces the exported text exactly.
		assertEquals(csv, Task.importData(csv, -1, -1).exportData());
		// With ids 4 and 9 the imported task takes them as its master id and plan parent id, and
		// it is not marked as a default.
		Task user = Task.importData(csv, 4, 9);
		assertEquals(4, user.getMasterId());
		assertEquals(9, user.getPlanParentId());
		assertFalse(user.isDefault());
		// Seven fields is the wrong count for a task line, so the result is null.
		assertNull(Task.importData("Venue,6,1,d,3,true,false", -1, -1));

		// A default line holds only a name and a sequence number, so "Food,2" with plan type 6
		// gives "Food 6 2", and the task is marked as a default.
		Task loaded = Task.importDefaultData("Food,2", 6, 0, -1, -1);
		assertEquals("Food 6 2", loaded.getName() + " " + loaded.getPlanType() + " " + loaded.getSeqNo());
		assertTrue(loaded.isDefault());
	}

	@Test
	public void activityCsvRoundTripsAndWrongFieldCountsGiveNull() {
		TaskActivity act = TaskActivity.importDefaultData("Cake,1", 6, 8, -1, -1);
		act.setArea("North");
		act.setComplete(true);
		act.setRating(4);
		act.setCost(120);
		String csv = act.exportData();
		// The 6 and 8 passed to importDefaultData appear as the second and third fields, and the
		// area, flags, rating and cost set above also appear.
		assertEquals("Cake,6,8,,1,North,true,false,true,,4,,true,false,120,", csv);
		assertEquals(csv, TaskActivity.importData(csv, -1, -1).exportData());
		TaskActivity user = TaskActivity.importData(csv, 4, 9);
		assertEquals(9, user.getTaskParentId());
		assertFalse(user.isDefault());
		// Splitting "Cake" with a comma adds one field, which is enough to give null.
		assertNull(TaskActivity.importData("Ca,ke,6,8,,1,North,true,false,true,,4,,true,false,120,", -1, -1));
	}

	/** Every type the chooser loads has one asset, named "Western", that loads its tasks and items. */
	@Test
	public void eachDefaultPlanFileIsWesternAndLoadsTasksWithItems() {
		// Plan types 1 to 10 must each map exactly one asset, keyed "Western", to
		// default_plan_<type>.csv.
		for (int type = 1; type <= 10; type++) {
			String file = "default_plan_" + type + ".csv";
			assertEquals(Collections.singletonMap("Western", file), db.getDefaultPlanFileNames(type));
			Plan plan = new Plan();
			plan.setPlanType(type);
			plan.setBudget(900);
			// createPlan returns the stored plan with its id, and both its remaining budget and
			// its unallocated budget start at the full 900.
			plan = db.createPlan(plan);
			assertEquals(900, plan.getRemaining());
			assertEquals(900, plan.getRemainingBudgetAllocation());
			db.importPlan(file, false, plan.getId());
			int itemTasks = 0;
			for (Task task : db.getTasks(plan.getId())) {
				// Only category 0 tasks are checked: each must have activities, and its stored
				// activity count must equal the rows getActivities returns.
				if (task.getCategory() == 0) {
					itemTasks++;
					assertTrue(file + " " + task, task.getActivityCnt() > 0);
					assertEquals(task.getActivityCnt(), db.getActivities(task.getId()).size());
				}
			}
			assertTrue(file, itemTasks >= 3);
		}
	}

	@Test
	public void netWorthTaskDataLoadsOnceWithItsCategories() {
		// The first connection loads the type 13 default tasks; reopening and counting again
		// checks that a second open does not load them twice.
		int loaded = db.getDefaultTasks(-1, 13).size();
		db.close();
		db = new PlannerDBAccessMgr(RuntimeEnvironment.getApplication());
		db.open();
		Set<Long> categories = new TreeSet<Long>();
		for (Task task : db.getDefaultTasks(-1, 13)) {
			categories.add(task.getCategory());
		}
		// The loaded tasks must cover at least categories 0, 3, 4 and 5, and the set is printed if
		// the check fails.
		assertTrue(categories.toString(), categories.containsAll(java.util.Arrays.asList(0L, 3L, 4L, 5L)));
		assertEquals(loaded, db.getDefaultTasks(-1, 13).size());
	}
}

/*
 * Checks the budget, count, percent and guest arithmetic of the database layer directly, and a few
 * screen rules driven through AppDriver. Direct checks use TaskActivityJobsTest's shared db()
 * connection, and each test ends by closing it. Plans, tasks and activities are built by small
 * helpers, with names taken from their budget or cost, and the numbers in the assertions follow
 * from those amounts. Reminder tests register CalendarHost and read the events the app writes to
 * it.
 */
package com.pc.lifeeventmanager;

import static com.pc.lifeeventmanager.AppDriver.click;
import static com.pc.lifeeventmanager.AppDriver.text;
import static com.pc.lifeeventmanager.AppDriver.type;
import static com.pc.lifeeventmanager.TaskActivityJobsTest.act;
import static com.pc.lifeeventmanager.TaskActivityJobsTest.db;
import static com.pc.lifeeventmanager.TaskActivityJobsTest.dialog;
import static com.pc.lifeeventmanager.TaskActivityJobsTest.dialogMsg;
import static com.pc.lifeeventmanager.TaskActivityJobsTest.names;
import static com.pc.lifeeventmanager.TaskActivityJobsTest.pickDate;
import static com.pc.lifeeventmanager.TaskActivityJobsTest.plan;
import static com.pc.lifeeventmanager.TaskActivityJobsTest.press;
import static com.pc.lifeeventmanager.TaskActivityJobsTest.row;
import static com.pc.lifeeventmanager.TaskActivityJobsTest.rowText;
import static com.pc.lifeeventmanager.TaskActivityJobsTest.tap;
import static com.pc.lifeeventmanager.TaskActivityJobsTest.task;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.provider.CalendarContract.Events;
import android.widget.ImageView;
import android.widget.TextView;

import com.pc.lifeeventmanager.db.Plan;
import com.pc.lifeeventmanager.db.PlannerDBAccessMgr;
import com.pc.lifeeventmanager.db.Task;
import com.pc.lifeeventmanager.db.TaskActivity;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules beneath the task and activity jobs: budgets, complete percentages, guests, reminders. */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityRulesTest {

	@After
	public void closeDb() {
		// Closes the shared static connection so the next test's db() opens a new one.
		TaskActivityJobsTest.closeShared();
	}

	/**
	 * Saves a type 6 plan named "P" and returns the stored copy, which carries its id.
	 */
	static Plan newPlan(long budget) {
		Plan plan = new Plan();
		plan.setName("P");
		plan.setPlanType(6);
		plan.setBudget(budget);
		return db().createPlan(plan);
	}

	/**
	 * The name "T" plus the budget tells tasks apart only when their budgets differ; category 1 is
	 * used for the guest task below.
	 */
	static Task newTask(Plan plan, long budget, long category) {
		Task task = new Task();
		task.setName("T" + budget);
		task.setBudget(budget);
		task.setCategory(category);
		return db().addTasks(task, plan.getId());
	}

	/**
	 * The activity is not saved here; addActivities stores it under a task.
	 */
	static TaskActivity newAct(long cost, int extraGuests) {
		TaskActivity act = new TaskActivity();
		act.setName("A" + cost);
		act.setCost(cost);
		act.setAdditionalGuests(extraGuests);
		return act;
	}

	@Test
	public void taskBudgetsMoveThePlansAllocation() {
		PlannerDBAccessMgr db = db();
		Plan plan = newPlan(1000);
		Task hall = newTask(plan, 300, 0);
		// 1000 - 300 = 700 left to allocate, and with no activities the task keeps its full 300.
		assertEquals(700, db.getPlan(plan.getId()).getRemainingBudgetAllocation());
		assertEquals(300, db.getTask(hall.getId()).getRemainingTaskBudget());

		hall.setBudget(500);
		// The second argument is the budget change, 500 - 300 = 200, so the allocation drops from
		// 700 to 500.
		db.editTask(hall, 200);
		assertEquals(500, db.getTask(hall.getId()).getRemainingTaskBudget());
		assertEquals(500, db.getPlan(plan.getId()).getRemainingBudgetAllocation());

		Task food = newTask(plan, 100, 0);
		// Removing both tasks returns their 500 + 100, which brings the allocation back to the
		// full 1000.
		db.removeTasks(asList(hall, food), plan.getId());
		assertEquals(1000, db.getPlan(plan.getId()).getRemainingBudgetAllocation());
		assertTrue(db.getTasks(plan.getId()).isEmpty());
	}

	@Test
	public void activityCostsMoveTaskAndPlanRemainingTogetherWithCountsAndPercent() {
		PlannerDBAccessMgr db = db();
		Plan plan = newPlan(1000);
		Task task = newTask(plan, 600, 0);
		TaskActivity a = newAct(200, 0), b = newAct(300, 0);
		// The last argument matches the task's category, 0 here and 1 for the guest task; costs of
		// 200 + 300 leave the task 600 - 500 = 100 and the plan 1000 - 500 = 500.
		db.addActivities(asList(a, b), task.getId(), 0);
		assertEquals(100, db.getTask(task.getId()).getRemainingTaskBudget());
		assertEquals(500, db.getPlan(plan.getId()).getRemaining());
		assertEquals(2, db.getTask(task.getId()).getActivityCnt());

		a.setCost(250);
		// 50 is the cost increase from 200 to 250, so the task drops to 50 and the plan's
		// remaining budget to 450.
		db.editActivity(a, 50);
		assertEquals(50, db.getTask(task.getId()).getRemainingTaskBudget());
		assertEquals(450, db.getPlan(plan.getId()).getRemaining());

		db.setCompleteStatusActivity(b, true);
		// One of the two activities is complete, which gives 50%.
		assertEquals(50.0, db.getTask(task.getId()).getCompletePercent(), 0.01);
		db.removeActivities(asList(a), task.getId(), 0);
		Task after = db.getTask(task.getId());
		// Removing a returns its 250, so the task has 50 + 250 = 300 and the plan 450 + 250 = 700;
		// only b is left and it is complete, so the task is at 100%.
		assertEquals(300, after.getRemainingTaskBudget());
		assertEquals(700, db.getPlan(plan.getId()).getRemaining());
		assertEquals(1, after.getActivityCnt());
		assertEquals(100.0, after.getCompletePercent(), 0.01);

		Task guests = newTask(plan, 0, 1);
		TaskActivity ann = newAct(0, 1);
		db.addActivities(asList(ann, newAct(0, 0)), guests.getId(), 1);
		// Each activity counts one guest plus its extras: (1 + 1) + (1 + 0) = 3, and removing ann
		// leaves 1.
		assertEquals(3, db.getTask(guests.getId()).getTotalGuestCount());
		db.removeActivities(asList(ann), guests.getId(), 1);
		assertEquals(1, db.getTask(guests.getId()).getTotalGuestCount());
	}

	@Test
	public void completedActivityCountsOnTaskHomeAndCannotBeRemoved() {
		CalendarHost.register();
		FullscreenActivity a = AppDriver.weddingPlan("Ours", "5000");
		tap(a, R.id.listTaskView, "Venue");
		tap(a, R.id.listActivityView, "Book Venue");
		click(a, R.id.toggleButton1);
		click(a, R.id.save_activity);
		// Once complete, the row says "Completed on", its icon comes from the choose drawable, and
		// the remove list no longer offers it.
		assertTrue(rowText(a, R.id.listActivityView, "Book Venue", R.id.actdesc).startsWith("Completed on "));
		ImageView icon = (ImageView) row(a, R.id.listActivityView, "Book Venue").findViewById(R.id.actIcon);
		assertEquals(R.drawable.choose, shadowOf(icon.getDrawable()).getCreatedFromResId());
		click(a, R.id.rem_act);
		assertEquals(asList("Seating"), names(a, R.id.listActivityRemoveView));

		a = AppDriver.start();
		click(a, R.id.create_plan);
		// After a restart, Venue has one of its two items complete, which shows as 50% with 1
		// remaining.
		assertEquals("50%", rowText(a, R.id.listTaskView, "Venue", R.id.taskPercentage));
		assertEquals("Planned 2 Items, 1 remaining", rowText(a, R.id.listTaskView, "Venue", R.id.taskdesc));
	}

	@Test
	public void perGuestCalculatorPricesByTheGuestCount() {
		CalendarHost.register();
		FullscreenActivity a = AppDriver.weddingPlan("Ours", "5000");
		Task guests = task(plan("Ours"), "Guest List");
		// Two guest activities, one with an extra guest, make 3 guests for the calculator.
		db().addActivities(asList(newAct(0, 1), newAct(0, 0)), guests.getId(), 1);
		tap(a, R.id.listTaskView, "Venue");
		click(a, R.id.create_act);
		type(a, R.id.activity_name_edtxt, "Dinner");
		click(a, R.id.calculator);
		AlertDialog calc = dialog();
		assertEquals("3 Guests", ((TextView) calc.findViewById(R.id.guest_count)).getText().toString());
		((TextView) calc.findViewById(R.id.act_cost_edtxt)).setText("250");
		calc.findViewById(R.id.per_guestchkbx).performClick();
		// With per-guest pricing checked, 250 for each of 3 guests gives 750.
		assertEquals("Total Rs. 750", ((TextView) calc.findViewById(R.id.totalguestcost)).getText().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		// Pressing the negative button on the over-budget dialog still saves, with a cost of 750
		// and a per-guest cost of 250.
		assertTrue(dialogMsg().startsWith("You have exceeded your allocated  budget for Venue by 750."));
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("750", text(a, R.id.act_cost_edtxt));
		TaskActivity dinner = act(task(plan("Ours"), "Venue"), "Dinner");
		assertEquals(750, dinner.getCost());
		assertEquals(250, dinner.getPerGuestCost());
		// 5000 - 750 = 4250 remaining in the plan.
		assertEquals(4250, plan("Ours").getRemaining());
	}

	static int eventDay(CalendarHost calendar, long id) {
		Calendar day = Calendar.getInstance();
		// Reads the day of the month on which the event's all-day start falls.
		day.setTimeInMillis(calendar.events.get(id).getAsLong(Events.DTSTART));
		return day.get(Calendar.DAY_OF_MONTH);
	}

	@Test
	public void reminderEventIsReplacedOnResaveAndRemovedWhenCleared() {
		CalendarHost calendar = CalendarHost.register();
		FullscreenActivity a = AppDriver.weddingPlan("Ours", "5000");
		tap(a, R.id.listTaskView, "Venue");
		click(a, R.id.create_act);
		type(a, R.id.activity_name_edtxt, "Florist");
		// Position 1 puts the event on the day itself, the 10th.
		pickDate(a, 2030, 4, 10, 9, 0, 1); // same day
		click(a, R.id.save_activity);
		long first = calendar.events.keySet().iterator().next();
		assertEquals(10, eventDay(calendar, first));

		tap(a, R.id.listActivityView, "Florist");
		pickDate(a, 2030, 4, 20, 9, 0, 2);
		// Saving again replaces the old event, so there is still only one; position 2 puts it on
		// the 19th, one day before the 20th, and the new id is stored on the activity.
		click(a, R.id.save_activity);
		assertEquals(1, calendar.events.size());
		long second = calendar.events.keySet().iterator().next();
		assertEquals(19, eventDay(calendar, second));
		assertEquals(second, act(task(plan("Ours"), "Venue"), "Florist").getCalEventId());

		tap(a, R.id.listActivityView, "Florist");
		// Position 0 removes the event, and the activity's event id goes back to -1.
		pickDate(a, 2030, 4, 20, 9, 0, 0);
		click(a, R.id.save_activity);
		assertTrue(calendar.events.isEmpty());
		assertEquals(-1, act(task(plan("Ours"), "Venue"), "Florist").getCalEventId());

		// Tapping the header opens the task's edit screen, whose date range now shows the
		// activity's date, 20 May 2030, at both ends.
		click(a, R.id.act_viewheader);
		assertEquals("Edit Task", text(a, R.id.viewheader));
		assertEquals("Date: 20-May-30  till  20-May-30", text(a, R.id.task_date));
	}

	@Test
	public void reminderGoesToTheFirstCalendarThoughItsAccountIsSynced() {
		CalendarHost calendar = CalendarHost.register();
		// Even when the calendar's account type is a synced one, the event still goes to calendar
		// id 1.
		calendar.accountType = "com.google";
		FullscreenActivity a = AppDriver.weddingPlan("Ours", "5000");
		tap(a, R.id.listTaskView, "Venue");
		click(a, R.id.create_act);
		type(a, R.id.activity_name_edtxt, "Florist");
		pickDate(a, 2030, 4, 10, 9, 0, 1);
		click(a, R.id.save_activity);
		assertEquals(1L, (long) calendar.events.values().iterator().next().getAsLong(Events.CALENDAR_ID));
	}
}

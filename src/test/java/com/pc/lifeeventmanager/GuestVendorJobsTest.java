/*
 * Drives the guest and vendor screens of a wedding plan and checks the results in the database.
 * Before each test it registers three contacts and an empty calendar, builds the plan "Wed", and
 * opens a PlannerDBAccessMgr on the same data. The static helpers tap, items, addGuests and
 * vendorOf are reused by GuestVendorRulesTest.
 */
package com.pc.lifeeventmanager;

import static com.pc.lifeeventmanager.AppDriver.click;
import static com.pc.lifeeventmanager.AppDriver.text;
import static com.pc.lifeeventmanager.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pc.lifeeventmanager.db.PlannerDBAccessMgr;
import com.pc.lifeeventmanager.db.Task;
import com.pc.lifeeventmanager.db.TaskActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The guest and vendor jobs of a wedding plan, driven through FullscreenActivity. */
@RunWith(RobolectricTestRunner.class)
public class GuestVendorJobsTest {
	FullscreenActivity a;
	PlannerDBAccessMgr db;

	@Before
	public void plan() {
		// Zed is contact 1 and Amy contact 2, while Nophone has no phone and never reaches the
		// picker; a name-sorted picker therefore lists Amy at row 0 and Zed at row 1.
		ContactsHost.register("Zed", "5551", "Amy", "5552", "Nophone", "");
		CalendarHost.register();
		a = AppDriver.weddingPlan("Wed", "10000");
		db = new PlannerDBAccessMgr(a);
		// Opened so tests can read and change plans, tasks and activities directly, before and
		// after driving the screens.
		db.open();
	}

	static void tap(FullscreenActivity a, int listId, int position) {
		// Clicks the row through the ListView shadow, then idles the main looper so the screen the
		// click opens is in place before the next step.
		shadowOf((ListView) a.findViewById(listId)).performItemClick(position);
		AppDriver.idle();
	}

	static List<String> items(FullscreenActivity a, int listId) {
		ListView list = a.findViewById(listId);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Picker and list rows are maps carrying their label under "itemname"; any other row
			// object is shown by its string form.
			names.add(String.valueOf(item instanceof Map ? ((Map<?, ?>) item).get("itemname") : item));
		}
		return names;
	}

	/** Opens the Guest List task (first row) and adds the contacts at these picker rows. */
	static void addGuests(FullscreenActivity a, int... rows) {
		// When the task list is gone, the Guest List is assumed to be open already, and its Add
		// button opens the picker instead.
		if (a.findViewById(R.id.listTaskView) != null) {
			tap(a, R.id.listTaskView, 0);
		} else {
			click(a, R.id.add_act);
		}
		for (int row : rows) {
			((ListView) a.findViewById(R.id.listActivitySearchView)).setItemChecked(row, true);
		}
		click(a, R.id.select_activity);
	}

	Task task(long category) {
		// Returns the first task of that category in the first stored plan; it fails with
		// IndexOutOfBoundsException if the plan has none.
		return db.getTasksByCategory(db.getAllPlans().get(0).getId(), category).get(0);
	}

	Task task(String name) {
		// Matches names exactly and throws AssertionError naming the task if none fits.
		for (Task t : db.getTasks(db.getAllPlans().get(0).getId())) {
			if (t.getName().equals(name)) {
				return t;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void guestListOpensThePickerOfContactsWithPhonesAndAddsGuests() {
		tap(a, R.id.listTaskView, 0);
		assertEquals(List.of("Amy", "Zed"), items(a, R.id.listActivitySearchView));
		((ListView) a.findViewById(R.id.listActivitySearchView)).setItemChecked(1, true);
		click(a, R.id.select_activity);
		assertEquals("Guest List - 1 Guest", text(a, R.id.act_viewheader));
		assertEquals(1, task(1).getTotalGuestCount());
		assertEquals(1, db.getActivities(task(1).getId()).get(0).getMasterId());
	}

	@Test
	public void guestDetailsSaveStoresThemAndRecountsCostGuestsAndPerGuestActivities() {
		// Making the Guest List a unit-cost task of 50 and giving the first Food activity a
		// per-guest cost of 10 lets the save below recount both from the guest count.
		Task guests = task(1);
		guests.setUnitCost(true);
		guests.setCost(50);
		db.editTask(guests, 0);
		TaskActivity caterer = db.getActivities(task("Food").getId()).get(0);
		caterer.setPerGuestCost(10);
		db.editActivity(caterer, 0);
		addGuests(a, 0);
		tap(a, R.id.listActivityView, 0);
		((Spinner) a.findViewById(R.id.guest_type_spinner)).setSelection(2);
		((CheckBox) a.findViewById(R.id.vegetarian_chkbx)).setChecked(true);
		type(a, R.id.addnl_guests_edtxt, "2");
		type(a, R.id.guest_remarks, "near door");
		// The toggle invites the guest first; the RSVP buttons refuse to change otherwise.
		click(a, R.id.guest_toggle_btn);
		click(a, R.id.rsvp_yes);
		click(a, R.id.save_guest);

		TaskActivity amy = db.getActivities(guests.getId()).get(0);
		assertEquals("Amy", amy.getName());
		assertEquals(2, amy.getGuestType());
		assertTrue(amy.isVegetarian() && amy.isComplete() && amy.isRsvpRecieved() && amy.isWillAttend());
		assertEquals(2, amy.getAdditionalGuests());
		assertEquals("near door", amy.getRemarks());
		// Amy plus 2 extra guests counts as 3, so her cost is 3 × 50 = 150 and the Food activity's
		// cost is 3 × 10 = 30.
		assertEquals(150, amy.getCost());
		assertEquals(3, task(1).getTotalGuestCount());
		assertEquals(30, db.getActivity(caterer.getId()).getCost());

		// Leaving through item3 and returning through planimage shows the stored count in the
		// Guest List header.
		shadowOf(a).clickMenuItem(R.id.item3);
		click(a, R.id.planimage);
		assertEquals("Guest List - 3 Guests", text(a, R.id.act_viewheader));
	}

	@Test
	public void guestViewSendsTheInviteSmsAndOpensTheContactCard() {
		addGuests(a, 0);
		tap(a, R.id.listActivityView, 0);
		click(a, R.id.sms);
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// The invite is a VIEW intent whose sms_body begins with the plan name "Wed".
		assertTrue(sms.getStringExtra("sms_body").startsWith("Requesting your gracious presence at Wed on "));
		click(a, R.id.contact_image);
		// Amy is contact 2, so the card opened is contacts/2.
		assertEquals("content://com.android.contacts/contacts/2", shadowOf(a).getNextStartedActivity().getDataString());

		click(a, R.id.back_guest);
		click(a, R.id.create_act);
		// A guest made with New has no contact behind it, so no activity starts.
		click(a, R.id.contact_image);
		assertEquals("No Contact Found", AppDriver.toast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Opens the Food task's activity at this row and taps its Vendor button. */
	static void vendorOf(FullscreenActivity a, int row) {
		// Idles first so the task list from an earlier step is settled before row 3 is tapped.
		AppDriver.idle();
		tap(a, R.id.listTaskView, 3);
		tap(a, R.id.listActivityView, row);
		click(a, R.id.add_vendors);
	}

	@Test
	public void newVendorIsLinkedToTheActivityAndDeleteRemovesIt() {
		vendorOf(a, 0);
		type(a, R.id.vendor_name_edtxt, "Tasty");
		type(a, R.id.vendor_area, "North");
		click(a, R.id.vendor_remarks);
		// The remarks button opens a dialog; its text reaches the vendor only after the positive
		// button is clicked and the looper idles.
		AlertDialog remarks = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) remarks.findViewById(R.id.remarks_edtxt)).setText("cash only");
		remarks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		click(a, R.id.save_vendor);
		TaskActivity caterer = db.getActivities(task("Food").getId()).get(0);
		// The vendor is itself a TaskActivity, found through the Food activity's vendor id.
		TaskActivity vendor = db.getActivity(caterer.getVendorId());
		assertEquals("Tasty", vendor.getName());
		assertEquals("North", vendor.getArea());
		assertEquals("cash only", vendor.getRemarks());
		// The vendor is stored under the category 2 task, not under the Food task.
		assertEquals(task(2).getId(), vendor.getTaskParentId());
		assertEquals("Vendor", text(a, R.id.add_vendors));

		click(a, R.id.add_vendors);
		assertEquals("Tasty", text(a, R.id.vendor_name_edtxt));
		click(a, R.id.delete_vendor);
		assertEquals("Vendor Deleted", AppDriver.toast());
		assertNull(db.getActivity(vendor.getId()));
		// Deleting the vendor also clears the link on its activity back to 0.
		assertEquals(0, db.getActivity(caterer.getId()).getVendorId());
	}

	@Test
	public void vendorListShowsPaidOverCostAndOpensTheVendorWithItsActivity() {
		TaskActivity caterer = db.getActivities(task("Food").getId()).get(0);
		caterer.setCost(800);
		db.editActivity(caterer, 0);
		vendorOf(a, 0);
		type(a, R.id.vendor_name_edtxt, "Tasty");
		type(a, R.id.vendor_amt_paid, "300");
		click(a, R.id.save_vendor);
		shadowOf(a).clickMenuItem(R.id.item3);
		// From the item3 screen, planimage1 opens the vendor list, which labels each row with the
		// vendor name and its activity name.
		click(a, R.id.planimage1);
		assertEquals(List.of("Tasty - Caterer"), items(a, R.id.listActivityView));
		ListView list = a.findViewById(R.id.listActivityView);
		// The row description shows the 300 paid over the activity's cost of 800.
		assertEquals("Total paid Rs. 300/800", ((Map<?, ?>) list.getAdapter().getItem(0)).get("itemdesc"));
		tap(a, R.id.listActivityView, 0);
		assertEquals("Tasty", text(a, R.id.vendor_name_edtxt));
		assertEquals("Food", text(a, R.id.categoryTxt));
		assertEquals("Cost 800", text(a, R.id.vendor_cost));
	}
}

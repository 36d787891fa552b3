/*
 * Checks the finer rules under the guest and vendor screens. Unlike GuestVendorJobsTest, each test
 * calls plan with its own contacts before building the wedding plan "Wed" and opening the
 * database. The tests then drive the screens through the shared helpers and read counts, costs and
 * links back through activity and guestTask.
 */
package com.pc.lifeeventmanager;

import static com.pc.lifeeventmanager.AppDriver.click;
import static com.pc.lifeeventmanager.AppDriver.text;
import static com.pc.lifeeventmanager.AppDriver.type;
import static com.pc.lifeeventmanager.GuestVendorJobsTest.addGuests;
import static com.pc.lifeeventmanager.GuestVendorJobsTest.items;
import static com.pc.lifeeventmanager.GuestVendorJobsTest.tap;
import static com.pc.lifeeventmanager.GuestVendorJobsTest.vendorOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pc.lifeeventmanager.db.PlannerDBAccessMgr;
import com.pc.lifeeventmanager.db.Task;
import com.pc.lifeeventmanager.db.TaskActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules beneath the guest and vendor jobs: counting, cost, the contacts filter, the vendor paths. */
@RunWith(RobolectricTestRunner.class)
public class GuestVendorRulesTest {
	FullscreenActivity a;
	PlannerDBAccessMgr db;

	/**
	 * Must run before anything else in a test, since the providers are registered here and the
	 * activity reads contacts through them.
	 */
	void plan(String... contacts) {
		ContactsHost.register(contacts);
		CalendarHost.register();
		a = AppDriver.weddingPlan("Wed", "10000");
		db = new PlannerDBAccessMgr(a);
		db.open();
	}

	Task guestTask() {
		return db.getTasksByCategory(db.getAllPlans().get(0).getId(), 1).get(0);
	}

	/**
	 * Rows follow the order getActivities returns; AssertionError names the task when none
	 * matches.
	 */
	TaskActivity activity(String taskName, int row) {
		for (Task t : db.getTasks(db.getAllPlans().get(0).getId())) {
			if (t.getName().equals(taskName)) {
				return db.getActivities(t.getId()).get(row);
			}
		}
		throw new AssertionError(taskName);
	}

	/**
	 * Opens the guest at that row, sets its extra-guest count, and saves, which returns to the
	 * guest list.
	 */
	void extraGuests(int row, String extra) {
		tap(a, R.id.listActivityView, row);
		type(a, R.id.addnl_guests_edtxt, extra);
		click(a, R.id.save_guest);
	}

	@Test
	public void pickerLeavesOutContactsAlreadyGuests() {
		plan("Zed", "5551", "Amy", "5552", "Bo", "5553");
		// The sorted picker is Amy, Bo, Zed, so row 1 adds Bo; the next picker leaves Bo out.
		addGuests(a, 1);
		click(a, R.id.add_act);
		assertEquals(List.of("Amy", "Zed"), items(a, R.id.listActivitySearchView));
		((ListView) a.findViewById(R.id.listActivitySearchView)).setItemChecked(0, true);
		((ListView) a.findViewById(R.id.listActivitySearchView)).setItemChecked(1, true);
		click(a, R.id.select_activity);
		click(a, R.id.add_act);
		// With every contact already a guest, Add opens no picker.
		assertEquals("Nothing to Select", AppDriver.toast());
		assertEquals("Guest List - 3 Guests", text(a, R.id.act_viewheader));
	}

	@Test
	public void noContactsSaysSoAndShowsTheEmptyGuestList() {
		plan();
		tap(a, R.id.listTaskView, 0);
		// With no contacts registered, the task opens straight into its empty guest list.
		assertTrue(ShadowToast.showedToast("No contacts found"));
		assertEquals("Guest List - Click Add or New", text(a, R.id.act_viewheader));
	}

	@Test
	public void guestCountFollowsExtraGuestsOnAddEditAndRemove() {
		plan("Zed", "5551", "Amy", "5552");
		addGuests(a, 0, 1);
		assertEquals(2, guestTask().getTotalGuestCount());
		extraGuests(0, "3");
		// Each guest counts as one plus its extra guests: with 3 extras on one guest, the count is
		// 1 + 3 + 1 = 5.
		assertEquals(5, guestTask().getTotalGuestCount());
		extraGuests(0, "1");
		// A new extra count replaces the old one rather than adding to it: 1 + 1 + 1 = 3.
		assertEquals(3, guestTask().getTotalGuestCount());
		// No unit cost is set on this plan, so the guest costs nothing.
		assertEquals(0, activity("Guest List", 0).getCost());
		click(a, R.id.rem_act);
		((ListView) a.findViewById(R.id.listActivityRemoveView)).setItemChecked(0, true);
		click(a, R.id.select_remove_activity);
		// Removing that guest takes away its whole share of 1 + 1, leaving 1.
		assertEquals(1, guestTask().getTotalGuestCount());
		assertEquals("Guest List - 1 Guest", text(a, R.id.act_viewheader));
	}

	@Test
	public void savingAGuestKeepsItsContact() {
		plan("Zed", "5551", "Amy", "5552");
		addGuests(a, 0);
		tap(a, R.id.listActivityView, 0);
		click(a, R.id.save_guest);
		// Amy is contact 2; a save with no changes keeps that link.
		assertEquals(2, activity("Guest List", 0).getMasterId());
		click(a, R.id.add_act);
		// Since Amy is still linked, the picker offers only Zed.
		assertEquals(List.of("Zed"), items(a, R.id.listActivitySearchView));
	}

	@Test
	public void rsvpAndAttendingAreOnlyForInvitedGuests() {
		plan("Amy", "5552");
		addGuests(a, 0);
		tap(a, R.id.listActivityView, 0);
		click(a, R.id.rsvp_yes);
		assertEquals("Only Invited Guests RSVP can be Set", AppDriver.toast());
		click(a, R.id.attending_yes);
		assertEquals("Only Invited Guests Attending Status can be Set", AppDriver.toast());
		// Both refusals leave their radio buttons unchecked.
		assertFalse(checked(R.id.rsvp_yes) || checked(R.id.attending_yes));
		click(a, R.id.guest_toggle_btn);
		// Inviting the guest sets the RSVP to No by default.
		assertTrue(checked(R.id.rsvp_no));
		click(a, R.id.rsvp_yes);
		assertTrue(checked(R.id.rsvp_yes) && !checked(R.id.rsvp_no));
		click(a, R.id.guest_toggle_btn);
		// Taking the invite back clears the RSVP and attending choices.
		assertFalse(checked(R.id.rsvp_yes) || checked(R.id.rsvp_no) || checked(R.id.attending_yes));
	}

	boolean checked(int id) {
		return ((RadioButton) a.findViewById(id)).isChecked();
	}

	@Test
	public void paidAboveCostAsksFirstAndSavesOnYes() {
		plan();
		vendorOf(a, 0);
		type(a, R.id.vendor_name_edtxt, "Tasty");
		type(a, R.id.vendor_amt_paid, "300");
		click(a, R.id.save_vendor);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The Food activity's cost was never set here, so all 300 paid counts as over the
		// allocated cost.
		assertTrue(((TextView) ask.findViewById(R.id.alert_msg)).getText().toString()
				.startsWith("You have exceeded your allocated activity cost by 300."));
		// Nothing is stored until the question is answered.
		assertEquals(0, activity("Food", 0).getVendorId());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals(300, db.getActivity(activity("Food", 0).getVendorId()).getPaidAmount());
	}

	@Test
	public void savedVendorsAndContactsAreOfferedForTheNextActivity() {
		plan("Zed", "5551", "Amy", "5552");
		vendorOf(a, 0);
		click(a, R.id.delete_vendor);
		// Delete on an activity with no vendor only shows this toast, and the screen stays open
		// for a new vendor.
		assertEquals("There is no Vendor Created", AppDriver.toast());
		type(a, R.id.vendor_name_edtxt, "Tasty");
		click(a, R.id.save_vendor);
		click(a, R.id.back_activity);
		tap(a, R.id.listActivityView, 1);
		click(a, R.id.add_vendors);
		// A second activity's vendor screen first offers the vendors already saved.
		assertEquals(List.of("Tasty"), items(a, R.id.listVendorView));
		click(a, R.id.new_vendor);
		click(a, R.id.contact_person_image);
		// The contact button swaps that list for the phone contacts, sorted by name.
		assertEquals(List.of("Amy", "Zed"), items(a, R.id.listVendorView));
		click(a, R.id.select_vendors);
		assertEquals("No Vendor Selected", AppDriver.toast());
		((ListView) a.findViewById(R.id.listVendorView)).setItemChecked(0, true);
		click(a, R.id.select_vendors);
		assertEquals("Amy", text(a, R.id.vendor_name_edtxt));
		click(a, R.id.save_vendor);
		// Amy is contact 2, so the vendor built from her keeps 2 as its master id.
		assertEquals(2, db.getActivity(activity("Food", 1).getVendorId()).getMasterId());
	}

	/** Settings > Vendors, then the first vendor. */
	void fromVendorList() {
		// Same path as in GuestVendorJobsTest: item3, then planimage1 for the vendor list, then
		// its first row.
		shadowOf(a).clickMenuItem(R.id.item3);
		click(a, R.id.planimage1);
		tap(a, R.id.listActivityView, 0);
	}

	@Test
	public void vendorOpenedFromTheVendorListIsEditedAndDeleted() {
		plan();
		vendorOf(a, 0);
		type(a, R.id.vendor_name_edtxt, "Tasty");
		click(a, R.id.save_vendor);
		long vendorId = activity("Food", 0).getVendorId();
		fromVendorList();
		type(a, R.id.vendor_name_edtxt, "Tastier");
		click(a, R.id.save_vendor);
		assertEquals("Tastier", db.getActivity(vendorId).getName());
		// Editing through the vendor list updates the stored vendor in place; its task still holds
		// one activity, not a second copy.
		assertEquals(1, db.getActivities(db.getActivity(vendorId).getTaskParentId()).size());
		fromVendorList();
		click(a, R.id.delete_vendor);
		assertEquals("Vendor Deleted", AppDriver.toast());
		assertEquals(null, db.getActivity(vendorId));
		// Deleting from the vendor list also clears the Food activity's vendor link.
		assertEquals(0, activity("Food", 0).getVendorId());
	}

	@Test
	public void ratingANewVendorSavesItFirst() {
		plan();
		vendorOf(a, 0);
		type(a, R.id.vendor_name_edtxt, "Tasty");
		((RatingBar) a.findViewById(R.id.vendor_ratingBar)).setRating(4);
		AppDriver.idle();
		TaskActivity caterer = activity("Food", 0);
		TaskActivity vendor = db.getActivity(caterer.getVendorId());
		assertEquals("Tasty", vendor.getName());
		assertEquals(4, vendor.getRating());
		// The vendor's own vendor id points back to the activity that owns it.
		assertEquals(caterer.getId(), vendor.getVendorId());
	}
}

/*
 * Drives the net-worth feature of FullscreenActivity end to end under Robolectric, using
 * AppDriver's start, click, type and text plus local helpers that find views by text, work the
 * latest AlertDialog and tap list rows. The helpers build on each other: keyed starts the app and
 * passes the first security-key setup, and plan adds a plan with a goal and checked item types and
 * leaves the task list showing. newItem and asOn then work on an item from that list. Each test
 * reads results back from screens, dialogs, PreferenceUtils or the CalendarHost, ContactsHost and
 * QuoteServer stubs, and NetworthRulesTest reuses these static helpers.
 */
package com.pc.lifeeventmanager;

import static com.pc.lifeeventmanager.AppDriver.click;
import static com.pc.lifeeventmanager.AppDriver.idle;
import static com.pc.lifeeventmanager.AppDriver.start;
import static com.pc.lifeeventmanager.AppDriver.text;
import static com.pc.lifeeventmanager.AppDriver.toast;
import static com.pc.lifeeventmanager.AppDriver.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pc.lifeeventmanager.stubs.QuoteServer;
import com.pc.lifeeventmanager.util.PreferenceUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The net-worth jobs, driven through FullscreenActivity: security key, goal, items, account details, asset value. */
@RunWith(RobolectricTestRunner.class)
public class NetworthJobsTest {

	/**
	 * findViewsWithText matches a case-insensitive substring, so this clicks the first view whose
	 * text merely contains the label, unlike PlanJobsTest.clickText, which insists on an exact
	 * match.
	 */
	static void clickText(FullscreenActivity a, String label) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		assertFalse("no " + label, found.isEmpty());
		found.get(0).performClick();
		idle();
	}

	/**
	 * Returns the most recently shown AlertDialog whether or not it is still showing, so callers
	 * must take it right after the click that opened it.
	 */
	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void fill(AlertDialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	static String field(AlertDialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Idles after the click so the button's listener, its toasts and any follow-up dialog are
	 * processed before the test asserts.
	 */
	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		idle();
	}

	/** Opens the settings screen from the options menu. */
	static void settings(FullscreenActivity a) {
		shadowOf(a).clickMenuItem(R.id.item3);
		idle();
	}

	/** Taps the row of this list whose item reads as the name. */
	static void tap(FullscreenActivity a, int listId, String name) {
		ListView l = a.findViewById(listId);
		for (int i = 0; i < l.getCount(); i++) {
			// The pattern accepts a plain row starting with the name or a map row whose toString
			// holds "item=" and then the name; (?s) lets it span newlines and \b stops "Bank" from
			// matching "Banking", e.g. {item=Bank, value=250} matches Bank. The name goes in
			// unescaped, so it must not contain regex symbols.
			if (String.valueOf(l.getItemAtPosition(i)).matches("(?s)(.*item=)?" + name + "\\b.*")) {
				shadowOf(l).performItemClick(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Chooses Net Worth on a fresh start and sets the first key, recovery email and mobile. */
	static FullscreenActivity keyed() {
		FullscreenActivity a = start();
		clickText(a, "Net Worth");
		AlertDialog d = dialog();
		// The key is padded with spaces: securityKeyIsSetCheckedSentAndChanged expects "k1" to be
		// stored, so setup must trim it.
		fill(d, R.id.password, " k1 ");
		fill(d, R.id.email, "me@mail.org");
		fill(d, R.id.mobno, "5550100");
		press(d, DialogInterface.BUTTON_POSITIVE);
		return a;
	}

	/** A net-worth plan with this goal and goal date, holding the named item types; ends on the task list. */
	static FullscreenActivity plan(String goal, String... tasks) {
		FullscreenActivity a = keyed();
		click(a, R.id.create_plan);
		type(a, R.id.plan_name_edtxt, "Worth");
		type(a, R.id.plan_budget_edtxt, goal);
		type(a, R.id.plan_event_date, "31-12-35");
		click(a, R.id.save_plan);
		ListView l = a.findViewById(R.id.listTaskView);
		for (String task : tasks) {
			for (int i = 0; i < l.getCount(); i++) {
				// Names must equal a row's text exactly; a name with no matching row is skipped
				// without failing and only surfaces later when tap cannot find it.
				if (task.equals(l.getItemAtPosition(i).toString())) {
					l.setItemChecked(i, true);
				}
			}
		}
		click(a, R.id.select_task);
		return a;
	}

	/** Opens the item type and starts a new item with this name. */
	static void newItem(FullscreenActivity a, String task, String name) {
		tap(a, R.id.listTaskView, task);
		click(a, R.id.create_act);
		type(a, R.id.networth_acts_name, name);
	}

	/** Sets the "as on" date through the picker, with the next update in this many months. */
	static void asOn(FullscreenActivity a, int dateId, int year, int month, int day, int months) {
		click(a, dateId);
		AlertDialog d = dialog();
		((DatePicker) d.findViewById(R.id.act_date_picker)).updateDate(year, month, day);
		((Spinner) d.findViewById(R.id.networth_reminderspinner)).setSelection(months);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void securityKeyIsSetCheckedSentAndChanged() {
		FullscreenActivity a = keyed();
		assertEquals(View.VISIBLE, a.findViewById(R.id.securityButton).getVisibility());
		assertArrayEquals(new String[] { "k1", "me@mail.org", "5550100" }, PreferenceUtils.getNetworthUser(a));

		// A second start on the same stored preferences stands for a relaunch; since a key now
		// exists, the check dialog opens at once with the email field hidden.
		FullscreenActivity b = start();
		AlertDialog check = dialog();
		assertEquals("Security Check", shadowOf(check).getTitle());
		assertEquals(View.GONE, check.findViewById(R.id.email).getVisibility());
		check.findViewById(R.id.forgotpwd).performClick();
		Intent mail = shadowOf(b).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "me@mail.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(" k1"));
		// A trailing space is accepted, so the check trims the entry just as setup does.
		fill(check, R.id.password, "k1 ");
		press(check, DialogInterface.BUTTON_POSITIVE);
		assertFalse(check.isShowing());
		assertNotNull(b.findViewById(R.id.target_left_lout));

		click(b, R.id.securityButton);
		check = dialog();
		fill(check, R.id.password, "k1");
		// changesecurity is a view inside the dialog, not a dialog button, so press cannot be used
		// and idle is called by hand.
		check.findViewById(R.id.changesecurity).performClick();
		idle();
		AlertDialog edit = dialog();
		assertEquals("k1", field(edit, R.id.password));
		assertEquals("me@mail.org", field(edit, R.id.email));
		fill(edit, R.id.password, "k2");
		fill(edit, R.id.email, "new@mail.org");
		press(edit, DialogInterface.BUTTON_POSITIVE);
		assertArrayEquals(new String[] { "k2", "new@mail.org", "5550100" }, PreferenceUtils.getNetworthUser(b));
	}

	@Test
	public void goalShowsSavedAmountPercentageAndMedal() {
		FullscreenActivity a = plan("", "Savings Account");
		settings(a);
		assertEquals("Set Networth Goal", text(a, R.id.target_left));
		click(a, R.id.target_left);
		assertEquals("31-12-35", text(a, R.id.plan_event_date));
		type(a, R.id.plan_budget_edtxt, "1000");
		click(a, R.id.save_plan);
		settings(a);
		assertEquals("Click on Home Now!", text(a, R.id.target_left));
		assertEquals("0%", text(a, R.id.target_percentage));

		click(a, R.id.create_plan);
		newItem(a, "Savings Account", "Bank");
		type(a, R.id.current_value, "250");
		click(a, R.id.save_activity);
		settings(a);
		assertEquals("250", text(a, R.id.target_left));
		assertEquals("25%", text(a, R.id.target_percentage));
		assertNull(((TextView) a.findViewById(R.id.target_left)).getCompoundDrawables()[2]);

		click(a, R.id.create_plan);
		tap(a, R.id.listTaskView, "Savings Account");
		// Saving a new value on the reopened item replaces 250 rather than adding to it, since the
		// total shown becomes 1100 and not 1350.
		tap(a, R.id.listActivityView, "Bank");
		type(a, R.id.current_value, "1100");
		click(a, R.id.save_activity);
		settings(a);
		assertEquals("1100", text(a, R.id.target_left));
		assertEquals("110%", text(a, R.id.target_percentage));
		assertNotNull(((TextView) a.findViewById(R.id.target_left)).getCompoundDrawables()[2]);
	}

	@Test
	public void itemKeepsValueDateReminderContactAndRemarks() {
		ContactsHost.register("Asha", "5551001", "Ben", "5551002");
		CalendarHost calendar = CalendarHost.register();
		FullscreenActivity a = plan("1000", "Gold");
		newItem(a, "Gold", "Coins");
		type(a, R.id.networth_cost, "300");
		asOn(a, R.id.networth_date, 2024, 0, 31, 3);
		assertEquals("31 Jan 2024", text(a, R.id.networth_date));
		click(a, R.id.networth_contact);
		assertEquals("Select Contact Person", text(a, R.id.viewheader));
		tap(a, R.id.listVendorView, "Ben");
		click(a, R.id.select_vendors);
		assertEquals("Ben", text(a, R.id.networth_contact));
		assertEquals("300", text(a, R.id.networth_cost));
		type(a, R.id.act_remarks_edtxt_networth, "locker");
		click(a, R.id.save_activity);

		assertTrue(text(a, R.id.remaining_budget_task), text(a, R.id.remaining_budget_task).endsWith(" 300/0"));
		assertEquals("Coins-Worth", calendar.events.values().iterator().next().getAsString("title"));
		tap(a, R.id.listActivityView, "Coins");
		assertEquals("300", text(a, R.id.networth_cost));
		assertEquals("31 Jan 2024", text(a, R.id.networth_date));
		// 31 Jan 2024 plus the three months chosen in asOn, clamped to 30 April.
		assertEquals("30-04-24", text(a, R.id.remindertxt));
		assertEquals("locker", text(a, R.id.act_remarks_edtxt_networth));
		click(a, R.id.networth_contact);
		// Once a contact is saved, tapping it starts an activity on that contact's URI, here
		// ending in /2, instead of the in-app picker.
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/2", shadowOf(a).getNextStartedActivity().getDataString());
		settings(a);
		click(a, R.id.create_plan);
		assertEquals("Plan Networth Spent 300/1000", text(a, R.id.remaining_budget_header));
	}

	@Test
	public void accountDetailsSaveANewItemAndShowAgain() {
		FullscreenActivity a = plan("1000", "Savings Account");
		newItem(a, "Savings Account", "Bank");
		type(a, R.id.current_value, "400");
		click(a, R.id.add_details);
		assertEquals("Bank - Details", text(a, R.id.viewheader));
		assertEquals(View.GONE, a.findViewById(R.id.maturityvalue).getVisibility());
		type(a, R.id.branchname, "Main St");
		type(a, R.id.accountno, "AC-77");
		type(a, R.id.invstmntdate, "01-01-24");
		type(a, R.id.invstmntvalue, "250");
		click(a, R.id.sec_key);
		// The web-login dialog reuses the key dialog's fields: password holds the user name and
		// email holds the password, which is why the read-back pairs them that way.
		AlertDialog web = dialog();
		fill(web, R.id.password, "user1");
		fill(web, R.id.email, "pw1");
		press(web, DialogInterface.BUTTON_POSITIVE);
		click(a, R.id.save_details);

		assertEquals("Savings Account - Edit Item", text(a, R.id.viewheader));
		assertEquals("400", text(a, R.id.current_value));
		click(a, R.id.add_details);
		assertEquals("Main St", text(a, R.id.branchname));
		assertEquals("AC-77", text(a, R.id.accountno));
		assertEquals("01-01-24", text(a, R.id.invstmntdate));
		assertEquals("250", text(a, R.id.invstmntvalue));
		click(a, R.id.sec_key);
		assertEquals("user1", field(dialog(), R.id.password));
		assertEquals("pw1", field(dialog(), R.id.email));
	}

	@Test
	public void assetValueFromUnitsAndARefreshedQuote() throws Exception {
		FullscreenActivity a = plan("100000", "Shares");
		newItem(a, "Shares", "Acme");
		click(a, R.id.ntwrth_calculator);
		AlertDialog calc = dialog();
		fill(calc, R.id.symbol, "ACME");
		fill(calc, R.id.unit_value, "12.5");
		calc.findViewById(R.id.refresh_stock_values).performClick();
		idle();
		assertTrue(ShadowToast.showedToast("Please upgrade to access this premium feature"));
		// The upgrade message comes first and the purchase failure last, so the earlier one is
		// checked with showedToast.
		assertEquals("Unable to initiate Purchase. Please try again later.", toast());
		assertEquals("12.5", field(calc, R.id.unit_value));

		File quotes = File.createTempFile("quotes", ".properties");
		Files.write(quotes.toPath(), "ACME=1,234.50\n".getBytes("UTF-8"));
		// The refresh and the idle that completes it sit inside the try so the fetch finishes
		// before the server is closed.
		try (QuoteServer server = new QuoteServer(quotes)) {
			PreferenceManager.getDefaultSharedPreferences(a).edit()
					.putString(PreferenceUtils.QUOTE_URL_PREF_KEY, server.url()).commit();
			PreferenceUtils.setPremiumUser(a, true);
			calc.findViewById(R.id.refresh_stock_values).performClick();
			idle();
		}
		assertEquals("1234.5", field(calc, R.id.unit_value));
		fill(calc, R.id.num_units, "3");
		press(calc, DialogInterface.BUTTON_POSITIVE);
		assertFalse(calc.isShowing());
		assertEquals("3703", text(a, R.id.current_value));

		click(a, R.id.ntwrth_calculator);
		assertEquals("ACME", field(dialog(), R.id.symbol));
		assertEquals("3", field(dialog(), R.id.num_units));
		assertEquals("1234.5", field(dialog(), R.id.unit_value));
	}
}

/*
 * Checks the rules beneath the net-worth jobs with NetworthJobsTest's helpers: how the security
 * key is validated and how Cancel behaves, how the next-update date follows the as-on date, how
 * AccountDetails writes and reads its comma-separated form, and how StockTickerUpdater reacts to a
 * missing quote or a closed server.
 */
package com.pc.lifeeventmanager;

import static com.pc.lifeeventmanager.AppDriver.click;
import static com.pc.lifeeventmanager.AppDriver.start;
import static com.pc.lifeeventmanager.AppDriver.text;
import static com.pc.lifeeventmanager.AppDriver.toast;
import static com.pc.lifeeventmanager.NetworthJobsTest.asOn;
import static com.pc.lifeeventmanager.NetworthJobsTest.dialog;
import static com.pc.lifeeventmanager.NetworthJobsTest.fill;
import static com.pc.lifeeventmanager.NetworthJobsTest.newItem;
import static com.pc.lifeeventmanager.NetworthJobsTest.press;
import static com.pc.lifeeventmanager.NetworthJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.pc.lifeeventmanager.db.AccountDetails;
import com.pc.lifeeventmanager.finance.util.StockTickerUpdater;
import com.pc.lifeeventmanager.stubs.QuoteServer;
import com.pc.lifeeventmanager.util.PreferenceUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules beneath the net-worth jobs: the key check, the next-update date, AccountDetails' CSV form, quotes. */
@RunWith(RobolectricTestRunner.class)
public class NetworthRulesTest {

	@Test
	public void keyIsRefusedWhenEmptyOrWrongAndCancelQuitsOnlyAtTheStart() {
		FullscreenActivity a = start();
		NetworthJobsTest.clickText(a, "Net Worth");
		AlertDialog setup = dialog();
		// Two spaces count as empty, since the key is trimmed before the check.
		fill(setup, R.id.password, "  ");
		press(setup, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Security key cannot be empty", toast());
		assertTrue(setup.isShowing());
		assertNull(PreferenceUtils.getNetworthUser(a)[0]);
		fill(setup, R.id.password, "k1");
		press(setup, DialogInterface.BUTTON_POSITIVE);

		click(a, R.id.securityButton);
		AlertDialog check = dialog();
		fill(check, R.id.password, "k2");
		press(check, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Incorrect Security Key, Please try again", toast());
		assertTrue(check.isShowing());
		check.findViewById(R.id.changesecurity).performClick();
		assertEquals("Incorrect Security Key ", toast());
		// No edit dialog was opened, so the latest dialog is still the check itself.
		assertSame(check, dialog());
		press(check, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());

		FullscreenActivity b = start();
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(b.isFinishing());
	}

	@Test
	public void nextUpdateIsTheAsOnDatePlusTheChosenMonths() {
		CalendarHost calendar = CalendarHost.register();
		FullscreenActivity a = NetworthJobsTest.plan("1000", "Shares");
		newItem(a, "Shares", "Plain");
		asOn(a, R.id.date_activity_edtxt, 2024, 5, 30, 0);
		click(a, R.id.save_activity);
		assertTrue(calendar.events.isEmpty());
		tap(a, R.id.listActivityView, "Plain");
		assertEquals("30 Jun 2024", text(a, R.id.date_activity_edtxt));
		assertEquals("", text(a, R.id.remindertxt));

		click(a, R.id.date_activity_edtxt);
		AlertDialog picker = dialog();
		DatePicker date = picker.findViewById(R.id.act_date_picker);
		// getMonth is zero-based, so 5 here is June, matching "30 Jun 2024".
		assertEquals("2024-5-30", date.getYear() + "-" + date.getMonth() + "-" + date.getDayOfMonth());
		date.updateDate(2024, 0, 31);
		((Spinner) picker.findViewById(R.id.networth_reminderspinner)).setSelection(1);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		click(a, R.id.save_activity);
		tap(a, R.id.listActivityView, "Plain");
		assertEquals("29-02-24", text(a, R.id.remindertxt));
		click(a, R.id.date_activity_edtxt);
		assertEquals(1, ((Spinner) dialog().findViewById(R.id.networth_reminderspinner)).getSelectedItemPosition());
	}

	@Test
	public void accountDetailsCsvFormReadsBackWhatItWrites() {
		AccountDetails full = new AccountDetails(5, 9, "Bank", "Main", "AC-1", 1000, "01-01-24", 1200, "01-01-29");
		full.setUsrName("u");
		full.setPswd("p");
		// Nine fields in fixed order, each followed by a comma; the first two constructor numbers
		// are not written.
		assertEquals("Bank,Main,AC-1,1000,01-01-24,1200,01-01-29,u,p,", full.exportData());
		AccountDetails back = AccountDetails.importData(full.exportData());
		assertEquals(full.exportData(), back.exportData());
		assertEquals(1200, back.getMatamt());

		AccountDetails noLogin = new AccountDetails(5, 9, "Bank", "", "AC-1", 1000, "01-01-24", 0, "");
		back = AccountDetails.importData(noLogin.exportData());
		assertEquals(noLogin.exportData(), back.exportData());
		assertEquals("", back.getPswd());

		// One field short of nine yields null rather than a partial object.
		assertNull(AccountDetails.importData("Bank,Main,AC-1,1000,01-01-24,1200,01-01-29,u,"));
		// A comma inside a value is not escaped, so it splits into an extra field and the line is
		// refused; values holding commas cannot round-trip.
		assertNull(AccountDetails.importData("Bank,Main,AC,1,1000,01-01-24,1200,01-01-29,u,p,"));
	}

	@Test
	public void anUnknownSymbolOrAFailedFetchLeavesTheUnitValue() throws Exception {
		FullscreenActivity a = start();
		PreferenceUtils.setPremiumUser(a, true);
		EditText unitValue = new EditText(a);
		unitValue.setText("12.5");
		File quotes = File.createTempFile("quotes", ".properties");
		Files.write(quotes.toPath(), "ACME=20.25\n".getBytes("UTF-8"));
		QuoteServer server = new QuoteServer(quotes);
		try {
			PreferenceManager.getDefaultSharedPreferences(a).edit()
					.putString(PreferenceUtils.QUOTE_URL_PREF_KEY, server.url()).commit();
			// The server is up but has no entry for this symbol, so the field keeps 12.5.
			new StockTickerUpdater(a, unitValue).getStockQuote("NOPE");
			AppDriver.idle();
			assertEquals("12.5", unitValue.getText().toString());
		} finally {
			server.close();
		}
		// The server is closed, though the preference still names its URL, so the fetch fails and
		// the field again keeps 12.5.
		new StockTickerUpdater(a, unitValue).getStockQuote("ACME");
		AppDriver.idle();
		assertEquals("12.5", unitValue.getText().toString());
	}
}

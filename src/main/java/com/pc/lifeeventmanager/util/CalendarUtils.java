/*
 * Converts between Calendar values and two text formats, "dd-MM-yy" for plan dates and "dd MMM
 * yyyy hh:mm aaa" for date-times, and drives a date picker that writes the chosen date into a
 * TextView or into FullscreenActivity. It also counts whole days from today to a plan date and
 * writes all-day events with an alert reminder into the device calendar through CalendarContract.
 * Formatters are built per call with the default locale, so month names and AM/PM markers follow
 * that locale. Parse failures are printed and the returned calendar keeps the current time.
 */
package com.pc.lifeeventmanager.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pc.lifeeventmanager.FullscreenActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CalendarUtils {
	
	public static String getDisplayDateString(int year, int month, int day){
		Calendar editCalendar = Calendar.getInstance();
		// Month is zero-based as in Calendar and DatePicker; the time of day stays at the current
		// time, which the "dd-MM-yy" pattern drops.
		editCalendar.set(year, month, day);
		Date date = editCalendar.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy");
		return dateFormat.format(date);
	}
	
	public static String getDisplayDateTimeString(Calendar calendar){
		Date date = calendar.getTime();
		// hh is a 12-hour clock and aaa adds the AM/PM marker.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm aaa");
		return dateFormat.format(date);
	}
	
	public static Calendar getCalendarFromString(String dateStr, boolean planPickr){
		Calendar calendar = Calendar.getInstance();

		// planPickr selects the short date format; otherwise the full date-time format is used.
		SimpleDateFormat dateFormat = planPickr ? new SimpleDateFormat("dd-MM-yy"):
				new SimpleDateFormat("dd MMM yyyy hh:mm aaa");

		try {
			// On a parse error the exception is only printed and the calendar still holds the
			// current time, so a bad string and now look the same to callers.
			calendar.setTime(dateFormat.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}
	
	public static Calendar getCalendarFromDateOnlyString(String dateStr){
		Calendar calendar = Calendar.getInstance();

		// Month name with a two-digit year; SimpleDateFormat places two-digit years in a window
		// around the current date.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yy");

		try {
			calendar.setTime(dateFormat.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}

	public static void showDateDialog(final Context context, final View v, String planStartDate, final boolean daysToGo){
		final TextView dateTxt = (TextView)v;
		List<Integer> calendarFields;
		// A set plan date is parsed in the short format so the picker opens on it; otherwise it
		// opens on today.
		if (planStartDate != null && !planStartDate.equals("")) {
			Calendar editCalendar = getCalendarFromString(planStartDate, true);
			calendarFields = getCalendarFields(editCalendar);
		} else {
			Calendar editCalendar = Calendar.getInstance();
			calendarFields = getCalendarFields(editCalendar);
		}
		DatePickerDialog dateToPick = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// With daysToGo the formatted date goes to FullscreenActivity instead of
						// the view, so the context must then be that activity or the cast throws.
						if(!daysToGo)
							dateTxt.setText(getDisplayDateString(year, monthOfYear, dayOfMonth));
						else
							((FullscreenActivity) context).setPlanEventDate(getDisplayDateString(year, monthOfYear, dayOfMonth));
					}
				}, calendarFields.get(0), calendarFields.get(1),
				calendarFields.get(2));
		dateToPick.show();
	}

	public static String getPickedDateTime(DatePicker pickDate, TimePicker pickTime) {
		int day = pickDate.getDayOfMonth();
		int month = pickDate.getMonth();
		int year = pickDate.getYear();
		// getCurrentHour gives 0 to 23, which set(year, month, day, hour, min) takes as hour of
		// day; seconds keep their current value.
		int hour = pickTime.getCurrentHour();
		int min = pickTime.getCurrentMinute();
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day, hour, min);
		return getDisplayDateTimeString(cal);
	}
	
	/**
	 * Returns year, zero-based month, day, 12-hour hour, minute and AM_PM in that order; callers
	 * read them by position.
	 */
	public static List<Integer> getCalendarFields(Calendar calendar){
		List<Integer> calendarFields = new ArrayList<Integer>();
		Log.w(CommonUtils.class.getName(),
				"the calendar obtained from activity date time str is: "
						+ calendar.getTime());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR);
		int min = calendar.get(Calendar.MINUTE);
		int am_pm = calendar.get(Calendar.AM_PM);
		
		calendarFields.add(year);
		calendarFields.add(month);
		calendarFields.add(day);
		calendarFields.add(hour);
		calendarFields.add(min);
		calendarFields.add(am_pm);
		return calendarFields;
	}

	private static int getDaysLeftNow(String planEventDate) {
		int daysLeft = 0;
		if(planEventDate != null && !planEventDate.equals("")){
			// The plan date parses to midnight in the short format, and today is cut to midnight
			// too, so the difference is whole days.
			Calendar calTo = CalendarUtils.getCalendarFromString(planEventDate, true);
    		Date eventDate = calTo.getTime();
    		
    		Calendar calNow = Calendar.getInstance();
    		calNow.set(Calendar.HOUR_OF_DAY, 0);
    		calNow.set(Calendar.MINUTE, 0);
    		calNow.set(Calendar.SECOND, 0);
    		calNow.set(Calendar.MILLISECOND, 0);
    		Date today = calNow.getTime();
    		// The zone offsets are added so that a daylight-saving change between the two midnights
    		// does not cut the interval short by an hour.
    		TimeZone tz = TimeZone.getDefault();
    		long diff = eventDate.getTime() + tz.getOffset(eventDate.getTime()) - today.getTime() - tz.getOffset(today.getTime());
    		// Integer division truncates, e.g. exactly 3 days gives 3; a past date gives zero or
    		// less, and null or empty input gives 0.
    		daysLeft = (int)(diff / (1000 * 60 * 60 * 24));
		}
		return daysLeft;
	}
	
	public static String getDaysLeftNowLabel(String planEventDate){
		int daysLeft = getDaysLeftNow(planEventDate);
		String daysLeftLabel;
		// Zero and negative counts both read "Time Up!", so on the event day itself the label is
		// "Time Up!".
		if (daysLeft > 0)
			daysLeftLabel = String.valueOf(daysLeft) + " Days to Go";
		else
			daysLeftLabel = "Time Up!";
		
		return daysLeftLabel;
	}

	@SuppressLint("NewApi")
	public static long updateReminderCalendarEvent(String title, Date dueDate, long existingEventId, Context context) {
		// Stays -1 when no calendar is found or dueDate is null.
		long eventID = -1;
		ContentResolver cr = context.getContentResolver();
		long calendarID = getCalendarId(context);
		if (calendarID > -1) {
			ContentValues values;
			Uri uri;
			String where;
			String[] selArgs;
			int rows;
			Log.w(CalendarUtils.class.toString(),"Got Calendar Event with id  #################### "+existingEventId);
			// An existing event is deleted first so a new date replaces it rather than adding a
			// second; with a null dueDate this only removes the old event.
			if(existingEventId > -1){
				where= CalendarContract.Events._ID + "=? ";
			    selArgs = new String[] {Long.toString(existingEventId)};
			    rows = cr.delete(CalendarContract.Events.CONTENT_URI, where, selArgs);
				Log.w(CalendarUtils.class.toString(),"Calendar Event deleted  #################### "+rows);
			}
			
			if (dueDate != null) {
				values = new ContentValues();
				values.put(CalendarContract.Events.DTSTART,
						dueDate.getTime());
				// All-day event whose start and end are the same instant.
				values.put(CalendarContract.Events.ALL_DAY, true);
				values.put(CalendarContract.Events.DTEND,
						dueDate.getTime());
				values.put(CalendarContract.Events.TITLE, title);
				values.put(CalendarContract.Events.CALENDAR_ID, calendarID);
				values.put(CalendarContract.Events.EVENT_TIMEZONE,
											TimeZone.getDefault().getID());
				uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
				// The new event id is the last path segment of the inserted row's URI; it is
				// returned so the next update can delete this event.
				eventID = Long.valueOf(uri.getLastPathSegment());
				Log.w(CalendarUtils.class.toString(),"Calendar Event created with Id  #################### "+eventID);
	
				// add reminder
				values.clear();
				values.put(CalendarContract.Reminders.EVENT_ID, eventID);
				values.put(CalendarContract.Reminders.METHOD,
						CalendarContract.Reminders.METHOD_ALERT);
				// Zero minutes makes the alert fire at the event start.
				values.put(CalendarContract.Reminders.MINUTES, 0);
				cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
				Log.w(CalendarUtils.class.toString(),"Calendar Event Reminder set successfully");
			}
		} else
			Log.w(CalendarUtils.class.toString()," No Calendar available");
		return eventID;
	}
	
	@SuppressLint("NewApi")
	private static long getCalendarId(Context context) {
		String accountName = null;
		String accountType = null;
		String[] projection = new String[] {
	        CalendarContract.Calendars.ACCOUNT_NAME, CalendarContract.Calendars.ACCOUNT_TYPE
	     };
	    // First query finds the account of the lowest-id visible calendar; the loop body breaks
	    // after reading one row.
	    Cursor calCursor = 
	      context.getContentResolver().
	         query(CalendarContract.Calendars.CONTENT_URI, 
	         projection, 
	         CalendarContract.Calendars.VISIBLE + " = 1",
	         null, 
	         CalendarContract.Calendars._ID + " ASC");
	    if (calCursor.moveToFirst()) {
	            do {
	            	accountName = calCursor.getString(0);
	            	accountType = calCursor.getString(1);
	            	Log.w(CalendarUtils.class.toString(),"First Calendar Available *************: "+accountName);
	               break;
	            } while (calCursor.moveToNext());
	    }
	    calCursor.close();

		 projection = new String[] {
                 CalendarContract.Calendars._ID 
         };
         
	     // Second query returns the first calendar id under that account name and type; -1 follows
	     // when no row matches.
	     String selection = 
	                  "((" + CalendarContract.Calendars.ACCOUNT_NAME + 
	                          " = ?) AND (" + 
	                  CalendarContract.Calendars.ACCOUNT_TYPE + " = ?))"
	                  ;
	         // The first visible calendar's own account, local or synced.
	         String[] selArgs = new String[] {accountName, accountType};
		Cursor cursor = 
			  context.getContentResolver().
		          query(CalendarContract.Calendars.CONTENT_URI, 
	              projection, 
	              selection, 
	              selArgs, 
	              null);
		        try {
		        	if (cursor.moveToFirst()) {
		        		return cursor.getLong(0);
		        	}
		        } finally {
		        	cursor.close();
		        }

		return -1;
	}
}

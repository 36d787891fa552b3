package com.pc.lifeeventmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.pc.lifeeventmanager.db.Plan;
import com.pc.lifeeventmanager.db.PlannerDBAccessMgr;
import com.pc.lifeeventmanager.db.Task;
import com.pc.lifeeventmanager.db.TaskActivity;
import com.pc.lifeeventmanager.mgr.FacebookMgr;
import com.pc.lifeeventmanager.util.CalendarUtils;
import com.pc.lifeeventmanager.util.CommonUtils;
import com.pc.lifeeventmanager.util.PreferenceUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FullscreenActivity extends FragmentActivity {

	private PlannerDBAccessMgr dbMgr;

	private Plan activePlan;

	private Task activeTask;

	private TaskActivity activeTaskActivity;

	private PlanTypeEnum.PlanTypes planTypes;

	/**
	 * Opens a calculator dialog that sets the activity cost either as a flat total or as a
	 * per-guest amount times the guest count of the plan.
	 */
	public void onCalculatePerGuestCost(final View view) {
		final TextView activityCostTxt = (TextView) findViewById(R.id.act_cost_edtxt);
		LayoutInflater inflator = getLayoutInflater();
		final View calculatorView = inflator.inflate(
				R.layout.calculator_activity_cost_dialog, null, false);
		final String rsSymbol = getApplicationContext().getString(R.string.rs);
		final long activityCost = CommonUtils
				.getLongFromString(activityCostTxt.getText().toString());
		final TextView taskRmngTxt = (TextView) calculatorView
				.findViewById(R.id.task_remaining_txt);
		taskRmngTxt.setText("Budget Remaining " + rsSymbol
				+ activeTask.getRemainingTaskBudget());
		long actPerGuestCost = activeTaskActivity.getPerGuestCost();
		final EditText actCostEdTxt = (EditText) calculatorView
				.findViewById(R.id.act_cost_edtxt);
		// set value
		if (actPerGuestCost > 0) {
			actCostEdTxt.setText(String.valueOf(actPerGuestCost));
		} else if (activityCost > 0) {
			actCostEdTxt.setText(String.valueOf(activityCost));
		}
		// set content for per guestchkbx
		// check guest is there?then set guest count to txt view otherwise show
		// zero
		final TextView guestCountTxt = (TextView) calculatorView
				.findViewById(R.id.guest_count);
		// find out guest list task for this plan id
		// if no data in database then show message No Guests
		List<Task> guestTasks = dbMgr.getTasksByCategory(activePlan.getId(),
				1L);
		// These are final because the Save button and checkbox listeners capture them.
		final Task guestTask;
		final long guestCount;
		if ((guestTasks == null) || guestTasks.isEmpty()) {
			guestTask = null;
			guestCount = 0;
			guestCountTxt.setText("No Guests");
		} else {
			// Only the first guest-list task of the plan supplies the guest count.
			guestTask = guestTasks.get(0);
			guestCount = guestTask.getTotalGuestCount();
			guestCountTxt.setText(guestCount + " Guests");
		}
		final TextView totalActCost = (TextView) calculatorView
				.findViewById(R.id.totalguestcost);

		totalActCost.setText("Total " + rsSymbol + activityCost);
		CheckBox tempPerGuestChkbx = (CheckBox) calculatorView
				.findViewById(R.id.per_guestchkbx);
		if (activeTaskActivity.getPerGuestCost() > 0){
			tempPerGuestChkbx.setChecked(true);
		}
		final CheckBox perGuestChkBx = tempPerGuestChkbx;
		new AlertDialog.Builder(this)
				.setView(calculatorView)
				.setTitle("Compute Cost")
				.setPositiveButton("Save", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						final long costEntered = CommonUtils
								.getLongFromString(actCostEdTxt.getText()
										.toString());
						// Unchecked means the entered value is the whole cost and the per-guest
						// cost is cleared. Checked means it is per guest. Example: 250 per guest
						// with 40 guests gives 10000.
						if (!perGuestChkBx.isChecked()) {
							activityCostTxt
									.setText(String.valueOf(costEntered));
							activeTaskActivity.setPerGuestCost((int) 0);
						} else {
							activeTaskActivity
									.setPerGuestCost((int) (costEntered));
							activityCostTxt
									.setText(String.valueOf(guestCount * costEntered));
						}
						
						 // Read the saved cost before setCost overwrites it, so only the change is
						 // passed on. Example: saved 8000, new total 10000 gives 2000.
						 final long existingCost =
						 activeTaskActivity.getCost();
						activeTaskActivity.setCost(CommonUtils
								.getLongFromString(activityCostTxt.getText()
										.toString()));
						captureActivityData();
						createActivityImplicitly(view, activeTaskActivity.getCost() - existingCost);
						dialog.cancel();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
		CompoundButton.OnCheckedChangeListener listner = new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				long costEntered = CommonUtils
						.getLongFromString(actCostEdTxt.getText().toString());
				long taskremaining = activeTask.getRemainingTaskBudget();
				long totalCost = 0;
				long cost = activeTaskActivity.getCost();
				if (guestTask != null) {
					if (isChecked) {
						totalCost = costEntered * guestCount;
					} else {
						totalCost = costEntered;
					}
				} else {
					totalCost = costEntered;
					// Per-guest pricing needs a guest list, so the tap is undone and the total
					// stays at the entered cost.
					perGuestChkBx.setChecked(!isChecked);
					Toast.makeText(FullscreenActivity.this,
							"No Guest List Available", Toast.LENGTH_SHORT)
							.show();
				}
				// This only previews the change against the saved cost and writes nothing back.
				// Example: remaining 5000, saved cost 2000, new total 3000 gives a change of 1000,
				// so 4000 is shown.
				cost = totalCost - cost;
				taskremaining = taskremaining - cost;
				taskRmngTxt.setText("Budget remaining " + rsSymbol
						+ taskremaining);
				totalActCost.setText("Total " + rsSymbol + totalCost);
			}
		};
		perGuestChkBx.setOnCheckedChangeListener(listner);
	}

	/**
	 * Only completed non-vendor activities, or vendors, can be rated. Otherwise the bar is reset
	 * to 0.
	 */
	private void onSetRating(RatingBar ratingBar, float rating,
			TaskActivity activity, boolean isVendor) {
		if (!isVendor && !activity.isComplete()) {
			String msg;
			if (planTypes==PlanTypeEnum.PlanTypes.DURGA_PUJA){
				msg = "visited pandals";
			}else{
				msg = "read books";
			}
			Toast.makeText(this, "Only "+ msg + " can be Rated",
					Toast.LENGTH_SHORT).show();
			ratingBar.setRating(0);
			return;
		}
		float oldRating = activity.getRating();
		// The fractional part of the bar value is dropped. Example: 3.5 is stored as 3.
		activity.setRating((long) rating);
		// if the old rating is 1 or more then it is already rated
		boolean shouldPost = PreferenceUtils.isFBPostingEnabled(this)
				&& oldRating < 1;
		if (shouldPost) {

			if (!isVendor) {
				// A non-vendor activity is saved before the post so the post reflects the new
				// rating. A vendor is passed to the post instead.
				captureActivityData();
				createActivityImplicitly(ratingBar, 0);
			}
			TaskActivity vendor = isVendor ? activity : null;
			onClickPostStatusUpdate(FacebookMgr.PendingAction.POST_STATUS_UPDATE,
					FacebookMgr.FB_POST_TYPE.ACT_STATUS_DETAILS, vendor);
		}
	}

	/**
	 * Persists completion, rating and photo, links the vendor back to this activity, and updates
	 * the reminder calendar event.
	 */
	private void OnActivitySaveSuccessful(View view) {
		// update the complete status, rating and photo in the database
		dbMgr.setCompleteStatusActivity(activeTaskActivity,
				activeTaskActivity.isComplete());
		dbMgr.rateActivity(activeTaskActivity, activeTaskActivity.getRating());
		dbMgr.assoPhoto(activeTaskActivity,
				activeTaskActivity.getAssoFilePath());
		// The vendor record gets this activity's id so the link works in both directions. Net
		// worth plans skip this.
		if (activeTaskActivity.getVendorId() > 0
				&& planTypes != PlanTypeEnum.PlanTypes.NETWORTH) {
			TaskActivity vendorActivity = dbMgr
					.getActivity(activeTaskActivity.getVendorId());
			vendorActivity.setVendorId(activeTaskActivity.getId());
			Log.w(this.toString(), "vendor associated with activity with id "
					+ vendorActivity);
			dbMgr.editActivity(vendorActivity, 0);
		}
		String dateTimeStr = activeTaskActivity.getDate();
		Log.w(FullscreenActivity.class.getName(), "Reminder date set to : "
				+ activeTaskActivity.getDate());

		Log.w(FullscreenActivity.class.getName(), "Reminder valuw set to : "
				+ activeTaskActivity.getReminder());
		// create calendar event
		if (null != dateTimeStr) {
			Calendar calEvent;
			Date calEventDate = null;
			String eventTitle = "";
			if (activeTaskActivity.isReminderSet()) {
				if (planTypes != PlanTypeEnum.PlanTypes.NETWORTH) {
					calEvent = CalendarUtils
							.getCalendarFromString(dateTimeStr, false);
					// The reminder count moves the event back by count minus one days. A count of
					// 1 keeps the event day, and 3 moves it two days earlier.
					calEvent.add(Calendar.DAY_OF_YEAR,
							-(activeTaskActivity.getReminder() - 1));
				} else {
					calEvent = CalendarUtils
							.getCalendarFromString(dateTimeStr, true);
					calEvent.add(Calendar.DAY_OF_YEAR, 0);
				}
				calEvent.set(Calendar.HOUR, 0);
				calEvent.set(Calendar.MINUTE, 0);
				calEventDate = calEvent.getTime();
				eventTitle = activeTaskActivity.getName() + "-"
						+ activePlan.getName();
			}

			long calEventId = CalendarUtils.updateReminderCalendarEvent(
					eventTitle, calEventDate,
					Long.valueOf(activeTaskActivity.getCalEventId()),
					getApplicationContext());
			activeTaskActivity.setCalEventId(calEventId);
			dbMgr.editActivity(activeTaskActivity, 0);
		}
	}

	/**
	 * Entity type 1 names the active task's budget. Any other type uses the plan budget.
	 */
	private void showCostIsGreaterDialog(final long costDiff,
			final int entityType) {
		String msgStr = "plan budget";
		if (entityType == 1) {

			msgStr = " budget for " + activeTask.getName();
		}
		showCostIsGreaterDialog(costDiff, msgStr, entityType, 0, null, null,
				null, null, null, null);
	}

	private void showCostIsGreaterDialog(final long costDiff,
			final String msgStr, final int entityType, final int viewId,
			final TaskActivity vendorActivity, final Task vendorTask,
			final TextView vendorCategoryTxt, final EditText vendorNameEdTxt,
			final EditText amountPaidEdTxt, final EditText vendorAreaEdTxt) {
		LayoutInflater inflater = getLayoutInflater();
		final View costIsGreaterView = inflater.inflate(
				R.layout.cost_greater_remaining_dialog, null, false);
		TextView alertTxt = (TextView) costIsGreaterView
				.findViewById(R.id.alert_msg);
		String userAction;
		if (entityType == 2) {
			userAction = " Do you want to continue?";
		} else {
			userAction = " Do you want to update the budget now?";
		}
		alertTxt.setText("You have exceeded your allocated " + msgStr + " by "
				+ costDiff + ".\n\n" + userAction);
		new AlertDialog.Builder(this)
				.setView(costIsGreaterView)
				.setTitle("Activity Cost")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Entity type 2 is a vendor, which is saved despite the overrun. Type 1
						// reopens the task and any other type reopens the plan.
						if (entityType == 2) {// vendor
							saveVendor(viewId, vendorActivity, vendorTask,
									vendorCategoryTxt, vendorNameEdTxt,
									amountPaidEdTxt, vendorAreaEdTxt,
									costIsGreaterView);
						} else {
							// fetch the old values and set it to the views so
							// user
							// don't have to enter the values again
							activePlan = dbMgr.getPlan(activePlan.getId());
							if (entityType == 1) {
								activeTask = dbMgr.getTask(activeTask.getId());
								newTask(new View(getApplicationContext()),
										false);
							} else {
								createPlan(false);
							}

						}
						dialog.cancel();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Reuses the cost-exceeded layout only for its message text view.
	 */
	private void showFBLoginDialog() {
		LayoutInflater inflater = getLayoutInflater();
		final View costIsGreaterView = inflater.inflate(
				R.layout.cost_greater_remaining_dialog, null, false);
		TextView alertTxt = (TextView) costIsGreaterView
				.findViewById(R.id.alert_msg);
		String userAction;

		userAction = "Please login to share with your friends in Facebook.\n\nGo to Settings now?";

		alertTxt.setText(userAction);
		new AlertDialog.Builder(this)
				.setView(costIsGreaterView)
				.setTitle("Share")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						showSettingsView();
						dialog.cancel();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Only fills in a missing or empty date. An existing date is kept.
	 */
	private void setActivityDateWithCurrentDate(TaskActivity activity) {
		String dateTimeStr = activity.getDate();
		if (dateTimeStr == null || dateTimeStr.equals("")) {
			Calendar cal = Calendar.getInstance();
			String currentDateTimeStr = CalendarUtils
					.getDisplayDateTimeString(cal);
			activity.setDate(currentDateTimeStr);
		}
	}

	/**
	 * Category 1 (guest list) has only a date field, category 2 (vendor) only a rating, and other
	 * categories have both.
	 */
	public void onCheckedChanged(View view) {
		ToggleButton statusChanged = (ToggleButton) view;
		TextView dateTimeTxt = null;
		RatingBar rating = null;
		long activeTaskCategory = activeTask.getCategory();
		if (activeTaskCategory == 1) {
			dateTimeTxt = (TextView) findViewById(R.id.date_guest_act_edtxt);
		} else if (activeTaskCategory == 2) {
			rating = (RatingBar) findViewById(R.id.vendor_ratingBar);
		} else {
			dateTimeTxt = (TextView) findViewById(R.id.date_activity_edtxt);
			rating = (RatingBar) findViewById(R.id.vendor_ratingBar);

		}
		String completionTimeStr = "";
		boolean isComplete = statusChanged.isChecked();
		if (isComplete) {
			Log.w(this.toString(), "the is checked value is: " + isComplete);
			Calendar calendar = Calendar.getInstance();
			completionTimeStr = CalendarUtils
					.getDisplayDateTimeString(calendar);
			activeTaskActivity.setCompletetime(completionTimeStr);
			activeTaskActivity.setComplete(true);
			if (activeTaskCategory == 1) {
				onActivityStatusChange(isComplete);
			}
		} else {
			Log.w(this.toString(), "the is checked value is: " + isComplete);
			// Unchecking clears completion time and rating on the activity, while the date field
			// shows the default completion time.
			completionTimeStr = getDefaultCompletionTime(activeTaskActivity);
			activeTaskActivity.setCompletetime(null);
			activeTaskActivity.setComplete(false);
			activeTaskActivity.setRating(0);
			if (rating != null) {
				rating.setRating(0f);
			}
			if (activeTaskCategory == 1) {
				onActivityStatusChange(isComplete);
			}
		}
		// vendor tasks have no date field
		if (dateTimeTxt != null) {
			dateTimeTxt.setText(completionTimeStr);
		}
	}

	private void onActivityStatusChange(boolean isComplete) {
		RadioButton rsvpRecieved = (RadioButton) findViewById(R.id.rsvp_yes);
		RadioButton rsvpNo = (RadioButton) findViewById(R.id.rsvp_no);
		RadioButton attending = (RadioButton) findViewById(R.id.attending_yes);
		RadioButton notAttending = (RadioButton) findViewById(R.id.attending_no);
		// if completed then check rsvp no and attending, otherwise clear all
		if (isComplete) {
			rsvpRecieved.setChecked(false);
			rsvpNo.setChecked(true);
			attending.setChecked(true);
			notAttending.setChecked(false);
		} else {
			rsvpRecieved.setChecked(false);
			rsvpNo.setChecked(false);
			attending.setChecked(false);
			notAttending.setChecked(false);
		}
	}

	public void OnPickDateTime(View view) {
		// The picker writes back into whichever view fired the click, looked up again by its id.
		final TextView dateTime = (TextView) findViewById(view.getId());
		LayoutInflater inflator = getLayoutInflater();
		final View dateTimeView = inflator.inflate(R.layout.act_date_time_dialog, null,
				false);
		final DatePicker pickDate = (DatePicker) dateTimeView
				.findViewById(R.id.act_date_picker);
		final TimePicker pickTime = (TimePicker) dateTimeView
				.findViewById(R.id.act_time_picker);
		final Spinner reminderSpinner = (Spinner) dateTimeView
				.findViewById(R.id.reminderspinner);
		// The reminder is stored as the spinner position, so the order of the spinner items
		// defines its meaning.
		reminderSpinner.setSelection(activeTaskActivity.getReminder());
		String dateStr = dateTime.getText().toString();
		// Net worth plans hide the time picker and the day reminder
		if (planTypes == PlanTypeEnum.PlanTypes.NETWORTH) {
			pickTime.setVisibility(View.GONE);
			reminderSpinner.setVisibility(View.GONE);
			dateTimeView.findViewById(R.id.task_remaining).setVisibility(
					View.GONE);
			if (dateTime.getId() == R.id.date_activity_edtxt
					|| dateTime.getId() == R.id.networth_date) {
				dateTimeView.findViewById(R.id.reminder_networth).setVisibility(
						View.VISIBLE);
				((Spinner) dateTimeView.findViewById(R.id.networth_reminderspinner))
						.setSelection(activeTaskActivity.getReminder());
			}
		}
		// preset the pickers from the current value if there is one
		if (null != dateStr && !dateStr.equals("")) {
			Log.w(this.toString(), dateStr);
			Calendar calendar = Calendar.getInstance();
			// Net worth dates carry no time, so they are parsed as date only.
			if (planTypes == PlanTypeEnum.PlanTypes.NETWORTH)
				calendar = CalendarUtils.getCalendarFromDateOnlyString(dateStr);
			else
				calendar = CalendarUtils.getCalendarFromString(dateStr, false);
			List<Integer> calendarFields = CalendarUtils
					.getCalendarFields(calendar);
			if (calendarFields != null && !calendarFields.isEmpty()) {
				// The fields are read as year, month, day, hour and minute, in that order.
				pickDate.updateDate(calendarFields.get(0),
						calendarFields.get(1), calendarFields.get(2));
				pickTime.setCurrentHour(calendarFields.get(3));
				pickTime.setCurrentMinute(calendarFields.get(4));
			}
		}
		String dlgTitle = "Set Date ";
		if (planTypes != PlanTypeEnum.PlanTypes.NETWORTH)
			dlgTitle += "and Time";
		new AlertDialog.Builder(this)
				.setView(dateTimeView)
				.setTitle(dlgTitle)
				.setPositiveButton("Save", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id1) {
						String dateTimeStr = CalendarUtils.getPickedDateTime(
								pickDate, pickTime);
						// Net worth keeps only the date part. A "dd MMM yyyy" date has its inner
						// spaces before index 10, so the search from index 10 finds the space in
						// front of the time and cuts everything from there.
						if (planTypes == PlanTypeEnum.PlanTypes.NETWORTH)
							dateTimeStr = dateTimeStr.replace(
									dateTimeStr.substring(dateTimeStr
											.indexOf(" ", 10)), "");
						dateTime.setText(dateTimeStr);
						if (planTypes != PlanTypeEnum.PlanTypes.NETWORTH) {
							// Only non-net-worth plans store the picked value as the activity
							// date. Net worth treats it as the completion time.
							activeTaskActivity.setDate(dateTimeStr);
							activeTaskActivity
									.setReminder(reminderSpinner
											.getSelectedItemPosition());
							Log.w(this.toString(),
									"activity reminder value is: "
											+ activeTaskActivity.getReminder());
						} else {
							// Net worth just has a date
							activeTaskActivity.setCompletetime(dateTimeStr);
							activeTaskActivity.setComplete(true);
							// Set Reminder
							int pos = (((Spinner) dateTimeView
									.findViewById(R.id.networth_reminderspinner))
									.getSelectedItemPosition());
							activeTaskActivity.setReminder(pos);
							// set the next date pos months after the completion date
							if (pos > 0) {
								Calendar cal = Calendar.getInstance();
								SimpleDateFormat sdf = new SimpleDateFormat(
										"dd MMM yyyy");
								try {
									cal.setTime(sdf
											.parse(activeTaskActivity
													.getCompletetime()));
								} catch (ParseException pe) {

									pe.printStackTrace();
								}
								cal.add(Calendar.MONTH, pos);
								activeTaskActivity.setDate(CalendarUtils
										.getDisplayDateString(cal
												.get(Calendar.YEAR), cal
												.get(Calendar.MONTH), cal
												.get(Calendar.DAY_OF_MONTH)));
							}
						}
						dialog.cancel();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
	}

	public void OnAddActivityRemarks(View view) {
		OnAddRemarks(view, activeTaskActivity);
	}

	public void OnAddRemarks(View view, final TaskActivity activity) {
		LayoutInflater inflater = getLayoutInflater();
		final 	View remarksDialog = inflater.inflate(R.layout.remarks_dialog,
				null, false);
		final EditText remarksEdTxt = (EditText) remarksDialog
				.findViewById(R.id.remarks_edtxt);
		String remarks = activity.getRemarks();
		if (remarks != null) {
			remarksEdTxt.setText(remarks);
		}
		new AlertDialog.Builder(this)
				.setView(remarksDialog)
				.setTitle("Remarks")
				.setPositiveButton("Save", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String remarks = remarksEdTxt.getText().toString();
						activity.setRemarks(remarks);
						dialog.cancel();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();

	}

	private void setSelectedSpinnerValue(Spinner areaSpinner,
			List<String> names, String selectedValue) {
		if (selectedValue != null && selectedValue.trim().length() > 0) {
			// A null or blank value leaves the current selection unchanged.
			areaSpinner.setSelection(names.indexOf(selectedValue));
		}
	}

	/**
	 * Adding a task passes true and editing passes false to the same screen builder.
	 */
	public void OnAddNewTask(View view) {
		newTask(view, true);
	}

	public void OnEditTask(View view) {
		newTask(view, false);
	}

}

package com.pc.lifeeventmanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.pc.lifeeventmanager.db.Plan;
import com.pc.lifeeventmanager.db.PlannerDBAccessMgr;
import com.pc.lifeeventmanager.db.Task;
import com.pc.lifeeventmanager.db.TaskActivity;
import com.pc.lifeeventmanager.mgr.AdFrameworkMgr;
import com.pc.lifeeventmanager.mgr.BillingMgr;
import com.pc.lifeeventmanager.mgr.EmailMgr;
import com.pc.lifeeventmanager.mgr.FacebookMgr;
import com.pc.lifeeventmanager.mgr.SMSMgr;
import com.pc.lifeeventmanager.util.CommonUtils;
import com.pc.lifeeventmanager.util.ImageUtils;
import com.pc.lifeeventmanager.util.PreferenceUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class FullscreenActivity extends FragmentActivity {

	private AdFrameworkMgr adFrameworkMgr;
	private PlannerDBAccessMgr dbMgr;
	private UiLifecycleHelper uiHelper;
	private GraphUser fbUser;
	private boolean canPresentShareDialog;
	private FacebookMgr facebookMgr;
	private EmailMgr emailMgr;
	private SMSMgr smsMgr;
	private BillingMgr billingMgr;
	private Plan activePlan;
	private Task activeTask;
	private TaskActivity activeTaskActivity;
	private PlanTypeEnum.PlanTypes planTypes;

	LoginButton authButton = null;

	/**
	 * An id above zero means the activity is already stored, so it is edited rather than created.
	 */
	private void createActivityImplicitly(View view, long costDifference) {
		boolean isActualActivityNew = true;
		if (activeTaskActivity.getId() > 0) {
			isActualActivityNew = false;
		}

		onSaveActivity(isActualActivityNew, view, costDifference,
				activeTaskActivity, true);
	}

	public void onBackToActivity(View view) {
		goBackToActivity(view);
	}

	private void goBackToActivity(View view) {
		if (activeTaskActivity.getId() > 0) {
			// Existing activity
			showActivityDetailsView(view, false, 2);
		} else {
			// New activity
			showActivityDetailsView(view, true, 2);
		}
	}

	/**
	 * Saves the active activity, then reloads the task to check its budget. A new activity opened
	 * from anywhere but the save_activity button first gets a default shared record created for
	 * it. An existing one is updated in place, keeping the stored id, master id, parent task id
	 * and calendar event id. isImplicit keeps the user on the details view instead of returning to
	 * the list.
	 */
	private void onSaveActivity(boolean isNew, View view, long cost,
			TaskActivity activity, boolean isImplicit) {
		if (isNew) {
			if (view.getId() != R.id.save_activity) {
				activity.setSarbajanin(true);
				activity.setPlanType(planTypes.planType);
				activity.setCategory(activeTask.getMasterId());
				activity.setActCategory(activeTask.getCategory());
				activity = dbMgr.createDefaultActivity(activity);
				// Falls back to the new row's own id as its master id when the activity being
				// edited has no master yet.
				if (activeTaskActivity.getMasterId() <= 0) {
					activity.setMasterId(activity.getId());
				}
				Log.w(this.toString(),
						"activity is saved when save _ activity is not clikced");
			}

			List<TaskActivity> activities = new ArrayList<TaskActivity>();
			activities.add(activity);
			activities = dbMgr.addActivities(activities,
					activeTask.getId(), activeTask.getCategory());
			// Replaces the in-memory activity with the stored copy returned by addActivities, so
			// later edits see its assigned id.
			activeTaskActivity = activities.get(0);
			Toast.makeText(this,
					activeTaskActivity.getName() + " Activity Added.",
					Toast.LENGTH_SHORT).show();
			OnActivitySaveSuccessful(view);
		} else {
			// These identity fields come from the current activity, so the edit targets the same
			// row even if the passed object lacks them.
			long activityId = activeTaskActivity.getId();
			activity.setId(activityId);
			activity.setMasterId(activeTaskActivity.getMasterId());
			activity.setTaskParentId(activeTaskActivity.getTaskParentId());
			activity.setCalEventId(activeTaskActivity.getCalEventId());
			dbMgr.editActivity(activity, cost);
			activeTaskActivity = dbMgr.getActivity(activityId);
			OnActivitySaveSuccessful(view);
		}

		// The remaining budget must be read before activeTask is reloaded, or the comparison below
		// would always see no change.
		long existingTaskRemaining = activeTask.getRemainingTaskBudget();
		// Get the active Task again
		activeTask = dbMgr.getTask(activeTask.getId());
		// The overrun dialog appears only when this save changed the remaining budget, the plan is
		// not NETWORTH, and the budget is now negative. A remaining budget of -250 is shown as an
		// overrun of 250.
		if (activeTask.getRemainingTaskBudget() - existingTaskRemaining != 0
				&& planTypes != PlanTypeEnum.PlanTypes.NETWORTH) {
			if (activeTask.getRemainingTaskBudget() < 0) {
				// Task has exhausted the budget, display a message.
				showCostIsGreaterDialog(
						(-1 * activeTask.getRemainingTaskBudget()), 1);
			}
		}
		if (isImplicit) {
			showActivityDetailsView(view, false, 2);
		} else {
			showActivityListView(view);
		}
	}

	private void setRadioButtonState(RadioButton yes, RadioButton no,
			boolean isYesChecked) {
		if (isYesChecked) {
			yes.setChecked(true);
		} else {
			no.setChecked(true);
		}
	}

	public void OnActivityBack(View view) {
		CommonUtils.hideSoftInputKeyBoard(getApplicationContext(), this);
		// A new activity that was never stored is dropped on back, so the list does not keep a
		// half-filled entry.
		if (activeTaskActivity.getId() <= 0) {
			activeTaskActivity = null;
		}
		showActivityListView(view);
	}

	public void onRSVPClicked(View view) {
		RadioButton rsvp = (RadioButton) view;
		// RSVP can only stay checked on an activity marked complete. Otherwise the button is
		// unchecked again.
		if (!activeTaskActivity.isComplete()) {
			Toast.makeText(FullscreenActivity.this,
					"Only Invited Guests RSVP can be Set",
					Toast.LENGTH_LONG).show();
			rsvp.setChecked(false);
		} else {
			rsvp.setChecked(true);
		}
	}

	public void onAttendingClicked(View view) {
		RadioButton willAttend = (RadioButton) view;
		if (!activeTaskActivity.isComplete()) {
			Toast.makeText(FullscreenActivity.this,
					"Only Invited Guests Attending Status can be Set",
					Toast.LENGTH_LONG).show();
			willAttend.setChecked(false);
		} else {
			willAttend.setChecked(true);
		}
	}

	/**
	 * Returns zero unless the task is priced per unit. A unit cost of 50 with 3 guests gives 50 *
	 * (3 + 1) = 200.
	 */
	private long guestCost(long guests) {
		long cost = 0;
		if (activeTask.isUnitCost()) {
			cost = activeTask.getCost() * (guests + 1);
		}
		return cost;
	}

	private void onClickPostStatusUpdate(
			final FacebookMgr.PendingAction pendingAction,
			final FacebookMgr.FB_POST_TYPE fbPostingType, TaskActivity vendor) {
		if (facebookMgr.isLoggedInFacebook(fbUser)) {
			facebookMgr.performPublish(FacebookMgr.PendingAction.POST_STATUS_UPDATE,
					canPresentShareDialog, fbPostingType, fbUser, activeTask,
					activeTaskActivity, vendor);
		} else {
			showFBLoginDialog();
		}
	}

	public void showActivityPicture(View view) {
		if (planTypes.planType != 9L) {
			String assoFilePath = activeTaskActivity.getAssoFilePath();
			if (assoFilePath == null || assoFilePath.equals("")) {
				// Activity does not have a picture to display, pick a picture.
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, 0);
			} else {
				// Data needs to be captured just in case the picuture is
				// deleted.
				captureActivityData();
				showActivityPictureView(view, assoFilePath);
			}
		} else {
			CommonUtils.launchURL("http://www.planner-site.example", this);
		}
	}

	private void showActivityPictureView(View view, String assoFilePath) {
		setContentView(R.layout.activity_image_preview);

		// Set Header
		TextView planHeader = (TextView) findViewById(R.id.planheader);
		planHeader.setText(activePlan.getName());

		// Set Activity Name
		TextView viewHeader = (TextView) findViewById(R.id.viewheader);
		String activityName = activeTaskActivity.getName() + " - Preview";
		if (activityName != null && !activityName.equals("")) {
			viewHeader.setText(activityName);
		} else {
			viewHeader.setText("New Item - Preview");
		}
		
		// Set Image
		ImageView activityImage = (ImageView) findViewById(R.id.preview_image);
		Bitmap actImage = ImageUtils.getThumbnailImage(this, assoFilePath);
		activityImage.setImageBitmap(actImage);
	}

	public void onDeleteImage(View view) {
		activeTaskActivity.setAssoFilePath("");
		// Only stored activities are written back. A new one keeps the cleared path in memory
		// until it is saved.
		if (activeTaskActivity.getId() > 0) {
			dbMgr.editActivity(activeTaskActivity, 0);
		}
		goBackToActivity(view);
	}

	public void onClickSecurity(View view) {
		showNetworthSecurity(false, false);
	}

	/**
	 * Request codes must match their start calls: 0 is the image picker from showActivityPicture,
	 * 1 is the SMS intent from sendSMS, 2 is the contact pick, and 10001 is the purchase from
	 * upgradePremium. Any other code goes to the Facebook helper.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);

		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				Uri selectedImageUri = returnedIntent.getData();
				if (selectedImageUri != null) {
					try {
						Bitmap actImage = ImageUtils.decodeUri(this,
								selectedImageUri, 100);
						ImageView pictureView = null;
						TextView addPhotoTxt = null;
						// NETWORTH plans use a different layout, so the picture and hint views
						// have their own ids there.
						if (planTypes != PlanTypeEnum.PlanTypes.NETWORTH) {
							pictureView = (ImageView) findViewById(R.id.act_picture);
							addPhotoTxt = (TextView) findViewById(R.id.addphototxt);
						} else {
							pictureView = (ImageView) findViewById(R.id.act_picture_networth);
							addPhotoTxt = (TextView) findViewById(R.id.addphototxt_networth);
						}
						pictureView.setImageBitmap(actImage);
						String selectedImagePath = ImageUtils
								.getStringPathFromURI(this, selectedImageUri);
						Log.w(FullscreenActivity.class.getName(),
								"Setting Image Path: " + selectedImagePath);
						// The picked path is kept only on the in-memory activity. It reaches the
						// database when the activity is saved.
						activeTaskActivity.setAssoFilePath(selectedImagePath);
						addPhotoTxt.setVisibility(View.GONE);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				Toast.makeText(FullscreenActivity.this, "SMS sent successfully",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			Toast.makeText(FullscreenActivity.this,
					"Inside case Add Contact", Toast.LENGTH_SHORT).show();
			if (resultCode == RESULT_OK) {
				Toast.makeText(FullscreenActivity.this, "Result ok recieved",
						Toast.LENGTH_SHORT).show();
				Uri contactData = returnedIntent.getData();

				Toast.makeText(FullscreenActivity.this,
						"Contact created with uri " + contactData,
						Toast.LENGTH_SHORT).show();

				Cursor cursor = getContentResolver().query(contactData, null,
						null, null, null);

				TaskActivity vendorActivity = new TaskActivity();
				// Only the first row of the returned contact is read. If the cursor is empty, no
				// vendor view is opened.
				if (cursor.moveToFirst()) {
					Toast.makeText(FullscreenActivity.this,
							"Cursor move to first worked", Toast.LENGTH_SHORT)
							.show();
					long contactId = cursor.getLong(cursor
							.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
					String name = cursor
							.getString(cursor
									.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
					vendorActivity.setMasterId(contactId);
					vendorActivity.setName(name);

					showVendorActivityDetailsView(R.id.add_vendors,
							vendorActivity);
				}

			}
			break;
		case 10001:
			boolean status = billingMgr.handleResult(requestCode, resultCode,
					returnedIntent);
			Log.w(this.toString(), "InApp Billing Status: " + status);
			break;
		default:
			uiHelper.onActivityResult(requestCode, resultCode, returnedIntent);
		}

	}

	private String getDefaultCompletionTime(TaskActivity activity) {
		String dateStr = activity.getDate();
		return dateStr;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.lem_menu, menu);

		// Export and import items are hidden for NETWORTH plans. Premium users do not see the
		// upgrade items.
		if (planTypes == PlanTypeEnum.PlanTypes.NETWORTH) {
			menu.findItem(R.id.item7).setVisible(false);
			menu.findItem(R.id.item8).setVisible(false);
		}

		if (PreferenceUtils.isPremiumUser(this)) {
			menu.findItem(R.id.item4).setVisible(false);
			menu.findItem(R.id.item9).setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isMenuHandled = true;
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.item1:
			setContentView(R.layout.about_layout);
			break;
		case R.id.item2:
			AppRater.showRateDialog(this, null);
			break;
		case R.id.item3:
			// Show Ads and display Settings
			adFrameworkMgr.showFullAd();
			// Settings open only when an active plan type exists. The full ad is shown either way.
			if (ifActivePlanTypeExists())
				showSettingsView();
			break;
		case R.id.item4:
			upgradePremium();
			break;
		case R.id.item7:
			if (planTypes != PlanTypeEnum.PlanTypes.NETWORTH) {
				exportPlan();
			} else {
				Toast.makeText(this, "Coming Soon...", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.item8:
			if (planTypes != PlanTypeEnum.PlanTypes.NETWORTH) {
				importPlan();
			} else {
				Toast.makeText(this, "Coming Soon...", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.item9:
			if (planTypes == PlanTypeEnum.PlanTypes.NETWORTH) {
				upgradePremium();
			} else {
				Toast.makeText(this, "Coming Soon...", Toast.LENGTH_LONG)
						.show();
			}

			break;
		case R.id.item10:
			finish();
			break;
		default:
			isMenuHandled = super.onOptionsItemSelected(item);
		}
		return isMenuHandled;
	}

	private void upgradePremium() {
		if (!PreferenceUtils.isPremiumUser(this)) {
			billingMgr.buyNow(FullscreenActivity.this, 10001);
		} else {
			Toast.makeText(this, "You are already a Premium User.....",
					Toast.LENGTH_LONG).show();
		}
	}

	private void exportPlan() {
		if (ifActivePlanExists()) {
			Toast.makeText(this, "Exporting Plan Data", Toast.LENGTH_LONG)
					.show();
			dbMgr.exportPlan(activePlan.getId());
		}
	}

	private void importPlan() {
		getFilesToImport();
	}

	public void sendActivitySMS(View view) {
		// The invite SMS is offered only when the task has at least one guest.
		if (activeTask.getTotalGuestCount() > 0) {
			sendSMS(smsMgr.getInviteGuestSMSMessageBody(activePlan));
		}
	}

	private void sendSMS(String msg) {
		Toast.makeText(this, "Please select recipient to send SMS",
				Toast.LENGTH_SHORT).show();
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setData(Uri.parse("smsto:"));
		smsIntent.setType("vnd.android-dir/mms-sms");
		// exit_on_sent and sms_body are extras read by the messaging app. The result comes back as
		// request code 1.
		smsIntent.putExtra("exit_on_sent", true);
		smsIntent.putExtra("sms_body", msg);
		startActivityForResult(smsIntent, 1);
	}

	/**
	 * Shows the NETWORTH key dialog. The dialog creates a key when none is stored, checks the
	 * entered key when one exists, or edits the stored key, email and number when isEdit is true.
	 * shouldQuit makes Cancel close the screen.
	 */
	private void showNetworthSecurity(boolean isEdit, final boolean shouldQuit) {
		LayoutInflater inflater = getLayoutInflater();
		final View userInfoView = inflater.inflate(R.layout.networth_user_info,
				null, false);
		final EditText key = (EditText) userInfoView
				.findViewById(R.id.password);
		final EditText email = (EditText) userInfoView.findViewById(R.id.email);
		final EditText mobno = (EditText) userInfoView.findViewById(R.id.mobno);
		final TextView frgtPwd = (TextView) userInfoView
				.findViewById(R.id.forgotpwd);
		final TextView chgSec = (TextView) userInfoView
				.findViewById(R.id.changesecurity);

		String title = "Security Setup";
		String pstvBtn = "Save";
		boolean isNew = true;
		String[] userInfo = PreferenceUtils
				.getNetworthUser(getApplicationContext());
		// A key counts as set only when the first stored entry is non-blank. Edit mode then
		// expects entries at indexes 1 and 2 as well.
		if (userInfo != null && userInfo.length > 0
				&& userInfo[0] != null && !userInfo[0].trim().equals("")) {
			// A security key exists
			if (!isEdit) {
				isNew = false;
				title = "Security Check";
				pstvBtn = "OK";
			} else {
				key.setText(userInfo[0]);
				email.setText(userInfo[1]);
				mobno.setText(userInfo[2]);
				frgtPwd.setVisibility(View.GONE);
				chgSec.setVisibility(View.GONE);
			}
		}

		if (!isNew) {
			email.setVisibility(View.GONE);
			mobno.setVisibility(View.GONE);
			frgtPwd.setVisibility(View.VISIBLE);
			chgSec.setVisibility(View.VISIBLE);
		}

		final boolean isNewUser = isNew;
		final AlertDialog securityDialog = new AlertDialog.Builder(this)
				.setTitle(title).setCancelable(false).setView(userInfoView)
				.setPositiveButton(pstvBtn, null)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						if (shouldQuit) {
							finish();
						}
					}
				}).show();

		final FullscreenActivity hostActivity = this;
		final boolean isEditNW = isEdit;

		// The positive listener is attached after show(), because getButton only returns the
		// button once the dialog is shown. Replacing it this way also stops the dialog closing by
		// itself, so it stays open on an empty or wrong key and is only closed by cancel() on
		// success.
		securityDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Save a new or edited key, otherwise check the entered key
						if (isNewUser || isEditNW) {
							String keyStr = key.getText().toString().trim();
							String emailStr = email.getText().toString().trim();
							String mobNoStr = mobno.getText().toString().trim();

							if (!keyStr.equals("")) {
								PreferenceUtils.setNetworthUser(
										getApplicationContext(), new String[] {
												keyStr, emailStr, mobNoStr });
								showSettingsView();
								securityDialog.cancel();
								if (emailStr.equals("")) {
									Toast.makeText(
											FullscreenActivity.this,
											"Recovery email is empty. You can add it later from the Settings View",
											Toast.LENGTH_LONG).show();
								}
							} else {
								hideKeyBoardWhenDialog(key, mobno, hostActivity);
								Toast.makeText(FullscreenActivity.this,
										"Security key cannot be empty",
										Toast.LENGTH_LONG).show();
							}

						} else {
							String[] userInfo = PreferenceUtils
									.getNetworthUser(getApplicationContext());

							// Both the stored and the entered key are trimmed before comparing, so
							// surrounding spaces never cause a mismatch.
							if (userInfo[0].trim().equals(
									key.getText().toString().trim())) {
								showSettingsView();
								securityDialog.cancel();
							} else {
								hideKeyBoardWhenDialog(key, mobno, hostActivity);
								Toast.makeText(FullscreenActivity.this,
										"Incorrect Security Key, Please try again",
										Toast.LENGTH_LONG).show();
							}
						}
					}
				});

		frgtPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emailMgr.sendForgotPasswordNWEmail();
			}
		});
		chgSec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] userInfo = PreferenceUtils
						.getNetworthUser(getApplicationContext());

				// Changing security needs the current key first. Only then does the dialog reopen
				// in edit mode.
				if (userInfo[0].trim().equals(
						key.getText().toString().trim())) {
					showNetworthSecurity(true, false);
					securityDialog.cancel();
				} else {
					Toast.makeText(FullscreenActivity.this,
							"Incorrect Security Key ", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		// authButton may be null when no login button is on screen, so its label is only updated
		// when present.
		if (state.isOpened() && authButton != null) {
			authButton.setText("Logout from Facebook");
		} else if (state.isClosed() && authButton != null) {
			authButton.setText("Log in with Facebook");
		}
	}

	/**
	 * The database is open only between onResume and onPause. Handlers that use dbMgr rely on
	 * running inside that window.
	 */
	@Override
	protected void onResume() {
		dbMgr.open();
		super.onResume();
		uiHelper.onResume();
		adFrameworkMgr.onResume();
	}

	@Override
	protected void onPause() {
		dbMgr.close();
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);

		// Always saves NONE, so a recreated screen never resumes a pending Facebook action.
		final String PENDING_ACTION_BUNDLE_KEY = "com.facebook.samples.hellofacebook:PendingAction";

		outState.putString(PENDING_ACTION_BUNDLE_KEY,
				FacebookMgr.PendingAction.NONE.name());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
		billingMgr.destroy();
	}

	@Override
	public void onBackPressed() {
		exitApp();
	}

	private void exitApp() {

		LayoutInflater inflater = getLayoutInflater();
		final View exitAppView = inflater.inflate(R.layout.exit, null, false);

		String appName = getResources().getString(R.string.app_name);

		new AlertDialog.Builder(this)
		.setTitle("Do you really want to quit " + appName
				+ "?").setView(exitAppView)
				.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).setNegativeButton("Quit", new DialogInterface.OnClickListener() {
					// Quit does not call finish here. It cancels the dialog and shows the exit ad.
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						adFrameworkMgr.showExitAd();
					}
				}).show();
	}

	/**
	 * Every screen switch goes through here. hideAds must run after super.setContentView, because
	 * it looks up the ad view in the newly set layout.
	 */
	@Override
	public void setContentView(int resourceId) {
		// Do this to prevent exposed Keyboard after addActivities and before
		// any
		// activity view (post save) is inflated.
		CommonUtils.hideSoftInputKeyBoard(this, this);
		super.setContentView(resourceId);
		hideAds();
	}

	// Hides the ad view for premium users and the Stickeez ad.
	public void hideAds() {
		// Hide Ads if Premium User
		boolean isPremium = PreferenceUtils.isPremiumUser(getApplicationContext());
		Log.w(this.toString(), "Is Premium User: " + isPremium);
		if (isPremium) {
			// Hide Ad
			View view = findViewById(R.id.ad);
			Log.w(this.toString(), "View Ad Component: " + view);
			if (view != null)
				view.setVisibility(View.GONE);
		}

		// Hide Stickeez Ad
		adFrameworkMgr.hideStickeezAd();
	}

	private void hideKeyBoardWhenDialog(EditText key, EditText mobno,
			Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard from whichever field has focus. It does nothing if neither has focus.
		if (key.hasFocus())
			imm.hideSoftInputFromWindow(key.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		else if (mobno.hasFocus())
			imm.hideSoftInputFromWindow(mobno.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Imports a plan file off the UI thread behind a progress dialog. When it finishes, it reloads
	 * the plan by the id passed to the import.
	 */
	class PlanLoaderProgress extends AsyncTask {

		private ProgressDialog simpleWaitDialog;
		private Plan plan;
		private String planFileName;
		private String planLocale;

		public PlanLoaderProgress(Plan plan, String planFileName,
				String planLocale) {
			this.plan = plan;
			this.planFileName = planFileName;
			this.planLocale = planLocale;
		}

		@Override
		protected Object doInBackground(Object... params) {
			Plan importedPlan = dbMgr.importPlan(planFileName, false,
					plan.getId());
			return importedPlan;
		}

		@Override
		protected void onPreExecute() {
			Log.i(getClass().toString(), "onPreExecute Called");
			// Shown on the UI thread before doInBackground starts, so the dialog is never null
			// when onPostExecute dismisses it.
			simpleWaitDialog = ProgressDialog.show(FullscreenActivity.this,
					"Loading...", "Loading " + planLocale + " plan for "
							+ PlanTypeEnum.PlanTypes.getReadablePlanType((int) plan.getPlanType()));
		}

		@Override
		protected void onPostExecute(Object result) {
			Log.i(getClass().toString(), "onPostExecute Called");
			simpleWaitDialog.dismiss();
			onPlanSaveSuccessful(plan.getId());
		}

	}
}

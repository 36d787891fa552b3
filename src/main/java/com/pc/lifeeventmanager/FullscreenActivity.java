package com.pc.lifeeventmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.pc.lifeeventmanager.db.AccountDetails;
import com.pc.lifeeventmanager.db.Plan;
import com.pc.lifeeventmanager.db.PlannerDBAccessMgr;
import com.pc.lifeeventmanager.db.Task;
import com.pc.lifeeventmanager.db.TaskActivity;
import com.pc.lifeeventmanager.mgr.AdFrameworkMgr;
import com.pc.lifeeventmanager.mgr.BillingMgr;
import com.pc.lifeeventmanager.mgr.EmailMgr;
import com.pc.lifeeventmanager.mgr.FacebookMgr;
import com.pc.lifeeventmanager.mgr.GraphViewMgr;
import com.pc.lifeeventmanager.mgr.ListDataMgr;
import com.pc.lifeeventmanager.mgr.SMSMgr;
import com.pc.lifeeventmanager.util.CalendarUtils;
import com.pc.lifeeventmanager.util.CommonUtils;
import com.pc.lifeeventmanager.util.PreferenceUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import android.app.Dialog;
import android.util.SparseBooleanArray;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import java.util.Collection;
import android.view.ContextMenu;
import android.view.MenuItem;
import java.util.Set;
import android.graphics.Bitmap;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.ToggleButton;
import com.pc.lifeeventmanager.finance.util.StockTickerUpdater;
import com.pc.lifeeventmanager.util.ImageUtils;
import android.widget.DatePicker;
import android.widget.TimePicker;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.inputmethod.InputMethodManager;
import java.io.FileNotFoundException;


/**
 * Public methods that take a single View are click handlers that receive the clicked widget. They
 * share the fields below, so the order in which screens are visited decides which of activePlan,
 * activeTask and activeTaskActivity are set.
 */
public class FullscreenActivity extends FragmentActivity {

	/** The dbmgr. */
	private PlannerDBAccessMgr dbMgr;
	
	/** The Adframework manager. */
	private AdFrameworkMgr adFrameworkMgr;
	
	/** The billing manager.*/
	private BillingMgr billingMgr;

	/** The list view context. */
	private ListView listView;

	/** The list adapter. */
	private ArrayAdapter adapter;

	/** The plantype. */
	private PlanTypeEnum.PlanTypes planTypes;

	/** The active plan. */
	private Plan activePlan;

	/** The active category. */
	private String activeCategory; 

	/** The active task. */
	private Task activeTask;

	/** The active task activity. */
	private TaskActivity activeTaskActivity;

	/** The data mgr. */
	private ListDataMgr listDataMgr;

	/**
	 * Obtained in onCreate from a static factory that receives the database manager;
	 * onClickPostStatusUpdate uses it to check login and to publish.
	 */
	private FacebookMgr facebookMgr;

	/**
	 * Builds the guest invitation text for sendActivitySMS from the active plan.
	 */
	private SMSMgr smsMgr;

	/**
	 * Used only by the forgot-key link in showNetworthSecurity.
	 */
	private EmailMgr emailMgr;

	/**
	 * Used only by showTasksBudgetGraphView to fill the chart layout with one entry per task.
	 */
	private GraphViewMgr graphViewMgr;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them, and any
	 * code not listed there goes to the Facebook helper.
	 */
	private static final int SELECT_PHOTO = 0;

	/**
	 * The SMS result only raises a toast when the result is RESULT_OK.
	 */
	private static final int SEND_SMS = 1;

	/**
	 * For this code the result handler reads the new contact's id and display name and opens the
	 * vendor editor in edit mode.
	 */
	private static final int ADD_NEW_CONTACT = 2;

	/**
	 * Same value as the literal 10001 passed to billingMgr.buyNow in upgradePremium and the
	 * literal case in onActivityResult, so all three must change together.
	 */
	private static final int IN_APP_BILLING = 10001;

	// Facebook session handling
	private UiLifecycleHelper uiHelper;
	/**
	 * Forwards every Facebook session state change to onSessionStateChange, which relabels the
	 * login button of the settings screen.
	 */
	private Session.StatusCallback sessionStatusCallback;
	/**
	 * Recomputed each time the settings screen is built and handed to performPublish, so it
	 * reflects the last visit to settings.
	 */
	private boolean canPresentShareDialog;
	/**
	 * Stays null until the login button's user-info callback reports a user; isLoggedInFacebook is
	 * given this value.
	 */
	private GraphUser fbUser;

	/** The Facebook login button of the settings view. */
	LoginButton authButton = null;

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The database is opened before the managers are built because ListDataMgr and FacebookMgr
		// receive dbMgr, and the plan lookup at the end of this method reads from it.
		super.onCreate(savedInstanceState);

		// Initialize DBMgr
		dbMgr = new PlannerDBAccessMgr(this);

		// Open the database.
		dbMgr.open();

		// Initialize Listdata manager
		listDataMgr = new ListDataMgr(this, dbMgr);

		// Initialize Facebook Manager
		facebookMgr = FacebookMgr.getFacebookMgr(this, dbMgr);

		//Initialize SMS Manager
		smsMgr = new SMSMgr(this);

		//Initialize Email Manager
		emailMgr = new EmailMgr(this);

		//Initialize GraphView Manager
		graphViewMgr = new GraphViewMgr(this);

		// Initialize Ad Framework Manager
		List<String> interstitialAdNetworks = new ArrayList<String>();
		// Names of the interstitial ad networks handed to AdFrameworkMgr, which then serves
		// showFullAd and showExitAd.
		interstitialAdNetworks.add("AdBuddiz");
		interstitialAdNetworks.add("MobileCore");
		adFrameworkMgr = new AdFrameworkMgr(interstitialAdNetworks, this);	

		// Initialize In App Billing Manager
		billingMgr = new BillingMgr(this);
		// initialize is called right after construction with this activity; upgradePremium and
		// onActivityResult then rely on the same instance, and onDestroy releases it.
		billingMgr.initialize(this);

		//Initialize SessionCallback 
		sessionStatusCallback = new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				// Kept in a field so the same callback instance is registered with
				// UiLifecycleHelper below.
				onSessionStateChange(session, state, exception);
			}
		};

		// The helper has to see every lifecycle step; onResume, onPause, onSaveInstanceState,
		// onDestroy and the default branch of onActivityResult forward to it.
		uiHelper = new UiLifecycleHelper(this, sessionStatusCallback);
		uiHelper.onCreate(savedInstanceState);

		// Call Apprater
		AppRater.app_launched(this);

		// Get Plan Type from preferences
		String defaultPlanType = PreferenceUtils.getDefaultPlanType(this);
		// The stored value is the enum constant name written by the plan-type handlers via name();
		// null or empty means no type was chosen yet.
		Log.w(FullscreenActivity.class.getName(), "the default plan type is: " + defaultPlanType );

		// With no stored type the dashboard layout is shown and planTypes stays null, which
		// ifActivePlanTypeExists later reports as "Choose a LifeEvent".
		if (defaultPlanType == null || defaultPlanType.equals("")) { // No Default Plan type
			// Load Main Screen
			setContentView(R.layout.activity_fullscreen);
		} else {
			// valueOf needs an exact constant name; the handlers and the import flow store name()
			// values, so the stored value always round-trips.
			planTypes = PlanTypeEnum.PlanTypes.valueOf(defaultPlanType);
			// A stored id of -1 means no default plan for this type, and activePlan then stays
			// null until the user creates or picks one.
			long activeplanId = PreferenceUtils.getDefaultPlanOfPlanType(this, planTypes.planType);
			if (activeplanId > -1) {
				activePlan = dbMgr.getPlan(activeplanId);
			}
			// Net worth plans go through the security-key dialog first; shouldQuit is true, so
			// Cancel there finishes the activity instead of showing settings.
			if (planTypes != PlanTypeEnum.PlanTypes.NETWORTH) {
				showSettingsView();
			} else {
				showNetworthSecurity(false, true);
			}
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Only delegates; no state is prepared after creation.
		super.onPostCreate(savedInstanceState);

	}

	/**
	 * On plan handle hopping.
	 *
	 * @param view the view
	 */
	public void OnPlanPandleHopping(View view) {
		// Each plan-type handler does the same three steps: persist the enum name so the next
		// launch restores it in onCreate, set the field that showSettingsView reads, then show
		// settings.
		PreferenceUtils.setDefaultPlanType(this, PlanTypeEnum.PlanTypes.DURGA_PUJA.name());
		planTypes = PlanTypeEnum.PlanTypes.DURGA_PUJA;
		showSettingsView();
	}

	/**
	 * On plan party.
	 *
	 * @param view the view
	 */
	public void OnPlanParty(View view) {
		PreferenceUtils.setDefaultPlanType(this, PlanTypeEnum.PlanTypes.PARTY.name());
		planTypes = PlanTypeEnum.PlanTypes.PARTY;
		showSettingsView();
	}

	/**
	 * On plan house warming.
	 *
	 * @param view the view
	 */
	public void OnPlanHouseWarming(View view) {
		PreferenceUtils.setDefaultPlanType(this, PlanTypeEnum.PlanTypes.HOUSE_WARMING.name());
		planTypes = PlanTypeEnum.PlanTypes.HOUSE_WARMING;
		showSettingsView();
	}

	/**
	 * On plan moving.
	 *
	 * @param view the view
	 */
	public void OnPlanMoving(View view) {
		PreferenceUtils.setDefaultPlanType(this, PlanTypeEnum.PlanTypes.MOVING.name());
		planTypes = PlanTypeEnum.PlanTypes.MOVING;
		showSettingsView();
	}

	/**
	 * On plan vacation.
	 *
	 * @param view the view
	 */
	public void OnPlanVacation(View view) {
		PreferenceUtils.setDefaultPlanType(this, PlanTypeEnum.PlanTypes.VACATION.name());
		planTypes = PlanTypeEnum.PlanTypes.VACATION;
		showSettingsView();
	}

	/**
	 * On plan christmas.
	 *
	 * @param view the view
	 */
	public void OnPlanChristmas(View view) {
		PreferenceUtils.setDefaultPlanType(this, PlanTypeEnum.PlanTypes.CHRISTMAS.name());
		planTypes = PlanTypeEnum.PlanTypes.CHRISTMAS;
		showSettingsView();
	}

	/**
	 * On plan wedding.
	 *
	 * @param view the view
	 */
	public void OnPlanWedding(View view) {
		PreferenceUtils.setDefaultPlanType(this, PlanTypeEnum.PlanTypes.WEDDING.name());
		planTypes = PlanTypeEnum.PlanTypes.WEDDING;
		showSettingsView();
	}

	/**
	 * On plan baby shower.
	 *
	 * @param view the view
	 */
	public void OnPlanBabyShower(View view) {
		PreferenceUtils.setDefaultPlanType(this, PlanTypeEnum.PlanTypes.BABY_SHOWER.name());
		planTypes = PlanTypeEnum.PlanTypes.BABY_SHOWER;
		showSettingsView();
	}

	/**
	 * On plan new born.
	 *
	 * @param view the view
	 */
	public void OnPlanNewBorn(View view) {
		PreferenceUtils.setDefaultPlanType(this, PlanTypeEnum.PlanTypes.NEW_BORN.name());
		planTypes = PlanTypeEnum.PlanTypes.NEW_BORN;
		showSettingsView();
	}

	/**
	 * On create bhelki plan.
	 *
	 * @param view the view
	 */
	public void OnCreateBhelkiPlan(View view) {
		PreferenceUtils.setDefaultPlanType(this, PlanTypeEnum.PlanTypes.BHELKI.name());
		planTypes = PlanTypeEnum.PlanTypes.BHELKI;
		showSettingsView();
	}

	/**
	 * On create college packing plan.
	 *
	 * @param view the view
	 */
	public void onCreateCollegePackingPlan(View view) {
		PreferenceUtils.setDefaultPlanType(this, PlanTypeEnum.PlanTypes.COLLEGE.name());
		planTypes = PlanTypeEnum.PlanTypes.COLLEGE;
		showSettingsView();
	}

	/**
	 * On create custom plan.
	 *
	 * @param view the view
	 */
	public void onCreateCustomPlan(View view) {
		PreferenceUtils.setDefaultPlanType(this, PlanTypeEnum.PlanTypes.CUSTOM.name());
		planTypes = PlanTypeEnum.PlanTypes.CUSTOM;
		showSettingsView();
	}

	/**
	 * On create networth plan.
	 *
	 * @param view the view
	 */
	public void onCreateNetworthPlan(View view) {
		// Net worth differs from the other types only here: it opens the security-key check
		// (quitting on Cancel) instead of settings.
		PreferenceUtils.setDefaultPlanType(this, PlanTypeEnum.PlanTypes.NETWORTH.name());
		planTypes = PlanTypeEnum.PlanTypes.NETWORTH;
		showNetworthSecurity(false, true);
	}

	/**
	 * Creates the plan.
	 *
	 * @param view the view
	 */
	public void onPlanCreate(View view) {

		// With an active plan the edit-plan and target buttons open the edit form and any other
		// caller goes to the task list. Without a plan, those buttons and the days-left label
		// always open the full create form, and so does any other button for types other than 9
		// and 0. For types 9 and 0 a different button creates a plan silently; for example, the
		// Create button of a type 0 settings screen with no default plan leads to
		// createImplicitPlan.
		int itemId = view.getId();
		if (activePlan != null) {
			if (itemId == R.id.editplan || itemId == R.id.target_left) {
				createPlan(false);
			} else {
				showTaskHomeView();
			}
		} else {
			// Plan types 9 and 0 get their plan created implicitly
			if ((itemId == R.id.editplan || itemId == R.id.plan_days_left
					|| itemId == R.id.target_left)
					|| (planTypes.planType != 9L 
					&& planTypes.planType != 0L)) {
				createPlan(true);
			} else {
				createImplicitPlan();
			}
		}

	}

	/**
	 * On show other plans.
	 *
	 * @param v the v
	 */
	public void onShowOtherPlans(View v) {
		// Lists every plan of the current type, or falls back to settings with a toast when there
		// are none.
		getPlansToView();
	}

	/**
	 * Show dash board.
	 *
	 * @param view the view
	 */
	public void onShowDashBoard(View view) {
		// Show Interstitial ad with dashboard click
		showDashBoard(view, true);
	}
	
	/**
	 * Show dash board.
	 *
	 * @param view the view
	 * @param showInterstitialAd the show interstitial ad framework
	 */
	private void showDashBoard(View view, boolean showInterstitialAd) {
		// Show Interstitial ad only if requested
		if (showInterstitialAd) {
			// The interstitial is requested before the layout changes, and the ad manager shows it
			// over whichever screen follows.
			adFrameworkMgr.showFullAd();
		} 
		
		// A net worth session never shows the dashboard layout; it hands a package-name string
		// resource to CommonUtils.launchMarket instead.
		if (planTypes == PlanTypeEnum.PlanTypes.NETWORTH) {
			CommonUtils.launchMarket(getString(R.string.lemlinkpkg), this);
		} else {
			setContentView(R.layout.activity_fullscreen);
		}
	}

	/**
	 * On click days to go.
	 *
	 * @param v the v
	 */
	public void onClickDaysToGo(View v) {
		// With a plan the date dialog is opened on the plan's event date with the flag true, the
		// only caller that passes true; without a plan the click is forwarded as if the days-left
		// label were pressed, which always opens the create form.
		if (activePlan != null) {
			CalendarUtils.showDateDialog(this, v, activePlan.getEventDate(), true);
		} else {
			onPlanCreate(findViewById(R.id.plan_days_left));
		}
	}

	/**
	 * On add account details.
	 *
	 * @param view the view
	 */
	public void onAddAccountDetails(final View view){
		// Read before captureActivityData because for net worth that capture overwrites the cost
		// from the value field; the difference is passed later as the budget change of the
		// implicit save.
		final long preActCost = activeTaskActivity.getCost();
		// The form fields are copied into activeTaskActivity before setContentView discards them,
		// so returning to the activity form keeps what was typed.
		captureActivityData();
		setContentView(R.layout.account_details);

		final TextView planHdr = (TextView)findViewById(R.id.planheader);
		planHdr.setText(activePlan.getName());

		final TextView viewHdr = (TextView)findViewById(R.id.viewheader);
		viewHdr.setText(activeTaskActivity.getName() + " - " + "Details");

		final TextView instrNameTxt = (TextView)findViewById(R.id.instrmntname);
		instrNameTxt.setText(activeTaskActivity.getName());

		final EditText branchNameEdTxt = (EditText)findViewById(R.id.branchname);
		final EditText accNumEdTxt = (EditText)findViewById(R.id.accountno);
		final TextView invTxtBtn = (TextView)findViewById(R.id.invstmntdate);
		final EditText invAmtEdTxt = (EditText)findViewById(R.id.invstmntvalue);
		final TextView matTxtBtn = (TextView)findViewById(R.id.maturitydate);
		final EditText matAmtEdTxt = (EditText)findViewById(R.id.maturityvalue);

		// Category 4 tasks have no maturity date or amount, so both fields are hidden.
		if (activeTask.getCategory() == 4){
			matTxtBtn.setVisibility(View.GONE);
			matAmtEdTxt.setVisibility(View.GONE);
		}

		// Only a saved activity (id above 0) can own stored details; an unsaved one, or one
		// without a row, gets a blank AccountDetails whose id is not positive.
		AccountDetails accountDetails;

		//Get Account Details
		if (activeTaskActivity.getId() > 0){
			accountDetails = dbMgr.getAccDetailsByParentId(activeTaskActivity.getId());
			if (accountDetails != null && accountDetails.getId() > 0){
				branchNameEdTxt.setText((accountDetails.getBranch()));
				accNumEdTxt.setText(accountDetails.getAccno());
				invTxtBtn.setText(accountDetails.getInvdate());
				// Zero amounts are left blank so the field hints show instead of "0"; the same
				// rule applies to the maturity amount.
				if (accountDetails.getInvamt() > 0){
					invAmtEdTxt.setText(Long.toString(accountDetails.getInvamt()));
				}
				matTxtBtn.setText(accountDetails.getMatdate());
				if (accountDetails.getMatamt() > 0){
					matAmtEdTxt.setText(Long.toString(accountDetails.getMatamt()));
				}
			} else {
				accountDetails = new AccountDetails();
			}
		} else {
			accountDetails = new AccountDetails();
		}
		
		// A final copy is needed because both click listeners below capture it; the key-icon
		// dialog edits this same object in memory.
		final AccountDetails acntDetails = accountDetails;
		
		final TextView savePanel = (TextView) findViewById(R.id.save_details);
		savePanel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View saveView) {
				// Save Account details to DB
				AccountDetails newAcntDetails = new AccountDetails();
				// A fresh object is saved each time; web banking and stock fields come from the
				// loaded record, possibly edited by the key-icon dialog, while the form fields are
				// filled in by createAccountdetails.
				newAcntDetails.setUsrName(acntDetails.getUsrName());
				newAcntDetails.setPswd(acntDetails.getPswd());
				newAcntDetails.setSymbol(acntDetails.getSymbol());
				newAcntDetails.setNumUnits(acntDetails.getNumUnits());
				newAcntDetails.setUnitVal(acntDetails.getUnitVal());
				// A record without a positive id has never been stored, so it is simply inserted.
				if (acntDetails.getId() <= 0) {
					createAccountdetails(newAcntDetails, accNumEdTxt, branchNameEdTxt, invAmtEdTxt, 
							invTxtBtn, matAmtEdTxt, matTxtBtn, preActCost, saveView, false);
				} else {
					// An update is done as delete followed by insert, so a stored record gets a
					// new id on every save.
					dbMgr.delAccDetails(acntDetails.getId());
					createAccountdetails(newAcntDetails, accNumEdTxt, branchNameEdTxt, invAmtEdTxt, 
							invTxtBtn, matAmtEdTxt, matTxtBtn, preActCost, saveView, false);					
				}
				}
		});

		// Tapping the key icon edits the user name and password on acntDetails in memory; they are
		// stored only when save_details is pressed.
		final ImageView secKeyImgView = (ImageView) findViewById(R.id.sec_key);
		secKeyImgView.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				//Get security information
				showWebBankingDetails(acntDetails);
			}
		});
	}

	
	/**
	 * Show web banking details.
	 *
	 * @param acntDetails the acct details
	 */
	private void showWebBankingDetails(final AccountDetails acntDetails) {
		LayoutInflater layoutInflater = getLayoutInflater();
		View webUsrView = layoutInflater.inflate(R.layout.networth_user_info, null, false);

		// The two fields of the shared user-info layout are reused here with new hints and plain
		// text input, and the first is filled with the user name and the second with the password.
		final EditText userNameEdTxt = (EditText)webUsrView.findViewById(R.id.password);
		final EditText pswdEdTxt = (EditText)webUsrView.findViewById(R.id.email);

		userNameEdTxt.setVisibility(View.VISIBLE);
		userNameEdTxt.setHint("Enter User Name");
		userNameEdTxt.setInputType(InputType.TYPE_CLASS_TEXT);
		pswdEdTxt.setVisibility(View.VISIBLE);
		pswdEdTxt.setHint("Enter Password");
		pswdEdTxt.setInputType(InputType.TYPE_CLASS_TEXT);

		// Existing values are shown so that Save with unchanged text keeps them.
		if (acntDetails != null) {
			userNameEdTxt.setText(acntDetails.getUsrName());
			pswdEdTxt.setText(acntDetails.getPswd());
		}
		
		new AlertDialog.Builder(this)
		.setTitle(
				"Web Banking Details")
				.setView(webUsrView)
				.setPositiveButton("Save",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Save only changes the in-memory object; nothing is written until the
						// details screen's save copies these values into the new record.
						acntDetails.setUsrName(userNameEdTxt.getText().toString());
						acntDetails.setPswd(pswdEdTxt.getText().toString());
						dialog.cancel();
					} })
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						} })
						.show();
	}

	
	/**
	 * Creates the accountdetails.
	 *
	 * @param accDetails the acc details
	 * @param accEdTxt the acc ed txt
	 * @param brchEdTxt the brch ed txt
	 * @param invStmtEdTxt the inv stmt ed txt
	 * @param invStmtDateBtn the inv stmt date btn
	 * @param maturityEdTxt the maturity ed txt
	 * @param maturityDateBtn the maturity date btn
	 * @param preActCost the pre act cost
	 * @param view the view
	 * @param isFromStockDialog the is from stock dialog
	 */
	private void createAccountdetails(AccountDetails accDetails, EditText accEdTxt, EditText brchEdTxt, 
			EditText invStmtEdTxt,
			TextView invStmtDateBtn, EditText maturityEdTxt, TextView maturityDateBtn, long preActCost,
			View view, boolean isFromStockDialog) {

		// Create Parent Activity Implicitly and get the acitvity ID
		createActivityImplicitly(view, (activeTaskActivity.getCost() - preActCost)); 

		// The createActivityImplicitly call above saves the parent activity first (an insert when
		// its id is not positive), so activeTaskActivity carries a database id by the time it is
		// linked here.
		accDetails.setParentActivityId(activeTaskActivity.getId()); 

		// The stock dialog passes null for every widget and has already filled symbol, units and
		// unit value, so the form is read only on the account-details path.
		if (!isFromStockDialog) {
			accDetails.setAccno(accEdTxt.getText().toString());

			accDetails.setBranch(brchEdTxt.getText().toString());

			accDetails.setInstname(activeTaskActivity.getName());

			// Both amounts go through CommonUtils.getIntFromString, the same parser used for every
			// numeric form field in this class.
			accDetails.setInvamt(CommonUtils.getIntFromString(invStmtEdTxt.getText().toString()));

			accDetails.setInvdate(invStmtDateBtn.getText().toString());

			accDetails.setMatamt(CommonUtils.getIntFromString(maturityEdTxt.getText().toString()));

			accDetails.setMatdate(maturityDateBtn.getText().toString());
		}

		// Add to DB
		dbMgr.addAccountDetails(accDetails);

	}

	/**
	 * On show my settings.
	 *
	 * @param v the v
	 */
	public void OnShowSettingsView(View v) {

		// Settings need a plan type, so without one the dashboard is shown without an interstitial
		// ad; the check also raises the "Choose a LifeEvent" toast.
		if (ifActivePlanTypeExists()) {
			showSettingsView();
		} else {
			// Switch to Home Screen
			showDashBoard(v, false);
		}
	}

	/**
	 * Show settings view.
	 */
	private void showSettingsView() {
		//Show Settings View
      setContentView(R.layout.settings);

      // Kept in a field so onSessionStateChange can relabel the button after the layout has been
      // built.
      authButton = (LoginButton) findViewById(R.id.authButton);
      final CheckBox fbPostingEnabled = (CheckBox) findViewById(R.id.fb_enabled);

      // Type 9 swaps the general item block for its own block with a rating entry and hides the
      // budget row.
      if (planTypes.planType == 9L) {
    		LinearLayout lLayout = (LinearLayout)findViewById(R.id.non_bhelki_items);
    		lLayout.setVisibility(View.GONE);

    		lLayout = (LinearLayout)findViewById(R.id.bhelki_items);
    		lLayout.setVisibility(View.VISIBLE);

    		RelativeLayout rLayout = (RelativeLayout)findViewById(R.id.bhelki_rating);
    		rLayout.setVisibility(View.VISIBLE);

    		rLayout = (RelativeLayout)findViewById(R.id.budget_item);
    		rLayout.setVisibility(View.GONE);

      } else if (planTypes.planType == 0L) { 
    		// Type 0 swaps the general item block for its own block.
    		LinearLayout lLayout = (LinearLayout)findViewById(R.id.non_bhelki_items);
    		lLayout.setVisibility(View.GONE);

    		lLayout = (LinearLayout)findViewById(R.id.durga_puja_items);
    		lLayout.setVisibility(View.VISIBLE);
	  } else if (planTypes == PlanTypeEnum.PlanTypes.NETWORTH) {
          // Net worth hides all Facebook controls, shows the goal progress row, and reveals the
          // security button that leads to onClickSecurity.
          LinearLayout lLayout = (LinearLayout)findViewById(R.id.non_bhelki_items);
          lLayout.setVisibility(View.GONE);

          View tlLayout = findViewById(R.id.target_left_lout);
          tlLayout.setVisibility(View.VISIBLE);

          authButton.setVisibility(View.GONE);
          TextView fbEnbleHeader = (TextView)findViewById(R.id.fb_enabled_label);
          fbEnbleHeader.setVisibility(View.GONE);
          fbPostingEnabled.setVisibility(View.GONE);

          TextView securityBtn = (TextView)findViewById(R.id.securityButton);
          securityBtn.setVisibility(View.VISIBLE);

      } 
      
      // The listener is attached before the setChecked calls below, so each of those calls also
      // writes the preference.
      fbPostingEnabled.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton buttonView,
                     boolean isChecked) {
                  PreferenceUtils.setFBPostingEnabled(FullscreenActivity.this, isChecked);
               }
            });

      
      ImageView iView = (ImageView) findViewById(R.id.home_icon);
      // The header icon and header text come from the constant chosen for this type.
      iView.setImageResource(planTypes.image);

      TextView txtCreate = (TextView)findViewById(R.id.create_plan);
      TextView planHeader = (TextView)findViewById(R.id.planheader);
      TextView viewHeader = (TextView)findViewById(R.id.viewheader);
      TextView daysLeft = (TextView)findViewById(R.id.plan_days_left);
      TextView settingsHeader = (TextView)findViewById(R.id.txt_message);

      viewHeader.setText(planTypes.viewHeader);
      settingsHeader.setText(settingsHeader.getText());

      // The default plan id is looked up again rather than trusting activePlan, so returning to
      // settings always reloads the stored default from the database.
      long activeId = PreferenceUtils.getDefaultPlanOfPlanType(this, planTypes.planType);
      if (activeId > -1) {
         activePlan = dbMgr.getPlan(activeId);

         // The name is cached on the shared enum constant; createPlan and createImplicitPlan later
         // read planTypes.planName as the proposed name.
         planHeader.setText(activePlan.getName());
         planTypes.planName = activePlan.getName();
         String strDate = activePlan.getEventDate();

         // The days-left label and the goal row are filled only when the plan has an event date.
         if (strDate != null && !strDate.equals("")) {
            daysLeft.setText(CalendarUtils.getDaysLeftNowLabel(strDate));

            // Set Budget
            TextView tview = (TextView)findViewById(R.id.target_left);

            // A budget of 0 means no goal was set, so a prompt is shown instead of progress.
            if (activePlan.getBudget() == 0) {
               tview.setText("Set Networth Goal");
            } else {
               // Saved amount is budget minus remaining: budget 1000 with 250 remaining gives 750
               // saved and 75 percent below. A saved amount of exactly 0 is replaced by a hint to
               // open the task list.
               long savedAmt = activePlan.getBudget() - activePlan.getRemaining();
               String strSaved = String.valueOf(savedAmt);
               if ("0".equals(strSaved)) {
                  strSaved = "Click on Home Now!";
               }
               tview.setText(strSaved);

               double percAchieved = (((double)savedAmt/(double)activePlan.getBudget())*100);
               TextView percView = (TextView)findViewById(R.id.target_percentage);
               percView.setText(String.valueOf(Math.round(percAchieved)) + "%");

               // Remaining at or below zero means the goal is met, shown by a medal drawable at
               // the right of the label.
               if (activePlan.getRemaining() <= 0) {
                  tview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.networth_medal, 0);
               }
            }
         }


         // With a default plan the create button only leads home, since onPlanCreate with an
         // active plan opens the task list.
         txtCreate.setText("Home");

         fbPostingEnabled.setChecked(PreferenceUtils.isFBPostingEnabled(this));

      } else {
         // Clearing activePlan makes onPlanCreate take its no-plan branch.
         activePlan = null;

         // The proposal is "My", the type's readable name and the current calendar year, and it is
         // also cached on the enum for the create form.
         String proposedPlanName = "My " + planTypes.planTypeName + " " + Calendar.getInstance().get(Calendar.YEAR);
         planHeader.setText(proposedPlanName);
         planTypes.planName = proposedPlanName;

         // A new plan starts with posting enabled, and the preference is written explicitly as
         // well as through the listener.
         fbPostingEnabled.setChecked(true);
         PreferenceUtils.setFBPostingEnabled(this, true);

      }
      // SSO is suppressed, so login goes through the SDK's own dialog rather than another
      // installed app.
      authButton.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
      // Publish permissions are requested at login, so a logged-in user can post without a later
      // permission prompt.
      authButton.setPublishPermissions(Arrays.asList("basic_info", "email", "user_likes", "user_status", "publish_actions"));
      // The fetched user, or null after logout, is kept for isLoggedInFacebook; the string
      // builders inside have no effect on state.
      authButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
         public void onUserInfoFetched(GraphUser user) {
            fbUser = user;
            String callbackUserMsg = "Callback User ";
         	if (user == null ) {
         		new StringBuilder(callbackUserMsg).append("invalid");
            } else {
         		new StringBuilder(callbackUserMsg).append("valid");
            }
         }
      });

      // Checked here and stored in canPresentShareDialog for performPublish.
      canPresentShareDialog = FacebookDialog.canPresentShareDialog(this, FacebookDialog.ShareDialogFeature.SHARE_DIALOG);

	}

	/**
	 * If active plan exists.
	 *
	 * @return true, if successful
	 */
	private boolean ifActivePlanExists() {
		// Doubles as a guard: callers use the result to skip their work, and the toast is the only
		// feedback when no plan is active.
		boolean isActivePlan = false;
		if ((activePlan != null)) {
			isActivePlan = true;
		} else {
			Toast.makeText(getApplicationContext(), "No Plan Created", Toast.LENGTH_LONG).show();
		}
		return isActivePlan;
	}
	
	/**
	 * On view guests.
	 *
	 * @param v the view
	 */
	public void OnViewGuests(View v) {
		if (ifActivePlanExists()) {
			// Category 1 marks guest tasks; ifMyStuffExists opens the guest list directly when the
			// plan has exactly one such task.
			List<Task> tasks = dbMgr.getTasksByCategory(activePlan.getId(), 1L);
			ifMyStuffExists(tasks, "Guests");
		}
	}

	/**
	 * On show my authors.
	 *
	 * @param v the v
	 */
	public void OnShowMyAuthors(View v) {
		if (ifActivePlanExists()) {
			// The filter key names the activity field to group by; "area" and "rating" are passed
			// by the handlers below.
			onShowMyItems(v, "author");
		}
	}

	/**
	 * On show my pandals.
	 *
	 * @param v the v
	 */
	public void OnShowMyPandals(View v) {
		if (ifActivePlanExists()) {
			onShowMyItems(v, "area");
		}
	}

	/**
	 * On show my ratings.
	 *
	 * @param v the v
	 */
	public void OnShowMyRatings(View v) {
		if (ifActivePlanExists()) {
			onShowMyItems(v, "rating");
		}
	}

	/**
	 * On show my shelf.
	 *
	 * @param v the v
	 */
	public void OnShowMyShelf(View v) {
		if (ifActivePlanExists()) {
			List<Map<String, Object>> myData;
			// The shelf lists the owned books grouped by task; the resulting rows hold the Task
			// object under "itemname", which showCategoryListView relies on for this key.
			myData = listDataMgr.getBooksCategory("owned", "true", planTypes);
			if (myData != null && !myData.isEmpty()) {
				showCategoryListView(v, myData, true,"owned");
			} else {
				Toast.makeText(getApplicationContext(), "No Books", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * On show my items.
	 *
	 * @param v the v
	 * @param filterValue the filter value
	 */
	private void onShowMyItems(View v, String filterValue) {
		List<Map<String, Object>> myStuffData;
		// The label and unit are inserted into each row text by ListDataMgr; for example type 9
		// with filter "rating" gives " Books" and " Stars".
		String itemName = " Pandals";
		if (planTypes.planType == 9L) {
			itemName = " Books";
		}
		String itemUnits = "";
		if (filterValue.equals("rating")) {
			itemUnits = " Stars";
		}
		// Get filtered list
		Map<String, Integer> itemsData = dbMgr.getMyFilterValues((int)planTypes.planType, filterValue);
		if (itemsData != null && !itemsData.isEmpty()) {
			// Get category list
			myStuffData = listDataMgr.getFilterValuesData(itemsData, itemName, itemUnits);
			showCategoryListView(v, myStuffData, true, filterValue);
		} else {
			Toast.makeText(getApplicationContext(), "No"+itemName, Toast.LENGTH_LONG).show();
		}

	}

    public void onEditTasks(View v) {

        // Both branches drop the hidden vendor task before listing; the remove branch also keeps
        // only tasks without activities, so tasks that hold data cannot be removed here.
        int clickedBtnId = v.getId();
        if (clickedBtnId == R.id.add_task) {
            // Only default tasks not yet attached to the active plan are offered;
            // showTaskSelectView then shows them with multiple choice for onSelectTasks.
            List<Task> tasks = dbMgr.getUnAllocatedDefaultTasks(activePlan.getId(), planTypes.planType);

            tasks = getAllNonVendorTasks(tasks);
            if (tasks != null && !tasks.isEmpty()) {
                showTaskSelectView(tasks, R.layout.list_search_tasks, R.id.listTaskView);
            } else {
                // When there is nothing to list the user is returned to the task list after the
                // toast.
                Toast.makeText(getApplicationContext(), "Nothing to Select", Toast.LENGTH_LONG).show();
                showTaskHomeView();
            }
        } else if (clickedBtnId == R.id.rem_task) {
            List<Task> tasks = dbMgr.getTasks(activePlan.getId());

            tasks = getAllNonVendorTasks(tasks);

            tasks = getTasksWithZeroActivities(tasks);
            if (tasks != null && !tasks.isEmpty()) {
                showTaskSelectView(tasks, R.layout.list_remove_tasks, R.id.listTaskRemoveView);
            } else {
                Toast.makeText(getApplicationContext(), "Nothing to Select", Toast.LENGTH_LONG).show();
                showTaskHomeView();
            }
        }
    }


    /*
     * Creates a new plan or edits the active plan
     *
     * @param isNewPlan is flag for New Plan specification
     * */
    private void createPlan(boolean isNewPlan) {
        // Used both to create and to edit; isNewPlan selects which fields are prefilled and which
        // branch the save button runs.
        setContentView(R.layout.create_new_plan_layout);

        // Read once when the form opens; the save handler compares against this value to decide
        // whether the default preference must change.
        final long activePlanIdOfPlanType = PreferenceUtils.getDefaultPlanOfPlanType(getApplicationContext(), planTypes.planType);
        final CheckBox activePlanChkBx = (CheckBox) findViewById(R.id.active_plan_chkbx);

        // The checkbox is locked on when editing the current default or creating a plan, so a new
        // plan always becomes the default; otherwise the user may tick it to switch the default.
        if (!isNewPlan && activePlanIdOfPlanType == activePlan.getId()) {
            activePlanChkBx.setChecked(true);
            activePlanChkBx.setEnabled(false);
        } else if (isNewPlan) {
            activePlanChkBx.setChecked(true);
            activePlanChkBx.setEnabled(false);
        }

        TextView planHeaderTxtVw = (TextView) findViewById(R.id.planheader);

        final EditText planNameEdTxt
                = (EditText) findViewById(R.id.plan_name_edtxt);

        final EditText planBudgetEdTxt = (EditText) findViewById(R.id.plan_budget_edtxt);
        final EditText planGrpMailEdTxt = (EditText) findViewById(R.id.plan_grp_mail_edtxt);

        final TextView eventDateTxt = (TextView) findViewById(R.id.plan_event_date);
        final TextView startDateTxt = (TextView) findViewById(R.id.plan_start_edtxt);
        final TextView endDateTxt = (TextView) findViewById(R.id.plan_end_edtxt);
        final TextView planRemainingTxt = (TextView) findViewById(R.id.plan_remaining_txt);

        // The budget field holds the net worth goal and the event date the goal date; start, end
        // and remaining rows do not apply.
        if (planTypes == PlanTypeEnum.PlanTypes.NETWORTH) {
            planBudgetEdTxt.setHint("Enter Networth Goal"); //Budget field holds the Networth goal
            eventDateTxt.setHint("Click to Set Goal Date");
            startDateTxt.setVisibility(View.GONE);
            endDateTxt.setVisibility(View.GONE);
            planRemainingTxt.setVisibility(View.GONE);
        }

        // Only values that are set are copied, so blank ones leave the hints visible.
        if (!isNewPlan && activePlan != null) {
            planHeaderTxtVw.setText(activePlan.getName());

            TextView viewHeaderTxtVw = (TextView) findViewById(R.id.viewheader);
            viewHeaderTxtVw.setText("Edit Plan");

            planNameEdTxt.setText(activePlan.getName());

            long budget = activePlan.getBudget();
            if (budget > 0) {
                planBudgetEdTxt.setText(Long.toString(budget));
            }
            String grpMailId = activePlan.getOrgGroupEmail();
            if (grpMailId != null && !grpMailId.equals("")) {
                planGrpMailEdTxt.setText(grpMailId);
            }

            String eventDate = activePlan.getEventDate();
            if (eventDate != null && !eventDate.equals("")) {
                eventDateTxt.setText(eventDate);
            }

            String startDate = activePlan.getStartDate();
            if (startDate != null && !startDate.equals("")) {
                startDateTxt.setText(startDate);
            }

            String endDate = activePlan.getEndDate();
            if (endDate != null && !endDate.equals("")) {
                endDateTxt.setText(endDate);
            }
            // Shown even for net worth, overriding the hide above, whenever an existing plan is
            // edited.
            planRemainingTxt.setVisibility(View.VISIBLE);
            planRemainingTxt.setText("Remaining Plan Budget: " + activePlan.getRemaining());
        } else {
            // A new plan starts with the name proposed by showSettingsView and cached on the enum.
            planNameEdTxt.setText(planTypes.planName);
            planHeaderTxtVw.setText(planTypes.planName);
        }

        TextView savePlanBtn = (TextView) findViewById(R.id.save_plan);
        savePlanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state is read at click time, not when the form opened.
                boolean isActivePlanOfPlanType = activePlanChkBx.isChecked();

                Plan editedPlanDetails = new Plan();
                editedPlanDetails.setName(planNameEdTxt.getText().toString());
                editedPlanDetails.setEventDate(eventDateTxt.getText().toString());
                editedPlanDetails.setStartDate(startDateTxt.getText().toString());
                editedPlanDetails.setEndDate(endDateTxt.getText().toString());
                // The budget text is parsed with CommonUtils.getIntFromString like every numeric
                // field here.
                editedPlanDetails.setBudget(CommonUtils.getIntFromString(planBudgetEdTxt.getText().toString()));
                editedPlanDetails.setOrgGroupEmail(planGrpMailEdTxt.getText().toString());
                editedPlanDetails.setPlanType(planTypes.planType);
                if (isNewPlan) {
                    // The returned plan carries its new id; any id above -1 counts as a successful
                    // insert.
                    editedPlanDetails = dbMgr.createPlan(editedPlanDetails);
                    final long planId = editedPlanDetails.getId();

                    if (planId > -1) {
                        activePlan = editedPlanDetails;
                        // Types other than 0, 11 and 13 are filled from default plan template
                        // files: a single file loads directly on a background thread, several
                        // files are offered in a chooser first. Types 0, 11 and 13 go straight to
                        // onPlanSaveSuccessful.
                        if ((planTypes.planType != 0L) && (planTypes.planType != 11L) && (planTypes.planType != 13L)) {

                            Map<String, String> planFileNameMap = dbMgr.getDefaultPlanFileNames(planTypes.planType);
                            // With one template the locale label is empty, so the progress text
                            // reads "Loading  plan for" followed by the type name.
                            if(planFileNameMap.size()==1) {
                                final String planFileName = (String) planFileNameMap.values().toArray()[0];
                                //planLoader should be executed in another thread
                                PlanLoaderProgress planLoader = new PlanLoaderProgress(activePlan,planFileName,""); //locale is "" since it is a single plan
                                planLoader.execute("");
                            } else {
                                // With several templates the map keys are shown as choices, and
                                // loading starts only after one is tapped.
                                showDefaultPlanList(planFileNameMap);
                            }

                        } else {
                            // Types without templates continue at once to task selection or the
                            // start-planning dialog.
                            onPlanSaveSuccessful(planId);
                        }
                        // The hidden vendor task is attached to every new plan right after
                        // creation, on this thread, even while a template load may still be
                        // running in the background.
                        createVendorTaskImplicitly();
                    }
                } else {
                    // The stored remaining values are carried over and the budget change is passed
                    // to editPlan as a delta: raising the budget from 5000 to 6000 passes +1000.
                    long oldBudget = activePlan.getBudget();
                    editedPlanDetails.setId(activePlan.getId());
                    editedPlanDetails.setRemaining(activePlan.getRemaining());
                    editedPlanDetails.setRemainingBudgetAllocation(activePlan.getRemainingBudgetAllocation());

                    long remainingBudgetAllocation = editedPlanDetails.getBudget() - oldBudget;
                    // activePlan is replaced only when editPlan reports at least one changed row;
                    // otherwise the old values stay in memory.
                    if (dbMgr.editPlan(editedPlanDetails, remainingBudgetAllocation) > 0) {
                        activePlan = editedPlanDetails;
                    }
                    showTaskHomeView();
                }

                // The default preference is written only when the box is ticked and this plan is
                // not already the default, so re-saving the default plan writes nothing.
                if (isActivePlanOfPlanType && activePlanIdOfPlanType != activePlan.getId())
                    PreferenceUtils.setDefaultPlanOfPlanType(getApplicationContext(), planTypes.planType, activePlan.getId());

            }
        });
    }

    private void onPlanSaveSuccessful(long planId) {
        // Types 0, 9 and 13 go straight to picking from all default tasks of the type (vendor task
        // excluded); other types open the task list and show a one-button start-planning dialog.
        if (planTypes.planType == 0L || planTypes.planType == 9L || planTypes.planType == 13L) {
            List<Task> tasks = dbMgr.getDefaultTasks(planId, planTypes.planType);
            tasks = getAllNonVendorTasks(tasks);
            showTaskSelectView(tasks, R.layout.list_search_tasks, R.id.listTaskView);

        } else {
            showTaskHomeView();
            // The message comes from a string resource formatted with the readable name of the
            // plan's type.
            String alertMsgTxt = getString(R.string.plan_creation_msg, PlanTypeEnum.PlanTypes.getReadablePlanType((int) activePlan.getPlanType()));
            LayoutInflater inflater = getLayoutInflater();
            // The cost-warning layout is reused only for its message text view.
            View dialogVw = inflater.inflate(R.layout.cost_greater_remaining_dialog, null, false);

            TextView alertMsgTxtVw = (TextView) dialogVw.findViewById(R.id.alert_msg);
            alertMsgTxtVw.setText(alertMsgTxt);

            AlertDialog.Builder alertDlgBldr = new android.app.AlertDialog.Builder(FullscreenActivity.this);
            alertDlgBldr.setTitle("Start Planning Now").setView(dialogVw)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    private void showDefaultPlanList(final Map<String, String> planFileNameMap) {

        //creating view to show the plan list as dialog box
        LayoutInflater inflator = getLayoutInflater();
        // Map keys are the choice labels and also the locale label of the progress dialog; values
        // are the template file paths passed to the loader.
        final View planListVw = inflator.inflate(R.layout.choosedefaultplan_dialog, null, false);

        //Gets values for the list
        Collection<String> planList = planFileNameMap.keySet();

        listView = (ListView) planListVw.findViewById(R.id.list_defaultplans);

        // The shared adapter and listView fields are replaced here, so they point into the dialog
        // until the next screen builds its own list.
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, planList.toArray(new String[planList.size()]));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);

        //create a dialog box
        final Dialog dialog = new AlertDialog.Builder(FullscreenActivity.this).setView(planListVw).setTitle("Choose Plan").show();

        // A tap starts loading at once and cancels the dialog; there is no confirm button.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                String selectedPlan = (String) listView.getItemAtPosition(pos);

                String filePathUrl = planFileNameMap.get(selectedPlan);

                //planLoader should be executed in another thread
                PlanLoaderProgress planLoader = new PlanLoaderProgress(activePlan,filePathUrl,selectedPlan);
                planLoader.execute("");
                dialog.cancel();
            }
        });
    }

    private void createImplicitPlan() {
        // Only name and type are set, so the plan has no dates, budget or group mail until it is
        // edited.
        Plan plan = new Plan();
        plan.setName(planTypes.planName);
        plan.setPlanType(planTypes.planType);
        plan = dbMgr.createPlan(plan);

        long planId = plan.getId();
        if (planId > -1) {
            activePlan = plan;
            // Unlike createPlan, this always makes the plan the default of its type.
            PreferenceUtils.setDefaultPlanOfPlanType(getApplicationContext(), planTypes.planType, planId);
            // The vendor task is attached before the default tasks are listed and is then filtered
            // out of that list.
            createVendorTaskImplicitly();
            List<Task> tasks = dbMgr.getUnAllocatedDefaultTasks(planId, planTypes.planType);
            tasks = getAllNonVendorTasks(tasks);
            // With no default tasks left the task list opens directly.
            if (!tasks.isEmpty()) {
                showTaskSelectView(tasks, R.layout.list_search_tasks, R.id.listTaskView);
            } else {
                showTaskHomeView();
            }
        }
    }

    private void createVendorTaskImplicitly() {
        Log.w(toString(), "implicit vendor task created");
        // The hidden vendor task is named after the plan id and has category 2;
        // getAllNonVendorTasks removes category 2 from task lists, while the vendor screens find
        // it again with getTasksByCategory(planId, 2).
        Task task = new Task();
        task.setName("Vendor Task_" + activePlan.getId()); //Conventional Name
        task.setPlanType(planTypes.planType);
        task.setCategory(2L); //vendor category
        // The task is first created as a default task, then linked to itself as master and
        // attached to the plan.
        task = dbMgr.createDefaultTask(task); //Implicit Creation of Task
        task.setMasterId(task.getId());
        dbMgr.addTasks(task, activePlan.getId());
    }

    public void OnClickSetDate(final View v) {
        // The clicked text view holds the current date text used to preset the dialog; false is
        // passed here, unlike onClickDaysToGo.
        TextView txtView = (TextView) v;
        String dateStr = txtView.getText().toString();
        CalendarUtils.showDateDialog(this, v, dateStr, false);
    }

    public void setPlanEventDate(final String date) {
        TextView daysLeftTxtVw = (TextView) findViewById(R.id.plan_days_left);
        Log.w(toString(), "Inside setPlanEventDate");
        // The event date is saved with a budget change of 0, so editPlan leaves the allocations
        // untouched.
        activePlan.setEventDate(date);
        dbMgr.editPlan(activePlan, 0L);
        daysLeftTxtVw.setText(CalendarUtils.getDaysLeftNowLabel(date));
    }

    private void getPlansToView() {
        // The list always covers the current type only.
        List<Plan> plans = dbMgr.getAllPlansByType(planTypes.planType);
        if (plans != null && !plans.isEmpty()) {
            viewPlans(plans);
        } else {
            showSettingsView();
            Toast.makeText(getApplicationContext(), "No Plans", Toast.LENGTH_LONG).show();
        }
    }

    private void viewPlans(final List<Plan> plans) {
        setContentView(R.layout.list_plans);
        TextView headerTxtView = (TextView) findViewById(R.id.planheader);
        TextView subHeaderTxtVw = (TextView) findViewById(R.id.list_plan_header);
        headerTxtView.setText(planTypes.planTypeName);
        subHeaderTxtVw.setText("Plans - " + planTypes.planTypeName);

        // The list is still shown without a default plan, but onClickHome blocks navigation until
        // one is set.
        if (PreferenceUtils.getDefaultPlanOfPlanType(getApplicationContext(), planTypes.planType) == -1) {
            Toast.makeText(getApplicationContext(), "No Default Plan Set, Set Default Plan", Toast.LENGTH_LONG).show();
        }

        List<Map<String, Object>> planList = listDataMgr.getPlansData(plans, planTypes);
        // ListDataMgr must supply these five keys for each row, plus "item" holding the Plan,
        // which the click handler reads.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, planList, R.layout.list_item_plans, new String[]{"image", "name", "date", "activeplan", "icon"}, new int[]{R.id.plan_type_icon, R.id.plan_name, R.id.plan_date, R.id.plan_active_txt, R.id.active_plan_img});

        listView = (ListView) findViewById(R.id.list_plan);
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping a row makes that plan active for this session and opens its edit form
                // without changing the stored default.
                Plan plan = (Plan) ((Map) listView.getItemAtPosition(position)).get("item");
                if (plan != null) {
                    activePlan = plan;
                    createPlan(false);
                }
            }
        });

        TextView addNewPlanBtn = (TextView) findViewById(R.id.new_plan_btn);
        addNewPlanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPlan(true); //sets isNewPlan flag
            }
        });

        TextView deletePlanBtn = (TextView) findViewById(R.id.delete_plan_btn);
        deletePlanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete opens a multiple-choice list of the same plans; onSelectPlans does the
                // deletion.
                showPlanSelectView(plans);
            }
        });
    }

    private void getFilesToImport() {
        // The names come from CommonUtils; an empty or null result ends with a short toast and no
        // screen change.
        List<String> files = CommonUtils.getFilesToImport();
        if (files != null && !files.isEmpty()) {
            showFileListToImport(files);
        } else {
            Toast t = Toast.makeText(this, "No Plan to Import ", Toast.LENGTH_SHORT);
            t.show();
        }
    }

    private void showFileListToImport(final List<String> files) {
        setContentView(R.layout.list_files_import);

        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, files);
        listView = (ListView) findViewById(R.id.listImportFiles);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);

        TextView importSaveTxtVw = (TextView) findViewById(R.id.importplan_save);
        importSaveTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // -1 means nothing is checked, and then the click does nothing.
                int checkedTaskPosition = listView.getCheckedItemPosition();

                if (checkedTaskPosition > -1) {
                    String fileName = (String) adapter.getItem(checkedTaskPosition);
                    // The list holds names without extension, so ".csv" is appended before
                    // importing.
                    Plan plan = dbMgr.importPlan(fileName+".csv", true, -1L);
                    if (plan != null) {
                        long planType = plan.getPlanType();
                        // The imported plan's type replaces the current type and becomes the
                        // stored default type, so the app switches to that type.
                        String planTypeName = PlanTypeEnum.PlanTypes.getPlanTypeNameByPlanType((int) planType);
                        if (planTypeName != null) {
                            PreferenceUtils.setDefaultPlanType(getApplicationContext(), planTypeName); //Implicit Plan Type change
                            planTypes = PlanTypeEnum.PlanTypes.valueOf(planTypeName);//Initializing with plan type of imported plan
                        }
                        long planId = plan.getId();
                        // The imported plan becomes the default of its type and is reloaded from
                        // the database before the task list opens.
                        PreferenceUtils.setDefaultPlanOfPlanType(getApplicationContext(), planType, planId);
                        activePlan = dbMgr.getPlan(planId);
                        Toast t = Toast.makeText(FullscreenActivity.this, "Plan Imported", Toast.LENGTH_LONG);
                        t.show();
                        showTaskHomeView();
                    } else {
                        Toast t = Toast.makeText(FullscreenActivity.this, "Import Failed", Toast.LENGTH_LONG);
                        t.show();

                        // After a failed import the user returns to settings, or to the dashboard
                        // if no type is chosen yet.
                        if (ifActivePlanTypeExists())
                            showSettingsView();
                        else
                            showDashBoard(view, false);
                    }
                }
            }
        });
    }

    private boolean ifActivePlanTypeExists() {
        boolean doesActivePlanTypeExists = false;
        // planTypes is null only after a start with no stored type and before a type handler has
        // run; the toast is shown as a side effect.
        if (planTypes != null) {
            doesActivePlanTypeExists = true;
        } else {
            Toast.makeText(this, "Choose a LifeEvent", Toast.LENGTH_SHORT).show();
        }
        Log.w(toString(), "does activePlanType Exists: " + doesActivePlanTypeExists);
        return doesActivePlanTypeExists;
    }

    private void showPlanSelectView(final List<Plan> plans) {
        setContentView(R.layout.list_remove_plans);

        TextView viewHeaderTxt = (TextView) findViewById(R.id.planheader);
        // The type name is appended to the header text defined in the layout.
        viewHeaderTxt.setText(viewHeaderTxt.getText() + planTypes.planTypeName);

        TextView viewSubHeaderTxt = (TextView) findViewById(R.id.viewheader);
        viewSubHeaderTxt.setText(viewSubHeaderTxt.getText() + planTypes.viewHeader);

        // The adapter holds Plan objects, so getSelectedPlansId can read them back by checked
        // position.
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, plans);
        listView = (ListView) findViewById(R.id.listPlanRemoveView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
    }

    public void onSelectPlans(View v) {
        // Before deleting, a deleted default is cleared to -1 and activePlan is dropped if it is
        // among the deleted plans, so no reference to a removed plan survives.
        List<Long> plans = getSelectedPlansId();

        for (long planId : plans) {
            if (PreferenceUtils.getDefaultPlanOfPlanType(getApplicationContext(), planTypes.planType) == planId)
                PreferenceUtils.setDefaultPlanOfPlanType(getApplicationContext(), planTypes.planType, -1L);

            if (activePlan != null && planId == activePlan.getId())
                activePlan = null;
        }

        // After deletion the list is rebuilt; with no plans left getPlansToView falls back to
        // settings.
        dbMgr.deletePlansById(plans);
        getPlansToView();
    }

    private List<Long> getSelectedPlansId() {
        // ListView keeps entries for rows that were checked and then unchecked, with value false,
        // so each value is tested and not only its key.
        SparseBooleanArray chkList = listView.getCheckedItemPositions();
        List<Long> plans = new ArrayList<Long>();
        if (chkList != null) {
            for (int i = 0; i < chkList.size(); i++) {
                // keyAt gives the adapter position of the checked row, which indexes the same list
                // shown by showPlanSelectView.
                if (chkList.valueAt(i)) {
                    Plan plan = (Plan) adapter.getItem(chkList.keyAt(i));
                    if (plan != null) {
                        plans.add(plan.getId());
                    }
                }
            }
        }
        return plans;
    }

    /**
     * The shared adapter is set to the given tasks, so onSelectTasks reads its selections from
     * this list.
     */
    public void showTaskSelectView(List<Task> tasks, int viewId, int viewListId) {
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, tasks);
        setContentView(viewId);
        TextView headerTxt = (TextView) findViewById(R.id.planheader);
        headerTxt.setText(activePlan.getName()); //Setting Plan Name in Head

        listView = (ListView) findViewById(viewListId);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
    }

    public void onSelectTasks(View clickedBtn) {
        // The button id decides whether the checked tasks are attached to or removed from the
        // active plan; both paths end at the task list.
        List<Task> tasks = getSelectedTasks();

        int clickedBtnId = clickedBtn.getId();
        if (clickedBtnId == R.id.select_task) {
            dbMgr.addTasks(tasks, activePlan.getId());
        } else if (clickedBtnId == R.id.select_remove_task) {
            dbMgr.removeTasks(tasks, activePlan.getId());
        }
        showTaskHomeView();
    }

    private List<Task> getSelectedTasks() {
        SparseBooleanArray chkList = listView.getCheckedItemPositions();
        List<Task> tasks = new ArrayList<Task>();
        if (chkList != null) {
            for (int i = 0; i < chkList.size(); i++) {
                Log.w(FullscreenActivity.class.getName(), "Checked Value at " + i + " : " + chkList.valueAt(i));
                if (chkList.valueAt(i)) {
                    // Each checked default task is changed before saving: current plan type,
                    // master id set to its own id, and for type 9 category 3.
                    Task t = (Task) adapter.getItem(chkList.keyAt(i));
                    if (t != null) {
                        tasks.add(t);
                        t.setPlanType(planTypes.planType);
                        t.setMasterId(t.getId()); //Master Id set as own Id
                        if (planTypes.planType == 9L) {
                            t.setCategory(3L);
                        }
                    }
                }
            }
        }
        return tasks;
    }

    public void onClickHome(View v) {
        adFrameworkMgr.showFullAd();
        // The ad is shown first. Without a default plan, navigation stops at the toast; without a
        // plan type, it falls through to the dashboard.
        if (planTypes == null || PreferenceUtils.getDefaultPlanOfPlanType(FullscreenActivity.this, planTypes.planType) > -1) {  //No action if no default plan set
            // For example, a fresh start with no type gives the "No Plan Created" toast, then the
            // "Choose a LifeEvent" toast, then the dashboard.
            if (ifActivePlanExists()) {
                showTaskHomeView();
            } else if (ifActivePlanTypeExists()) {
                showSettingsView();
            } else {
                showDashBoard(v, false);
            }
        } else {
            Toast.makeText(this, "Please Set Your Default Plan", Toast.LENGTH_LONG).show();
        }
    }

    private List<Task> getAllNonVendorTasks(List<Task> taskList) {
        // Removal is deferred to removeAll because removing during the for-each loop would throw
        // ConcurrentModificationException. The passed list itself is modified and returned.
        List<Task> tasksToBeRemoved = new ArrayList<>();
        for (Task task : taskList) {
            if (task.getCategory() == 2L) {
                Log.w(toString(), " inside filter tasks");
                tasksToBeRemoved.add(task); //Iter Fail Safe
            }
        }
        // Every task with category 2 is dropped, which removes the hidden vendor task from every
        // task list and budget view.
        taskList.removeAll(tasksToBeRemoved);
        return taskList;
    }

    //Removes tasks that already have activities
    private List<Task> getTasksWithZeroActivities(List<Task> taskList) {
        // Same collect-then-remove pattern; a task with any activity is dropped.
        List<Task> tasksToBeRemoved = new ArrayList<>();
        for (Task task : taskList) {
            if (task.getActivityCnt() > 0) {
                Log.w(toString(), " inside filter tasks");
                tasksToBeRemoved.add(task); //Iter Fail Safe
            }
        }
        taskList.removeAll(tasksToBeRemoved);
        return taskList;
    }


	/**
	 * The text is msg, label, the layout's own text, then the second argument, plus "/budget" only
	 * when msg is not empty: "Plan", 750 and 1000 give "Plan Budget " followed by the layout text
	 * and "750/1000". The second argument is shown as given; showTasks and showActivities pass
	 * budget minus remaining, the detail forms pass remaining.
	 */
	private void setRemainingBudgetHeader(long budget, long remainingBudget, String msg, TextView remainingBudgetTextView ) {
		String budgetLabel = " Budget ";
		// Net worth calls the same figures " Networth ".
		if(planTypes == PlanTypeEnum.PlanTypes.NETWORTH) {
			budgetLabel = " Networth ";
		}
		// Type 9 keeps no budgets, so the header and the edit button are hidden instead.
		if (planTypes.planType != 9) {
			if (!msg.equals("")) {
				remainingBudgetTextView
						.setText(msg + budgetLabel + remainingBudgetTextView.getText()
								+ remainingBudget + "/" + budget);
			} else {
				remainingBudgetTextView
						.setText(msg + budgetLabel + remainingBudgetTextView.getText()
								+ remainingBudget);
			}
		} else {
			remainingBudgetTextView.setVisibility(View.GONE);
			View editBtn = findViewById(R.id.editplan);
			if(editBtn != null) {					
				editBtn.setVisibility(View.GONE);			
			}
			// On a task header type 9 also removes the drawable and click action, so the header
			// cannot be used to open the editor.
			if(msg.equals("Task")) {
				TextView taskDetailsHeader = (TextView) findViewById(R.id.act_viewheader);			
				taskDetailsHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				taskDetailsHeader.setOnClickListener(null);
			}
			
		}
	}

	/**
	 * Reloads the active plan from the database so the budget header shows values changed by
	 * earlier saves; activePlan must be set before this is called.
	 */
	private void showTaskHomeView() {
		// Get the latest data from Plan and Task tables
		activePlan = dbMgr.getPlan(activePlan.getId());
		// Tasks are read fresh each time and the vendor task is removed before display.
		List<Task> tasks = dbMgr.getTasks(activePlan.getId());
		tasks = getAllNonVendorTasks(tasks);
		// The shared enum field decides the header of later activity screens; showTasks may
		// overwrite it when a task is tapped.
		if(planTypes.planType == 0) {
			planTypes.activityViewHeader = "Pandals";
		} else {
			planTypes.activityViewHeader = "Items";
		}
		showTasks(tasks, false);
	}
		
	
	/**
	 * Rebuilds the whole screen; the edit button and cancel call this again with the same captured
	 * list and the other mode.
	 */
	private void showTasks(final List<Task> tasks, final boolean isEdit) {
		setContentView(R.layout.list_tasks);

		TextView activePlanRemainingBudgetTxt = (TextView) findViewById(R.id.remaining_budget_header);
		TextView planHeaderText = (TextView) findViewById(R.id.planheader);	
		TextView subHeaderText = (TextView) findViewById(R.id.list_task_header);
		planHeaderText.setText(activePlan.getName());

		// Budget minus remaining is passed, so the header shows the spent amount over the budget.
		setRemainingBudgetHeader(activePlan.getBudget(),
				(activePlan.getBudget() - activePlan.getRemaining()), "Plan",
				activePlanRemainingBudgetTxt);

		listView = (ListView) findViewById(R.id.listTaskView);
		// Edit mode lists Task objects directly with single choice, while normal mode uses rows
		// built by ListDataMgr with the Task under "item"; the click handler reads each form
		// accordingly.
		if (isEdit) {
			subHeaderText.setText(planTypes.taskListHeader + " - Select to Edit");
			adapter = new ArrayAdapter<Task>(this, android.R.layout.simple_list_item_single_choice, tasks);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setAdapter(adapter);
			
			((LinearLayout)findViewById(R.id.non_edittask_items)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.edittask_items)).setVisibility(View.VISIBLE);
		} else {
			subHeaderText.setText(planTypes.taskListHeader);
			final List<Map<String, Object>> taskList = listDataMgr.getTasksData(tasks, planTypes);

			SimpleAdapter simpleAdapter = new SimpleAdapter(this, taskList,
					R.layout.list_item_detail_layout, new String[] {
							"itemstatus",
							"itemname",
							"itemdesc" }, new int[] {
							R.id.taskPercentage, R.id.taskname, R.id.taskdesc });
			listView.setAdapter(simpleAdapter);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Task selectedTask = null;	
				// The item type depends on which adapter was installed above.
				if(isEdit) {
					selectedTask = (Task)listView.getItemAtPosition(position);
				} else {
					Map<String, Object> map = (Map<String, Object>)listView.getItemAtPosition(position);
					selectedTask = (Task)map.get("item");
				}
				
				if (selectedTask != null) {
					activeTask = selectedTask;
					long category = activeTask.getCategory();
					// Guest tasks set the header to "Guests" and other tasks of type 9 to "Books";
					// any other task keeps the header set by showTaskHomeView.
					if(category == 1 || planTypes.planType == 9) {
						if(category == 1){
							planTypes.activityViewHeader = "Guests";
						} else {
							planTypes.activityViewHeader = "Books";
						}						
					}
					// In edit mode the tap opens the task editor with isNew false; otherwise it
					// opens the task's activities.
					if(isEdit) {
						newTask(view, !isEdit);
					} else {
						showActivityListView(view);
					}
					
				}
			}
		});
		
		// The captured list is reused, so edit mode shows the same tasks without another query.
		View editBtn = findViewById(R.id.edit_task);
		editBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tasks != null && !tasks.isEmpty()) {
					showTasks(tasks, true);
				} else {
					Toast.makeText(FullscreenActivity.this, "No Taks to Edit", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		View editCancelTxt = findViewById(R.id.edittask_cancel);
		editCancelTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTasks(tasks, false);				
			}
		});
	}	

	public void onSelectNetworthContact(View view) {
		
		// The form must be captured first because both branches leave the activity screen.
		captureActivityData();
		
		// With no linked contact, or when the edit icon was pressed, a contact picker opens;
		// otherwise the linked contact's card is shown.
		if(activeTaskActivity.getVendorId() <= 0 || view.getId() == R.id.ntwrth_cntct_edit) {
			List<TaskActivity> activities = getTaskActivityFromContacts();
			showVendorSelectView(view, activities);
		} else {
			showContactCard(view, activeTaskActivity);
		}
	}
	
	public void showActivitySelectView(View view) {
		
		// The header is built from the task name, for example "Cake - " becomes "Cake - Add Item"
		// below.
		String subHeaderMsg = activeTask.getName() + " - ";
		TextView activitySearchViewHeader = null;
		List<TaskActivity> activities = null;
		// The remove button opens the removal list; every other caller opens the add list.
		if (view.getId() != R.id.rem_act) {
			setContentView(R.layout.list_search_activites);
			listView = (ListView) findViewById(R.id.listActivitySearchView);
			TextView headerText = (TextView) findViewById(R.id.planheader);
			headerText.setText(activePlan.getName());
			
			activitySearchViewHeader = (TextView) findViewById(R.id.act_search_header);
			subHeaderMsg = getViewHeader(subHeaderMsg, "Add");
		
			TextView filterButton = (TextView) findViewById(R.id.filter_activity);
			// The area filter is registered for the context menu and shown only for type 0, where
			// areas exist.
			registerForContextMenu(filterButton);
			if(planTypes.planType != 0) {
				filterButton.setVisibility(View.GONE);
			}
			// Guest tasks offer phone contacts not yet in the task; other tasks offer unallocated
			// default activities, minus vendors, limited to those for this task's master id or the
			// shared category 0.
			if (activeTask.getCategory() == 1) {
				activities = getTaskActivityFromContacts();
			} else {
				activities = dbMgr.getUnAllocatedDefaultActivities(activeTask.getId(), planTypes.planType);
				activities = listDataMgr.getAllNonVendorActivities(activities);
				activities = getTasksUnAllocatedDefaultActivity(activities);
			}
		} else {
			setContentView(R.layout.list_remove_activites);
			listView = (ListView) findViewById(R.id.listActivityRemoveView);
			
			activitySearchViewHeader = (TextView) findViewById(R.id.act_remove_header);
			subHeaderMsg = getViewHeader(subHeaderMsg, "Remove");
			
			// Only activities still open can be removed, except in net worth plans where every
			// activity is listed.
			List<TaskActivity> allActivities = dbMgr.getActivities(activeTask.getId());
			activities = new ArrayList<TaskActivity>();

			for (TaskActivity activity : allActivities) {
				if(planTypes != PlanTypeEnum.PlanTypes.NETWORTH) {
					if (!activity.isComplete()) {
						activities.add(activity);
					}					
				} else {
					activities.add(activity);
				}
			}
		}
		
		// The count of offered activities pluralises the header when above one.
		subHeaderMsg = getHeaderForMultipleItems(activities.size(), subHeaderMsg);
		activitySearchViewHeader.setText(subHeaderMsg);
		
		TextView headerText = (TextView) findViewById(R.id.planheader);
		headerText.setText(activePlan.getName());
		
		// The shared adapter holds TaskActivity objects, which getSelectedActivities reads back by
		// checked position.
		if (activities != null && !activities.isEmpty()) {
			adapter = new ArrayAdapter<TaskActivity>(this, android.R.layout.simple_list_item_multiple_choice, activities);	
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listView.setAdapter(adapter);
	
		} else {
			Toast.makeText(FullscreenActivity.this, "Nothing to Select", Toast.LENGTH_SHORT).show();
			// An empty guest list would open this picker again, so it is shown as it is.
			if (activeTask.getCategory() == 1 && dbMgr.getActivities(activeTask.getId()).isEmpty()) showActivities(new ArrayList<Map<String, Object>>(), 0);
			else showActivityListView(view);
		}

	}	
	
	private String getViewHeader(String subHeaderMsg, String action) {		
		String headerPrefix = subHeaderMsg + action;
		// The first match wins: category 1 gives Guest, category 2 Vendor, then type 0 Pandal,
		// type 9 Book, otherwise Item. For example "Cake - " with "Remove" on a plain task gives
		// "Cake - Remove Item".
		subHeaderMsg = (activeTask.getCategory() == 1) ? headerPrefix + " Guest" : (activeTask.getCategory() == 2) ? headerPrefix +" Vendor" : (planTypes.planType == 0) ? headerPrefix + " Pandal" : (planTypes.planType == 9) ? headerPrefix + " Book" : headerPrefix + " Item";
		
		return subHeaderMsg;
	}

	/**
	 * Single choice is used because one vendor or contact is linked at a time.
	 */
	private void showVendorSelectView(View view, List<TaskActivity> activities) {
		setContentView(R.layout.list_search_vendors);
		
		TextView headerText = (TextView) findViewById(R.id.planheader);
		headerText.setText(activePlan.getName());
		
		listView = (ListView) findViewById(R.id.listVendorView);		
		adapter = new ArrayAdapter<TaskActivity>(this,  android.R.layout.simple_list_item_single_choice, activities);				
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
		
		TextView newVendor = (TextView) findViewById(R.id.new_vendor);
		// New vendor passes its own view id, new_vendor, which makes saveVendor create a new
		// vendor record.
		newVendor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {				
		    	showVendorActivityDetailsView(view.getId(), new TaskActivity());
			}
		});
		
		// Net worth uses this list only to choose a contact person, so new-vendor creation is
		// hidden.
		if(planTypes == PlanTypeEnum.PlanTypes.NETWORTH) {
			((TextView)findViewById(R.id.new_vendor)).setVisibility(View.GONE);						
			((TextView)findViewById(R.id.viewheader)).setText("Select Contact Person");			
		}
		
		TextView saveVendorsListToDBBtn = (TextView) findViewById(R.id.select_vendors);
		saveVendorsListToDBBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				int checkedItemPosition = listView.getCheckedItemPosition();
				Log.w(this.toString(), "checked item position is: " + checkedItemPosition);
				
				// Net worth copies the contact name and contact id onto the working activity and
				// returns to the form; otherwise the vendor editor opens with select_vendors as
				// the id, so saveVendor reuses the chosen record's master id.
				if(checkedItemPosition > -1) {
					TaskActivity selectedVendorActivity = (TaskActivity) adapter.getItem(checkedItemPosition);
					if(planTypes == PlanTypeEnum.PlanTypes.NETWORTH) {
						activeTaskActivity.setContactName(selectedVendorActivity.getName());
						activeTaskActivity.setVendorId(selectedVendorActivity.getMasterId());
						goBackToActivity(view);
					} else {
						showVendorActivityDetailsView(view.getId(), selectedVendorActivity);
					}
				} else {
					Toast.makeText(getApplicationContext(), "No Vendor Selected", Toast.LENGTH_SHORT).show();
				}				
			}
			
		});
	}

	private List<TaskActivity> getTasksUnAllocatedDefaultActivity(List<TaskActivity> activities) {
		List<TaskActivity> taskActivities = new ArrayList<TaskActivity>();
		
		for(TaskActivity activity : activities) {
			// Category 0 activities are shared by every task; the others belong to the task whose
			// master id they carry.
			if(activity.getCategory() == activeTask.getMasterId() || activity.getCategory() == 0) {
				taskActivities.add(activity);
			}
		}
		return taskActivities;
	}

	private List<TaskActivity> getTaskActivityFromContacts() {
		List<TaskActivity> taskActivities = new ArrayList<TaskActivity>();
		Map<Long, String> unAllocatedContacts = getUnAllocatedContacts();
		if (unAllocatedContacts != null && !unAllocatedContacts.isEmpty()) {
			Set<Long> ids = unAllocatedContacts.keySet();
			for (long id : ids) {
				TaskActivity taskActivity = new TaskActivity();
				taskActivity.setName(unAllocatedContacts.get(id));
				// The contact id becomes the master id, which showContactCard later uses to open
				// the contact and getUnAllocatedContacts uses to skip taken contacts.
				taskActivity.setMasterId(id);
				taskActivities.add(taskActivity);
				// For per-unit tasks every offered contact starts with the task's unit cost.
				if (activeTask.isUnitCost())
					taskActivity.setCost(activeTask.getCost());
			}
		}
		return taskActivities;
	}
	

	public void OnFilterActivity(View view) {
		openContextMenu(view);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Show");
		// Item id 0 means no filter; areas take ids 1 to n in list order, and
		// onContextItemSelected uses only id 0 and the title.
		menu.add(Menu.NONE, 0, 0, "All");

		// Lookup Activity Areas
		List<String> areas = dbMgr.getAllAreas();
		// The areas come from all areas in the database, the same source as the area spinner of
		// the activity form.
		for (int index = 0; index < areas.size(); index++) {
			menu.add(Menu.NONE, index + 1, index + 1, areas.get(index));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// first save any items selected
		List<TaskActivity> selectedActivities = getSelectedActivities();
		// Current selections are saved before the list is refilled, because clearing the adapter
		// loses the checks.
		if (!selectedActivities.isEmpty()) {
			dbMgr.addActivities(selectedActivities, activeTask.getId(),
					activeTask.getCategory());
		}

		String area = null;
		// "All" sends a null area; any other choice sends its menu title.
		if (item.getItemId() == 0) {
			area = null;
		} else {
			area = item.getTitle().toString();
		}
		// The filtered list is limited to this task's master id or the shared category, the same
		// rule as the add list.
		List<TaskActivity> actList = getTasksUnAllocatedDefaultActivity(listDataMgr
				.getAddActivityAreaFilterData(area, activeTask.getId(), planTypes));
		// clear the adapter and add the elements
		adapter.clear();
		for (TaskActivity act : actList) {
			adapter.add(act);
		}
		// Checks are tied to positions, so they are cleared to avoid marking the new rows.
		listView.clearChoices();
		adapter.notifyDataSetChanged();
		return true;
	}

	public void createNewActivity(View view) {
		// Guest tasks get the guest form and vendor tasks do nothing; all others open the activity
		// form with parent 0, meaning new.
		switch ((int) activeTask.getCategory()) {
		case 1: // guests management
			showGuestActivityDetailView(view, true);
			break;
		case 2: // vendors management
			break;

		default:
			showActivityDetailsView(view, true, 0);
		}

	}	
	
	/**
	 * parent 0 starts a blank activity; any other value edits activeTaskActivity (1 from lists, 2
	 * when returning from a sub-screen). isNew separately decides insert or update on save, so
	 * goBackToActivity can refill the form from an unsaved activity and still insert it.
	 */
	private void showActivityDetailsView(View view, final boolean isNew, int parent){
		setContentView(R.layout.activity_view);
		
		TextView planHeader = (TextView)findViewById(R.id.planheader);
		planHeader.setText(this.activePlan.getName());
		TextView activityRemainingTaskBudgetHeaderTxt = (TextView)findViewById(R.id.remaining_budget_task);
		final EditText remarksEdTxt;
		// Net worth has its own remarks box and no budget header.
		if (this.planTypes != PlanTypeEnum.PlanTypes.NETWORTH){
			setRemainingBudgetHeader(this.activeTask.getBudget(), this.activeTask.getRemainingTaskBudget(), "", activityRemainingTaskBudgetHeaderTxt);
			remarksEdTxt = (EditText)findViewById(R.id.act_remarks_edtxt);
		}
		else{
			activityRemainingTaskBudgetHeaderTxt.setVisibility(View.GONE);
			remarksEdTxt = (EditText)findViewById(R.id.act_remarks_edtxt_networth);
		}
		final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.author);
		final AutoCompleteTextView ntwrthActNames = (AutoCompleteTextView) findViewById(R.id.networth_acts_name);
		Spinner areaSpinner = (Spinner) findViewById(R.id.areaspinner);
		List<String> adapterData = null;
		final long activePlanType = this.planTypes.planType;
		EditText activityNameEdTxt = (EditText)findViewById(R.id.activity_name_edtxt);
		final TextView activityCostEdTxt = (TextView)findViewById(R.id.act_cost_edtxt);
		ToggleButton statusSwitch = (ToggleButton)findViewById(R.id.toggleButton1);		
		statusSwitch.setTextOn(this.planTypes.status);
		final EditText currentValueEdTxt;
		final TextView dateTimeTxt;
		// Category 5 uses the net worth value and date fields; every other category uses
		// current_value and date_activity_edtxt.
		if (this.activeTask.getCategory() == 5L){
			currentValueEdTxt = (EditText)findViewById(R.id.networth_cost);
			dateTimeTxt = (TextView)findViewById(R.id.networth_date);
		} else{
			currentValueEdTxt = (EditText)findViewById(R.id.current_value);
			dateTimeTxt = (TextView)findViewById(R.id.date_activity_edtxt);
		}
		TextView detailsTxt = (TextView)findViewById(R.id.add_details);
		TextView addVendorTxt = (TextView)findViewById(R.id.add_vendors);
		
		// The form is reshaped per plan type before values are filled.
		switch((int)activePlanType){
		// Type 9 is a book form: author suggestions from every stored author, the title field
		// instead of the name field, no cost or photo, and the owned/borrowed choice.
		case 9: //	for bhelki
			adapterData = dbMgr.getAllAuthors();		
			ArrayAdapter<String> authorAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item_list,adapterData);
			authorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			autoCompleteTextView.setAdapter(authorAdapter);
			autoCompleteTextView.setHint("Enter Author Name");
			activityNameEdTxt.setVisibility(View.GONE);
			// The local is reassigned so that the save listener reads the book title instead of
			// the hidden name field.
			activityNameEdTxt = (EditText)findViewById(R.id.book_title_edtxt);
			activityNameEdTxt.setVisibility(View.VISIBLE);
			LinearLayout row = (LinearLayout)findViewById(R.id.cost_row);
			row.setVisibility(View.GONE);
			TextView photoView = (TextView)findViewById(R.id.addphototxt);
			photoView.setVisibility(View.GONE);
			RadioGroup radioGrp = (RadioGroup)findViewById(R.id.book_owner_rdgrp);
			radioGrp.setVisibility(View.VISIBLE);
			break;
		// Type 0 picks the area from a spinner filled with all stored areas;
		// setSelectedSpinnerValue later selects the stored area by index in this list.
		case 0:
			adapterData = dbMgr.getAllAreas();
			autoCompleteTextView.setVisibility(View.GONE);
			areaSpinner.setVisibility(View.VISIBLE);
			// This local adapter shadows the field of the same name, so the shared adapter is
			// untouched.
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_item_list,adapterData);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);			
			areaSpinner.setAdapter(adapter);			
			break;
		// For other types the autocomplete shows the task name read-only as a category label, and
		// rating and sharing are hidden.
		default:
			autoCompleteTextView.setHint("Category");
			autoCompleteTextView.setText(this.activeTask.getName());
			autoCompleteTextView.setEnabled(false);			
			LinearLayout fb_share_row = (LinearLayout)findViewById(R.id.rate_share_row);
			fb_share_row.setVisibility(View.GONE);				
			// Type 13 names are typed into an autocomplete that suggests earlier activities of the
			// same type and category.
			if (activePlanType == 13){
				activityNameEdTxt.setVisibility(View.GONE);
				ntwrthActNames.setVisibility(View.VISIBLE);
				// Without earlier activities no adapter is set, so there are no suggestions.
				List<TaskActivity> ntwrthActs = this.dbMgr.getAllActivitiesByPlanType(activePlanType, this.activeTask.getCategory());
				ArrayAdapter<TaskActivity> ntwrthActsAddapter;
				if (ntwrthActs != null && !ntwrthActs.isEmpty()){				
					ntwrthActsAddapter = new ArrayAdapter<TaskActivity>(this,R.layout.spinner_item_list,ntwrthActs);	
				}
				else{
					ntwrthActsAddapter = null;
				}
				if (ntwrthActsAddapter != null){
					ntwrthActNames.setAdapter(ntwrthActsAddapter);
				}
				findViewById(R.id.imgrow).setVisibility(View.GONE);
				currentValueEdTxt.setVisibility(View.VISIBLE);	
				findViewById(R.id.ntwrth_cntct_row).setVisibility(View.VISIBLE);
				// Category 5 shows a picture row and the separate value field and hides details,
				// the general value field and the status toggle.
				if (this.activeTask.getCategory() == 5L){
					findViewById(R.id.networth_pic_row).setVisibility(View.VISIBLE);					
					detailsTxt.setVisibility(View.GONE);
					findViewById(R.id.current_value).setVisibility(View.GONE);
					findViewById(R.id.tglbtn_row).setVisibility(View.GONE);
				}
				else{
					// Other net worth categories show details and the cost row; category 3 also
					// gets the value calculator.
					detailsTxt.setVisibility(View.VISIBLE);
					findViewById(R.id.ntwrth_cost_row).setVisibility(View.VISIBLE);
					
					if (this.activeTask.getCategory() == 3L){
						findViewById(R.id.ntwrth_calculator).setVisibility(View.VISIBLE);
					}
				}				
				statusSwitch.setVisibility(View.GONE);
				activityNameEdTxt.setHint("Enter Name");
				dateTimeTxt.setHint("Set As On Date Completed");				
			}
			else{
				// Non-net-worth types link to a vendor and hide the remarks link, using the
				// remarks box made visible below.
				addVendorTxt.setVisibility(View.VISIBLE);				
				findViewById(R.id.add_remarks_act).setVisibility(View.GONE);
			}
			remarksEdTxt.setVisibility(View.VISIBLE);
			break;
		}		
					
		// A final copy of the possibly reassigned name field is needed for the save listener.
		final EditText activityName = activityNameEdTxt;
		RatingBar ratingBar = (RatingBar)findViewById(R.id.ratingBar1);		
		final RadioButton isOwned = (RadioButton)findViewById(R.id.book_owned);		
		final RadioButton isBorrowed = (RadioButton)findViewById(R.id.book_borrowed);
		TextView viewHeader = (TextView)findViewById(R.id.viewheader);
		String headerMsg = "";
		ImageView pictureView;
		TextView addPhotoTxt;
		// Net worth has its own picture view and add-photo label; onActivityResult picks the same
		// pair by plan type.
		if (this.planTypes != PlanTypeEnum.PlanTypes.NETWORTH){
			pictureView = (ImageView)findViewById(R.id.act_picture);
			addPhotoTxt = (TextView)findViewById(R.id.addphototxt);			
		}
		else{
			pictureView = (ImageView)findViewById(R.id.act_picture_networth);
			addPhotoTxt = (TextView)findViewById(R.id.addphototxt_networth);			
		}
				
		// Editing fills the form from activeTaskActivity; the header gets "Edit" plus the item
		// noun.
		if (parent != 0){			
			headerMsg = getViewHeader(headerMsg, "Edit");
			if (activePlanType != 13){
				viewHeader.setText(headerMsg);
			}
			else{
				viewHeader.setText(this.activeTask.getName() + " - " + headerMsg);
				// A linked contact name is shown only when not blank.
				if (this.activeTaskActivity.getContactName() != null && !this.activeTaskActivity.getContactName().trim().equals("")){
					((TextView)findViewById(R.id.networth_contact)).setText(this.activeTaskActivity.getContactName());
				}
			}
			boolean isComplete = this.activeTaskActivity.isComplete();				
			statusSwitch.setChecked(isComplete);
			if (this.planTypes != PlanTypeEnum.PlanTypes.NETWORTH){
				activityName.setText(this.activeTaskActivity.getName());	
			}
			else{
				ntwrthActNames.setText(this.activeTaskActivity.getName());
			}
			
			long cost = this.activeTaskActivity.getCost();
			// Cost is shown only when above 0; type 13 shows it in the value field.
			if (cost > 0){
				if (activePlanType != 13){
					activityCostEdTxt.setText(Long.toString(cost));
				}
				else{
					currentValueEdTxt.setText(Long.toString(cost));
				}
			}			
			// Type 0 selects the stored area, type 9 the author and ownership, other types the
			// remarks.
			if (activePlanType == 0){
				String area = this.activeTaskActivity.getArea();
				setSelectedSpinnerValue(areaSpinner, adapterData, area);
			}
			else if (activePlanType == 9){
				autoCompleteTextView.setText(this.activeTaskActivity.getAuthor());				
				setRadioButtonState(isOwned, isBorrowed, this.activeTaskActivity.isOwned());				
			}
			else{				
				remarksEdTxt.setText(this.activeTaskActivity.getRemarks());
			}
			ratingBar.setRating(this.activeTaskActivity.getRating());	
			// The camera placeholder is set first and replaced by a thumbnail when a picture path
			// is stored; type 9 never shows one.
			pictureView.setImageResource(this.planTypes.imageCamera);
			if (this.planTypes.planType != 9){
				String assoFilePath = this.activeTaskActivity.getAssoFilePath();
				if (assoFilePath != null && !assoFilePath.equals("")){
					Bitmap actImage = ImageUtils.getThumbnailImage(this, assoFilePath);
					addPhotoTxt.setVisibility(View.GONE);
					pictureView.setImageBitmap(actImage);
				}
			}
		}
		else{
			// A new form replaces the working activity, so any unsaved values on the previous one
			// are dropped.
			this.activeTaskActivity = new TaskActivity();
			headerMsg = getViewHeader(headerMsg, "New");
			if (this.planTypes == PlanTypeEnum.PlanTypes.NETWORTH){
				viewHeader.setText(this.activeTask.getName() + " - " + headerMsg);
			}
			else{
				viewHeader.setText(headerMsg);
			}
			pictureView.setImageResource(this.planTypes.imageCamera);
		}	
		
		// Other than type 13, an empty planned date defaults to now.
		if (activePlanType != 13){
			setActivityDateWithCurrentDate(this.activeTaskActivity);
		}
		// Open activities show the planned date; completed ones and every type 13 activity show
		// the completion time, and type 13 shows a stored planned date in the reminder text.
		if (!this.activeTaskActivity.isComplete() && activePlanType != 13){
			dateTimeTxt.setText(this.activeTaskActivity.getDate());
		}else{
			dateTimeTxt.setText(this.activeTaskActivity.getCompletetime());
			if (activePlanType == 13 && this.activeTaskActivity.getDate() != null && !this.activeTaskActivity.getDate().trim().equals("")){
				((TextView)findViewById(R.id.remindertxt)).setText(this.activeTaskActivity.getDate());
			}
		}		
		
		TextView saveBtn = (TextView) findViewById(R.id.save_activity);		
		// On save the form and the working activity are merged into a new TaskActivity; values
		// edited in dialogs live only on activeTaskActivity and are copied below.
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {				
				String authorText = autoCompleteTextView.getText().toString();
				Log.w(this.toString(), "the selected spinner item is: " + authorText);
				String actName;
				if (FullscreenActivity.this.planTypes != PlanTypeEnum.PlanTypes.NETWORTH){
					actName = activityName.getText().toString();
				}
				else{
					actName = ntwrthActNames.getText().toString();
				}
				long cost;
				if (activePlanType != 13){
					cost = CommonUtils.getIntFromString(activityCostEdTxt.getText().toString());
				}
				else{
					cost = CommonUtils.getIntFromString(currentValueEdTxt.getText().toString());
				}
				String remarks;
				// Types 0 and 9 never show the remarks box, which is made visible only in the
				// default branch, so their remarks come from the object filled by the remarks
				// dialog.
				if (FullscreenActivity.this.planTypes.planType == 0 || FullscreenActivity.this.planTypes.planType == 9){
					remarks = FullscreenActivity.this.activeTaskActivity.getRemarks();
				} else {
					remarks = remarksEdTxt.getText().toString();
				}
				TaskActivity activity = new TaskActivity();
				activity.setName(actName);
				activity.setSarbajanin(true);
				activity.setPlanType(FullscreenActivity.this.planTypes.planType);
				// category holds the task's master id, linking the activity to its template task,
				// while actCategory holds the task's own category.
				activity.setCategory(FullscreenActivity.this.activeTask.getMasterId());
				activity.setActCategory(FullscreenActivity.this.activeTask.getCategory());
				if (activePlanType == 9){
					activity.setAuthor(authorText);
					activity.setOwned(isOwned.isChecked());
				}
				else if (activePlanType == 0) {
					String selectedArea = (String) areaSpinner.getSelectedItem();
					Log.w(this.toString(), "spinner item is: " + selectedArea);
					activity.setArea(selectedArea);
				}
				// A new activity is inserted as a default first; its master id is its own id
				// unless the working activity already carries one, such as a contact id.
				if (isNew){
					activity = dbMgr.createDefaultActivity(activity);
					if (FullscreenActivity.this.activeTaskActivity.getMasterId() <= 0){
						activity.setMasterId(activity.getId());
					} else {
						activity.setMasterId(FullscreenActivity.this.activeTaskActivity.getMasterId());
					}
				}				
				// Everything not on the form (date, status, rating, picture, reminder, vendor,
				// contact) is copied from the working activity, where the dialogs stored it.
				activity.setCost(cost);
				activity.setDate(FullscreenActivity.this.activeTaskActivity.getDate());
				activity.setComplete(FullscreenActivity.this.activeTaskActivity.isComplete());
				activity.setRating(FullscreenActivity.this.activeTaskActivity.getRating());
				activity.setAssoFilePath(FullscreenActivity.this.activeTaskActivity.getAssoFilePath());
				activity.setCompletetime(FullscreenActivity.this.activeTaskActivity.getCompletetime());
				activity.setRemarks(remarks);
				activity.setReminder(FullscreenActivity.this.activeTaskActivity.getReminder());
				activity.setVendorId(FullscreenActivity.this.activeTaskActivity.getVendorId());	
				activity.setPerGuestCost(FullscreenActivity.this.activeTaskActivity.getPerGuestCost());
				activity.setContactName(FullscreenActivity.this.activeTaskActivity.getContactName());
				// The cost becomes the change from the stored cost, used as the budget delta:
				// stored 300 and entered 500 pass 200; a new activity usually has 0 stored.
				cost = cost - FullscreenActivity.this.activeTaskActivity.getCost();
				// isImplicit is false, so the activity list opens after the save.
				onSaveActivity(isNew, view, cost, activity, false);
				
			}
		});		
		// Read once when the form is built, so the vendor button acts on the vendor linked at that
		// moment.
		final long vendorId = this.activeTaskActivity.getVendorId();
		if (vendorId > 0){
			addVendorTxt.setText("Vendor");
		}
		addVendorTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {				
				// Captured before leaving, so goBackToActivity can refill the form.
				captureActivityData();
				TaskActivity vendorActivity;				
				// A linked vendor opens for editing; otherwise the default vendors of this type
				// are offered, or an empty new-vendor form when there are none.
				if (vendorId > 0){
					vendorActivity = FullscreenActivity.this.dbMgr.getActivity(vendorId);
				}
				else{
					vendorActivity = new TaskActivity();
				}					
				if (vendorId > 0){				
					showVendorActivityDetailsView(view.getId(), vendorActivity);
				}
				else{
					List<TaskActivity> defaultVendorActivities = FullscreenActivity.this.dbMgr.getDefaultActivitiesByCategory(FullscreenActivity.this.planTypes.planType, 2L);
					if (defaultVendorActivities != null && !defaultVendorActivities.isEmpty()){
						showVendorSelectView(view, defaultVendorActivities);
					}
					else{
						// new_vendor as the id makes saveVendor create the vendor record.
						showVendorActivityDetailsView(R.id.new_vendor, vendorActivity);
					}
				}
			}
		});
		// Whole stars only; onSetRating stores the value truncated to long.
		ratingBar.setStepSize(1.0f);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, 	boolean fromUser) {
			// The working activity is rated, not the saved copy; onSetRating may save it first.
			onSetRating(ratingBar, rating, FullscreenActivity.this.activeTaskActivity, false);
			}
		});
		
		TextView shareBtn = (TextView) findViewById(R.id.share);
		// Net worth never shares, so the button is hidden.
		if (this.planTypes == PlanTypeEnum.PlanTypes.NETWORTH){
			shareBtn.setVisibility(View.GONE);
		}
		
		shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// Only completed activities can be shared; a stored picture path switches the post
				// type to a photo post.
				if (FullscreenActivity.this.activeTaskActivity.isComplete()){
					FacebookMgr.PendingAction fbAction = FacebookMgr.PendingAction.POST_STATUS_UPDATE;
					FacebookMgr.FB_POST_TYPE fbPostType = FacebookMgr.FB_POST_TYPE.ACT_STATUS_DETAILS;
					// A non-empty path selects a photo post.
					String assoFilePath = FullscreenActivity.this.activeTaskActivity.getAssoFilePath();
					if (assoFilePath != null && !assoFilePath.equals("")){
						fbAction = FacebookMgr.PendingAction.POST_PHOTO;
						fbPostType = FacebookMgr.FB_POST_TYPE.ACT_STATUS_DETAILS_PHOTO;
					}
					onClickPostStatusUpdate(fbAction, fbPostType, null);	
				}
				else{
					Toast.makeText(FullscreenActivity.this, "Only Completed Activities can be shared", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The sticky ad stays on this screen until the next setContentView, whose hideAds call
		// removes it.
		this.adFrameworkMgr.showStickeezAd();
	}	
	
	public void onCalculateNetWorthCost (final View view){
		LayoutInflater factory = getLayoutInflater();
		View stockInfo = factory.inflate(R.layout.stock_info_dialog, null, false);
		final EditText unitVal = (EditText)stockInfo.findViewById(R.id.unit_value);
		final EditText numUnits = (EditText)stockInfo.findViewById(R.id.num_units);
		final EditText symbol = (EditText)stockInfo.findViewById(R.id.symbol);
		// Stored details are looked up by the activity id; for an unsaved activity this uses its
		// non-positive id.
		final AccountDetails dbAccDetails = this.dbMgr.getAccDetailsByParentId(this.activeTaskActivity.getId());
		// A blank object is used when nothing is stored, and its id check below leaves the fields
		// empty.
		final AccountDetails details = (dbAccDetails != null)? dbAccDetails:new AccountDetails();
		if (details.getId() > 0){
			if (details.getUnitVal() > 0)
				unitVal.setText(Float.toString(details.getUnitVal()));
			if (details.getNumUnits() > 0)
				numUnits.setText(Long.toString(details.getNumUnits()));
			symbol.setText(details.getSymbol());
		}
		ImageView stkRfreshBtn = (ImageView)stockInfo.findViewById(R.id.refresh_stock_values);
		stkRfreshBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Quote refresh is premium only; others get a toast and the purchase flow.
				if (PreferenceUtils.isPremiumUser(getApplicationContext())){
					// The updater receives the unit-value field; a blank symbol skips the request.
					StockTickerUpdater updater = new StockTickerUpdater(FullscreenActivity.this, unitVal);
					String stkSymbol = symbol.getText().toString().trim();
					if (stkSymbol.length() > 0){
						updater.getStockQuote(stkSymbol);
					}
				}
				else{
					Toast.makeText(FullscreenActivity.this, "Please upgrade to access this premium feature", Toast.LENGTH_LONG).show();
					upgradePremium();
				}
			}
		});
		// The Save button gets a null listener here and its real one after show(), because
		// AlertDialog.getButton returns the button only once the dialog is shown.
		final AlertDialog assetValueDialog = new AlertDialog.Builder(this).setTitle("Compute Asset Value")
				.setCancelable(false).setView(stockInfo)
				.setPositiveButton("Save", null)							                    
				.setNegativeButton("Cancel",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                }).show();
		assetValueDialog.getButton(AlertDialog.BUTTON_POSITIVE)
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value is unit value times units, truncated to long: 12.5 per unit for 8
				// units gives 100.
				details.setUnitVal(CommonUtils.getFloatFromString(unitVal.getText().toString().trim()));
				details.setNumUnits(CommonUtils.getIntFromString(numUnits.getText().toString().trim()));
				details.setSymbol(symbol.getText().toString());
				// The previous cost is kept so the implicit save passes only the change as the
				// budget delta.
				long actPreviousCost = activeTaskActivity.getCost();
				captureActivityData();
				// Set after captureActivityData, which for net worth reads the cost from the form;
				// the computed value overrides that.
				activeTaskActivity.setCost((long) (details.getUnitVal() * details.getNumUnits()));	
				// A stored record is deleted and the id reset to -1, so createAccountdetails
				// always inserts a fresh row.
				if (details.getId() > 0){
					dbMgr.delAccDetails(details.getId());
					details.setId(-1L);
				}
				createAccountdetails(details, null, null, null, null, null, null, actPreviousCost, view, true);
				assetValueDialog.cancel();
			}
		});		
	}
	
	/**
	 * Copies the activity form into activeTaskActivity before the screen changes; it expects the
	 * activity form to be on screen, since findViewById returns null for views that are absent.
	 */
	private void captureActivityData(){
		EditText activityNameEdTxt = (EditText)findViewById(R.id.activity_name_edtxt);
		EditText remarksEdTxt;
		// Book plans read title, author and ownership; Durga Puja plans read the area.
		if (this.planTypes == PlanTypeEnum.PlanTypes.BHELKI){
			activityNameEdTxt = (EditText)findViewById(R.id.book_title_edtxt);
			AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.author);
			activeTaskActivity.setAuthor(autoCompleteTextView.getText().toString());
			RadioButton isOwned = (RadioButton)findViewById(R.id.book_owned);
			activeTaskActivity.setOwned(isOwned.isChecked());
		}
		else if (this.planTypes == PlanTypeEnum.PlanTypes.DURGA_PUJA){
			// The spinner's current item becomes the area, or null when nothing is selected.
			Spinner areaSpinner = (Spinner) findViewById(R.id.areaspinner);
			activeTaskActivity.setArea((String) areaSpinner.getSelectedItem());
		}
		else{
			// Other plans read the remarks box matching their layout.
			if (this.planTypes != PlanTypeEnum.PlanTypes.NETWORTH){
				remarksEdTxt = (EditText)findViewById(R.id.act_remarks_edtxt);
			}
			else{
				remarksEdTxt = (EditText)findViewById(R.id.act_remarks_edtxt_networth);			
			}
			activeTaskActivity.setRemarks(remarksEdTxt.getText().toString());
			if (this.planTypes == PlanTypeEnum.PlanTypes.NETWORTH){
				// For NETWORTH the cost is read from the value field shown: networth_cost for category 5, else current_value.
				activeTaskActivity.setCost(CommonUtils.getIntFromString(((EditText)findViewById(activeTask.getCategory() == 5L ? R.id.networth_cost : R.id.current_value)).getText().toString()));
			}	
		}
		// Net worth names come from the autocomplete, all others from the name field chosen above.
		if (this.planTypes != PlanTypeEnum.PlanTypes.NETWORTH){
			activeTaskActivity.setName(activityNameEdTxt.getText().toString());	
		}
		else{
			activeTaskActivity.setName((((AutoCompleteTextView) findViewById(R.id.networth_acts_name)).getText().toString()));
		}
	}

	/**
	 * The dialog computes a total from a per-guest price and writes it back into the cost field of
	 * the activity form.
	 */
	public void onCalculatePerGuestCost(final View view) {
		final TextView activityCostTxt = (TextView) findViewById(R.id.act_cost_edtxt);
		LayoutInflater inflator = getLayoutInflater();
		final View calculatorView = inflator.inflate(
				R.layout.calculator_activity_cost_dialog, null, false);
		final String rsSymbol = getApplicationContext().getString(R.string.rs);
		// The form's current cost is read once; it seeds the dialog and the total label.
		final long activityCost = CommonUtils
				.getIntFromString(activityCostTxt.getText().toString());
		final TextView taskRmngTxt = (TextView) calculatorView
				.findViewById(R.id.task_remaining_txt);
		taskRmngTxt.setText("Budget Remaining " + rsSymbol
				+ activeTask.getRemainingTaskBudget());
		// A stored per-guest price is preferred over the total as the starting value.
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
		final Task guestTask;
		final long guestCount;
		// The first guest task of the plan supplies the guest count; without one the count is 0.
		if ((guestTasks == null) || guestTasks.isEmpty()) {
			guestTask = null;
			guestCount = 0;
			guestCountTxt.setText("No Guests");
		} else {
			guestTask = guestTasks.get(0);
			guestCount = guestTask.getTotalGuestCount();
			guestCountTxt.setText(guestCount + " Guests");
		}
		final TextView totalActCost = (TextView) calculatorView
				.findViewById(R.id.totalguestcost);

		totalActCost.setText("Total " + rsSymbol + activityCost);
		final CheckBox perGuestChkBx = (CheckBox) calculatorView
				.findViewById(R.id.per_guestchkbx);
		// The box starts ticked when the activity already has a per-guest price.
		if (activeTaskActivity.getPerGuestCost() > 0){
			perGuestChkBx.setChecked(true);
		}
		new AlertDialog.Builder(this)
				.setView(calculatorView)
				.setTitle("Compute Cost")
				.setPositiveButton("Save", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						final long costEntered = CommonUtils
								.getIntFromString(actCostEdTxt.getText()
										.toString());
						// Unticked stores the total as entered and clears the per-guest price;
						// ticked stores the price and writes guests times price: 40 guests at 25
						// gives 1000.
						if (!perGuestChkBx.isChecked()) {
							activityCostTxt
									.setText(String.valueOf(costEntered));
							activeTaskActivity.setPerGuestCost(0);
						} else {
							activeTaskActivity
									.setPerGuestCost((int) (costEntered));
							activityCostTxt
									.setText(String.valueOf(guestCount * costEntered));
						}
						
						 // The old cost is read before it is replaced, so the implicit save
						 // receives only the change as the budget delta.
						 final long existingCost =
						 activeTaskActivity.getCost();
						activeTaskActivity.setCost(CommonUtils
								.getIntFromString(activityCostTxt.getText()
										.toString()));
						// Captured so the rest of the form is saved together with the new cost.
						captureActivityData();
						// This saves the activity, inserting it when unsaved, and reopens the
						// activity form.
						createActivityImplicitly(view, activeTaskActivity.getCost() - existingCost);
						dialog.cancel();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
		// The listener only previews totals and remaining budget; nothing is stored until Save.
		CompoundButton.OnCheckedChangeListener listner = new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				long costEntered = CommonUtils
						.getIntFromString(actCostEdTxt.getText().toString());
				long taskremaining = activeTask.getRemainingTaskBudget();
				long totalCost = 0;
				long cost = activeTaskActivity.getCost();
				// Without a guest list the tick is reverted and the total stays as entered.
				if (guestTask != null) {
					if (isChecked) {
						totalCost = costEntered * guestCount;
					} else {
						totalCost = costEntered;
					}
				} else {
					totalCost = costEntered;
					perGuestChkBx.setChecked(!isChecked);
					Toast.makeText(FullscreenActivity.this,
							"No Guest List Available", Toast.LENGTH_SHORT)
							.show();
				}
				// The preview subtracts the cost change from the task's remaining budget:
				// remaining 500, current cost 200 and new total 1000 give 500 - 800 = -300.
				cost = totalCost - cost;
				taskremaining = taskremaining - cost;
				taskRmngTxt.setText("Budget remaining " + rsSymbol
						+ taskremaining);
				totalActCost.setText("Total " + rsSymbol + totalCost);
			}
		};
		perGuestChkBx.setOnCheckedChangeListener(listner);
	}

	private void onSetRating(RatingBar ratingBar, float rating,
			TaskActivity activity, boolean isVendor) {
		// Only completed activities can be rated (visited pandals or read books); vendors are
		// exempt. A rejected rating resets the bar to 0.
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
		// The old rating decides below whether this is the first rating.
		float oldRating = activity.getRating();
		activity.setRating((long) rating);
		// if the old rating is 1 or more then it is already rated
		boolean shouldPost = PreferenceUtils.isFBPostingEnabled(this)
				&& oldRating < 1;
		// A post is made only for a first rating while posting is enabled, so changing an existing
		// rating does not post again.
		if (shouldPost) {

			// A non-vendor activity is captured and saved first so the post refers to stored data;
			// vendors were saved by their own rating listener.
			if (!isVendor) {
				captureActivityData();
				createActivityImplicitly(ratingBar, 0);
			}
			TaskActivity vendor = isVendor ? activity : null;
			onClickPostStatusUpdate(FacebookMgr.PendingAction.POST_STATUS_UPDATE,
					FacebookMgr.FB_POST_TYPE.ACT_STATUS_DETAILS, vendor);
		}
	}

	private void OnActivitySaveSuccessful(View view) {
		// update the complete status, rating and photo in the database
		dbMgr.setCompleteStatusActivity(activeTaskActivity,
				activeTaskActivity.isComplete());
		// Status, rating and picture are written by separate calls after the main save.
		dbMgr.rateActivity(activeTaskActivity, activeTaskActivity.getRating());
		dbMgr.assoPhoto(activeTaskActivity,
				activeTaskActivity.getAssoFilePath());
		// Outside net worth the vendor is linked back to this activity through its own vendorId;
		// in net worth vendorId holds a contact id and is left alone.
		if (activeTaskActivity.getVendorId() > 0
				&& planTypes != PlanTypeEnum.PlanTypes.NETWORTH) {
			TaskActivity vendorActivity = dbMgr
					.getActivity(activeTaskActivity.getVendorId());
			vendorActivity.setVendorId(activeTaskActivity.getId());
			Log.w(this.toString(), "vendor associated with activity with id "
					+ vendorActivity);
			dbMgr.editActivity(vendorActivity, 0);
		}
		// The date drives the calendar event; when it is null no calendar call is made.
		String dateTimeStr = activeTaskActivity.getDate();
		Log.w(FullscreenActivity.class.getName(), "Reminder date set to : "
				+ activeTaskActivity.getDate());

		Log.w(FullscreenActivity.class.getName(), "Reminder valuw set to : "
				+ activeTaskActivity.getReminder());
		// create calendar event
		if (null != dateTimeStr) {
			// The event is placed reminder-1 days before the planned date at midnight: a reminder
			// of 3 on the 10th gives the 8th at 00:00. Net worth parses a date-only string and
			// keeps the same day.
			Calendar calEvent;
			Date calEventDate = null;
			String eventTitle = "";
			if (activeTaskActivity.isReminderSet()) {
				if (planTypes != PlanTypeEnum.PlanTypes.NETWORTH) {
					calEvent = CalendarUtils
							.getCalendarFromString(dateTimeStr, false);
					calEvent.add(Calendar.DAY_OF_YEAR,
							-(activeTaskActivity.getReminder() - 1));
				} else {
					calEvent = CalendarUtils
							.getCalendarFromString(dateTimeStr, true);
					calEvent.add(Calendar.DAY_OF_YEAR, 0);
				}
				calEvent.set(Calendar.HOUR_OF_DAY, 0);
				calEvent.set(Calendar.MINUTE, 0);
				calEventDate = calEvent.getTime();
				eventTitle = activeTaskActivity.getName() + "-"
						+ activePlan.getName();
			}

			// Called even without a reminder, with an empty title and a null date; the returned id
			// is stored on the activity and saved.
			long calEventId = CalendarUtils.updateReminderCalendarEvent(
					eventTitle, calEventDate,
					activeTaskActivity.getCalEventId(),
					getApplicationContext());
			activeTaskActivity.setCalEventId(calEventId);
			dbMgr.editActivity(activeTaskActivity, 0);
		}
	}

	/**
	 * entityType 0 reports the plan budget and 1 the active task's budget.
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

	/**
	 * entityType 2 is a vendor payment: Yes continues the save. For the other types Yes reloads
	 * the plan and opens the task editor (type 1) or the plan editor (type 0) so the budget can be
	 * raised.
	 */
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
								// newTask ignores its view argument, so a fresh View is enough
								// here.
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

	private void showFBLoginDialog() {
		LayoutInflater inflater = getLayoutInflater();
		// The cost-warning layout is reused only for its message text; Yes leads to settings,
		// where the login button is.
		final View costIsGreaterView = inflater.inflate(
				R.layout.cost_greater_remaining_dialog, null, false);
		TextView alertTxt = (TextView) costIsGreaterView
				.findViewById(R.id.alert_msg);
		alertTxt.setText("Please login to share with your friends in Facebook.\n\nGo to Settings now?");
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

	private void setActivityDateWithCurrentDate(TaskActivity activity) {
		String dateTimeStr = activity.getDate();
		// Only an empty date is filled, so an existing planned date is never overwritten.
		if (dateTimeStr == null || dateTimeStr.equals("")) {
			Calendar cal = Calendar.getInstance();
			String currentDateTimeStr = CalendarUtils
					.getDisplayDateTimeString(cal);
			activity.setDate(currentDateTimeStr);
		}
	}

	public void onCheckedChanged(View view) {
		ToggleButton statusToggle = (ToggleButton) view;
		TextView dateTimeTxt = null;
		RatingBar rating = null;
		// The views to update depend on the category: guests have a date field, vendors only a
		// rating, other tasks both; either may be null and is checked before use.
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
		boolean isComplete = statusToggle.isChecked();
		// Completing stamps the current time as the completion time; for guests it also presets
		// the RSVP buttons.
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
			// Reopening restores the planned date in the date field, clears the completion time
			// and resets the rating, since only completed items can be rated.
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
		// The view is looked up again by its id, giving the same text view whose text is edited
		// below.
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
		// The spinner position is used directly as the reminder value.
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
			// The current text presets the pickers; net worth parses a date-only string.
			Log.w(this.toString(), dateStr);
			Calendar calendar = Calendar.getInstance();
			if (planTypes == PlanTypeEnum.PlanTypes.NETWORTH)
				calendar = CalendarUtils.getCalendarFromDateOnlyString(dateStr);
			else
				calendar = CalendarUtils.getCalendarFromString(dateStr, false);
			List<Integer> calendarFields = CalendarUtils
					.getCalendarFields(calendar);
			if (calendarFields != null && !calendarFields.isEmpty()) {
				// The field list is read as year, month, day, hour, minute.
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
					public void onClick(DialogInterface dialog, int id) {
						String dateTimeStr = CalendarUtils.getPickedDateTime(
								pickDate, pickTime);
						// Net worth keeps only the date part: with a picked string that starts
						// with an 11-character date such as the dd MMM yyyy form parsed below, the
						// first space at or after index 10 is the one before the time, and
						// everything from there is removed.
						if (planTypes == PlanTypeEnum.PlanTypes.NETWORTH)
							dateTimeStr = dateTimeStr.replace(
									dateTimeStr.substring(dateTimeStr
											.indexOf(" ", 10)), "");
						dateTime.setText(dateTimeStr);
						// Other plans store the planned date and the reminder chosen in the
						// spinner.
						if (planTypes != PlanTypeEnum.PlanTypes.NETWORTH) {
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
							// For net worth the picked date is the completion date and marks the
							// item done.
							activeTaskActivity.setComplete(true);
							// Set Reminder
							int pos = (((Spinner) dateTimeView
									.findViewById(R.id.networth_reminderspinner))
									.getSelectedItemPosition());
							// The position is stored as the reminder and also counts months.
							activeTaskActivity.setReminder(pos);
							// set the next date pos months after the completion date
							if (pos > 0) {
								// A position above 0 sets the planned date that many months after
								// completion: position 3 gives a date three months later. If
								// parsing fails the calendar keeps the current time.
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
		// Only the in-memory object changes; the remarks reach the database with the next save of
		// that activity or vendor.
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
		// The stored value is matched by exact string in the adapter list.
		if (selectedValue != null && selectedValue.trim().length() > 0) {
			areaSpinner.setSelection(names.indexOf(selectedValue));
		}
	}

	public void OnAddNewTask(View view) {
		newTask(view, true);
	}

	public void OnEditTask(View view) {
		newTask(view, false);
	}

	/**
	 * One form serves create and edit; isNew decides the prefill and the save branch.
	 */
	private void newTask(View view, boolean isNew) {
		setContentView(R.layout.task_view);

		TextView viewHeader = (TextView) findViewById(R.id.planheader);
		viewHeader.setText(activePlan.getName());

		final TextView activePlanRemainingBudgetTxt = (TextView) findViewById(R.id.remaining_budget_header);
		// Unlike the list header, this passes the plan's remaining amount.
		setRemainingBudgetHeader(activePlan.getBudget(), activePlan.getRemaining(), "Plan", activePlanRemainingBudgetTxt);

		final EditText taskName = (EditText) findViewById(R.id.task_name_edtxt);
		EditText taskBudgetEdTxt = (EditText) findViewById(R.id.task_budget_edtxt);
		TextView remainingTxt = (TextView) findViewById(R.id.task_remaining);
		// The allocation still free in the plan is appended to the label text.
		long remainingAllocationBudget = activePlan.getRemainingBudgetAllocation();
		remainingTxt.setText(remainingTxt.getText().toString() + remainingAllocationBudget);
		EditText cost = (EditText) findViewById(R.id.task_cost_edtxt);
		EditText remarks = (EditText) findViewById(R.id.task_remarks);
		CheckBox perUnitChkBx = (CheckBox) findViewById(R.id.per_unit_chk_bx);
		TextView subHeader = (TextView) findViewById(R.id.viewheader);
		CheckBox taskCategoryChkBx = (CheckBox) findViewById(R.id.task_category_chkbx);

		// Type 9 tasks cannot be guest tasks, so the checkbox is hidden.
		if (planTypes.planType == 9) {
			taskCategoryChkBx.setVisibility(View.GONE);
		}

		final LinearLayout costRow = (LinearLayout) findViewById(R.id.cost_row);

		final TextView taskDate = (TextView) findViewById(R.id.task_date);
		// Editing prefills only values that are set, so blanks keep their hints.
		if (!isNew) {
			subHeader.setText("Edit Task");
			taskName.setText(activeTask.getName());

			if (planTypes != PlanTypeEnum.PlanTypes.NETWORTH) {
				// The date range is built from the task's activity dates and shown when any exist.
				String taskDateRange = getTaskDateRange(activeTask);
				if (taskDateRange != null) taskDate.setText(getTaskDateRange(activeTask));
			}

			long budget = activeTask.getBudget();
			if (budget > 0) taskBudgetEdTxt.setText(Long.toString(budget));
			long taskCost = activeTask.getCost();
			if (taskCost > 0) cost.setText(Long.toString(taskCost));
			String taskRemarks = activeTask.getRemarks();
			if ((taskRemarks != null) && (!taskRemarks.equals(""))) remarks.setText(taskRemarks);

			if (activeTask.isUnitCost()) perUnitChkBx.setChecked(true);
			// Guest tasks show the ticked checkbox and the cost row.
			if (activeTask.getCategory() == 1) {
				taskCategoryChkBx.setChecked(true);
				costRow.setVisibility(View.VISIBLE);
			}

		} else {
			subHeader.setText(subHeader.getText() + planTypes.planTypeName);
		}

		// Net worth tasks have no guest option and no date range.
		if (planTypes == PlanTypeEnum.PlanTypes.NETWORTH) {
			taskCategoryChkBx.setVisibility(View.GONE);
			taskDate.setVisibility(View.GONE);
		}

		TextView saveBtn = (TextView) findViewById(R.id.save_task);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			long category = 0;

			public void onClick(View v) {
				// Type 9 tasks are always category 3, ticked tasks become guest tasks (1), others
				// stay 0; the value only matters when creating.
				if (planTypes.planType == 9) category = 3;
				else if (taskCategoryChkBx.isChecked()) {
					category = 1;
				}

				if (isNew) {
					Task newTask = new Task();
					newTask.setName(taskName.getText().toString());
					newTask.setPlanType(planTypes.planType);
					newTask.setCategory(category);
					// The new task is stored as a default task, linked to itself as master and
					// then attached to the plan.
					newTask = dbMgr.createDefaultTask(newTask);
					newTask.setMasterId(newTask.getId());
					newTask.setBudget(CommonUtils.getIntFromString(taskBudgetEdTxt.getText().toString()));
					newTask.setCost(CommonUtils.getIntFromString(cost.getText().toString()));
					newTask.setRemarks(remarks.getText().toString());
					newTask.setUnitCost(perUnitChkBx.isChecked());
					dbMgr.addTasks(newTask, activePlan.getId());

				} else {
					// An edit passes only the budget change as the allocation delta: 300 raised to
					// 500 passes 200.
					long activeTaskBudget = activeTask.getBudget();
					activeTask.setName(taskName.getText().toString());
					activeTask.setBudget(CommonUtils.getIntFromString(taskBudgetEdTxt.getText().toString()));
					activeTask.setCost(CommonUtils.getIntFromString(cost.getText().toString()));
					activeTask.setUnitCost(perUnitChkBx.isChecked());
					activeTask.setRemarks(remarks.getText().toString());
					dbMgr.editTask(activeTask, activeTask.getBudget() - activeTaskBudget);
				}
				// The plan is reloaded to see how the save changed its free allocation.
				long existingAllocation = activePlan.getRemainingBudgetAllocation();
				activePlan = dbMgr.getPlan(activePlan.getId());
				long diff = activePlan.getRemainingBudgetAllocation() - existingAllocation;
				// The dialog appears only when the allocation changed and is now negative, outside
				// net worth: 200 free before and -300 after warns of an excess of 300.
				if (diff != 0) {
					if (planTypes != PlanTypeEnum.PlanTypes.NETWORTH && activePlan.getRemainingBudgetAllocation() < 0)
						showCostIsGreaterDialog(-activePlan.getRemainingBudgetAllocation(), 0);
				}

				// The task list opens in every case, while any warning dialog stays above it.
				showTaskHomeView();
			}
		});

		final TextView cancelBtn = (TextView) findViewById(R.id.cancel_task);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "Create Task Cancelled", Toast.LENGTH_SHORT).show();
				showTaskHomeView();
			}
		});

		taskCategoryChkBx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// For a new task the guest tick shows or hides the cost row.
				if (isNew) {
					if (isChecked) {
						costRow.setVisibility(View.VISIBLE);
					} else {
						costRow.setVisibility(View.GONE);
					}
				} else {
					// The category of an existing task cannot change, so the toggle is reverted
					taskCategoryChkBx.setChecked(!isChecked);
				}
			}
		});

	}

	private String getTaskDateRange(Task task) {
		String dateRangeStr = null;
		List<TaskActivity> activities = dbMgr.getActivities(task.getId());
		Calendar start = null;
		Calendar end = null;
		Calendar cal;
		for (TaskActivity activity : activities) {
			String date = activity.getDate();
			// Activities without a date are skipped.
			if (date == null || date.length() <= 0) continue;
			cal = CalendarUtils.getCalendarFromString(date, false);
			// The first dated activity seeds both ends, so a single activity gives a range from
			// that date to itself.
			if (start == null) {
				start = cal;
				if (end == null) end = cal;
				continue;
			}
			if (cal.before(start)) start = cal;
			if (end == null) {
				end = cal;
				continue;
			}
			if (cal.after(end)) end = cal;
		}

		// Without any dated activity the result is null and no range is shown; otherwise for
		// example "Date: " then start, "  till  " and end, each as dd-MMM-yy.
		if ((start != null) && (end != null)) {
			SimpleDateFormat simpleFormat = new SimpleDateFormat("dd-MMM-yy");
			dateRangeStr = "Date: " + simpleFormat.format(start.getTime()) + "  till  " + simpleFormat.format(end.getTime());
		}
		return dateRangeStr;
	}

    public void OnViewBudget(View view) {
		// The menu entry starts with the chart; the chart and list screens switch to each other.
		showBudgetView(false);
	}

	private void showBudgetView(boolean isListView) {
		if (ifActivePlanExists()) {
			List<Task> tasks = dbMgr.getTasks(activePlan.getId());
			tasks = getAllNonVendorTasks(tasks);
			if ((tasks != null) && (!tasks.isEmpty())) {
				// The vendor task is removed first, and with no other tasks only a toast appears.
				if (isListView) {
					showTasksBudget(tasks);
				} else {
					showTasksBudgetGraphView(tasks);
				}

			} else Toast.makeText(this, "No Tasks", Toast.LENGTH_SHORT).show();
		}
	}

	public void OnShowVendorList(View view) {
		if (ifActivePlanExists()) {
			// Category 2 holds the plan's vendor task, normally the single one attached at plan
			// creation.
			List<Task> vendorTasks = dbMgr.getTasksByCategory(activePlan.getId(), 2);
			ifMyStuffExists(vendorTasks, "Vendors");
		}
	}

	private void ifMyStuffExists(List<Task> tasks, String toastMessage) {
		if ((tasks != null) && (!tasks.isEmpty())) {
			// A single task opens its activities directly; several tasks open the task list.
			if (tasks.size() == 1) {
				Task task = tasks.get(0);
				List<TaskActivity> activities;
				activeTask = task;
				long taskCategory = task.getCategory();
				activities = dbMgr.getActivities(task.getId());

				if ((activities == null) || (activities.isEmpty())) {
					Toast.makeText(this, "No " + toastMessage, Toast.LENGTH_SHORT).show();
				} else {
					List<Map<String, Object>> activityData = listDataMgr.getActivityData(activities, planTypes, activeTask.getCategory());
					// Guest lists count guests including additional ones, other lists count
					// activities.
					if (taskCategory == 1) {
						showActivities(activityData, task.getTotalGuestCount());
					} else {
						showActivities(activityData, activities.size());
					}
				}
			} else showTasks(tasks, false);
		} else {
			Toast.makeText(this, "No " + toastMessage, Toast.LENGTH_SHORT).show();
		}
	}

	private void showTasksBudgetGraphView(final List<Task> tasks) {
		setContentView(R.layout.graph_tasks_budget);
		TextView headerText = (TextView) findViewById(R.id.planheader);
		headerText.setText(activePlan.getName());
		TextView budgetListHeader = (TextView) findViewById(R.id.list_budget_header);
		String budgetHeaderPrefix = "Total Funds ";
		if (planTypes == PlanTypeEnum.PlanTypes.NETWORTH) budgetHeaderPrefix = "Total Gap ";
		// The header shows remaining over budget after the layout's own text; net worth calls it
		// the gap.
		budgetListHeader.setText(budgetHeaderPrefix + budgetListHeader.getText() + activePlan.getRemaining() + "/"
				+ activePlan.getBudget());
		LinearLayout graphViewlayout = (LinearLayout) findViewById(R.id.tasksbudgetchart);
		// One chart entry is built per task in the list.
		graphViewMgr.initializeGraphView(tasks, graphViewlayout);
		findViewById(R.id.list).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTasksBudget(tasks);
			}
		});

	}

	private void showTasksBudget(final List<Task> tasks) {
		setContentView(R.layout.list_tasks_budget);
		TextView headerText = (TextView) findViewById(R.id.planheader);
		headerText.setText(activePlan.getName());
		TextView budgetListHeader = (TextView) findViewById(R.id.list_budget_header);
		String budgetHeaderPrefix = "Total Funds ";
		if (planTypes == PlanTypeEnum.PlanTypes.NETWORTH) budgetHeaderPrefix = "Total Gap ";
		budgetListHeader.setText(budgetHeaderPrefix + budgetListHeader.getText() + activePlan.getRemaining() + "/"
				+ activePlan.getBudget());
		List<Map<String, Object>> budgetData = listDataMgr.getTasksBudgetData(tasks, planTypes);

		// Rows need "itemname" and "itemremainingbudget", plus "item" holding the Task for the
		// click handler.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, budgetData, R.layout.list_item_tasks_budget, new String[] { "itemname",
				"itemremainingbudget" }, new int[] { R.id.taskname, R.id.taskremaining_budget });
		listView = (ListView) findViewById(R.id.listtasksbudget);
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, Object> budgetMap = (Map<String, Object>) listView.getItemAtPosition(position);
				Task task = (Task) budgetMap.get("item");
				if (task != null) {
					activeTask = task;
					// The tapped task becomes active before its budget dialog opens.
					showEditBudgetDialog(view, task);
				}
			}
		});

		findViewById(R.id.graph).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTasksBudgetGraphView(tasks);
			}
		});

	}

	private void showEditBudgetDialog(final View view, final Task task) {
		LayoutInflater inflater = getLayoutInflater();
		View editTaskBudget = inflater.inflate(R.layout.edit_budget_dialog, null, false);
		TextView taskNameTxt = (TextView) editTaskBudget.findViewById(R.id.task_name_txt);
		taskNameTxt.setText(task.getName());
		TextView taskRemaining = (TextView) editTaskBudget.findViewById(R.id.task_remaining_txt);
		// The labels show the task's remaining budget and the plan's free allocation as they were
		// when the dialog opened.
		taskRemaining.setText(taskRemaining.getText().toString() + task.getRemainingTaskBudget());
		TextView remainingAllocation = (TextView) editTaskBudget.findViewById(R.id.plan_rmng_allocation_txt);
		remainingAllocation.setText(remainingAllocation.getText().toString() + activePlan.getRemainingBudgetAllocation());
		final EditText budgetEdTxt = (EditText) editTaskBudget.findViewById(R.id.task_budget_edtxt);
		long taskBudget = task.getBudget();
		if (taskBudget > 0) budgetEdTxt.setText(Long.toString(taskBudget));
		new AlertDialog.Builder(this).setView(editTaskBudget).setTitle("Edit Budget").setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Only the change is passed: 400 raised to 600 passes 200.
				long currentBudget = task.getBudget();
				task.setBudget(CommonUtils.getIntFromString(budgetEdTxt.getText().toString()));
				dbMgr.editTask(task, task.getBudget() - currentBudget);
				// The plan is reloaded so the list header shows the updated figures.
				activePlan = dbMgr.getPlan(activePlan.getId());
				showBudgetView(true);
				dialog.cancel();
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();

			}
		}).show();
	}

	/**
	 * Two levels: with isParent true the rows are groups (author, area, rating or owned task);
	 * with false they are the activities of one group.
	 */
	private void showCategoryListView(final View view, final List<Map<String, Object>> filterMapData, final boolean isParent, final String filterKey) {
		setContentView(R.layout.list_authors);
		TextView planHeader = (TextView) findViewById(R.id.planheader);
		planHeader.setText(activePlan.getName());
		TextView subHeaderTxt = (TextView) findViewById(R.id.list_author_header);
		String header;
		// Group rows use "bookcount" as their description key, activity rows use "itemdesc".
		String description = "bookcount";
		if (isParent) {
			if (filterKey == "owned") header = "My Shelf";
			else if (filterKey == "area") header = "My Pandals";
			else if (filterKey == "author") header = "My Authors";
			else
				header = "My Ratings";
		} else {
			// The activity level is titled with the group that was tapped.
			header = this.activeCategory;
			description = "itemdesc";
		}
		subHeaderTxt.setText(header);

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, filterMapData, R.layout.list_item_tasks_budget, new String[] { "itemname", description },
				new int[] { R.id.taskname, R.id.taskremaining_budget });
		listView = (ListView) findViewById(R.id.listauthors);
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, Object> listItem = (Map<String, Object>) listView.getItemAtPosition(position);
				Map<String, String> filter = new HashMap<String, String>();
				// For the owned filter "itemname" holds a Task, for the other filters a group
				// label.
				Object category = listItem.get("itemname");

				if (isParent) {
					List<TaskActivity> activities;
					// A star label is turned into its number, "4 Stars" becoming "4", and "Not
					// Rated" into "0", before it is used as the filter value.
					if (filterKey != "owned") {
						String categoryName = (String) category;
						activeCategory = categoryName;
						if (categoryName.contains(" Stars")) {
							categoryName = categoryName.replace(" Stars", "");
							categoryName.trim();
						} else if (categoryName.equals("Not Rated")) {
							categoryName = "0";
						}
						filter.put(filterKey, categoryName);
						activities = dbMgr.getMyFilterActivities((int) planTypes.planType, filter);
					} else {
						// Owned books are listed per task with the owned flag set to "true".
						Task task = (Task) category;
						activeCategory = task.getName();
						filter.put(filterKey, "true");
						activities = dbMgr.getCategoryActivities(planTypes.planType, task.getId(), filter);
					}
					// An empty group raises a toast and the group list stays.
					if ((activities == null) || (activities.isEmpty())) {
						Toast.makeText(getApplicationContext(), "No Activities", Toast.LENGTH_SHORT).show();

					} else {
						// Opened straight from settings no task is active yet: rows are built as for
						// category 0 (these lists hold no vendor rows).
						List<Map<String, Object>> data = listDataMgr.getActivityData(activities, planTypes, activeTask == null ? 0 : activeTask.getCategory());
						// The same screen is rebuilt one level down by passing !isParent.
						showCategoryListView(view, data, !isParent, filterKey);
					}
				} else {
					TaskActivity activity = (TaskActivity) listItem.get("item");
					if (activity != null) {
						// Opening an activity makes its task and that task's plan active, which
						// may switch activePlan away from the default plan.
						activeTask = dbMgr.getTask(activity.getTaskParentId());
						activePlan = dbMgr.getPlan(activeTask.getPlanParentId());
						activeTaskActivity = activity;
						// The form opens in edit mode with parent 1.
						showActivityDetailsView(view, false, 1);
					}

				}
			}
		});

		final TextView backBtn = (TextView) findViewById(R.id.author_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// From the groups, Back returns to settings; from activities it rebuilds the
				// groups, refilling the owned list in place with a fresh query.
				if (isParent) showSettingsView();
				else {
					if (filterKey != "owned") onShowMyItems(view, filterKey);
					else {
						filterMapData.removeAll(filterMapData);
						filterMapData.addAll(listDataMgr.getBooksCategory(filterKey, "true", planTypes));
						showCategoryListView(view, filterMapData, !isParent, filterKey);
					}
				}
			}
		});
		
		final TextView shareMyItems = (TextView) findViewById(R.id.author_share);
		shareMyItems.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sharing from these lists only shows a placeholder toast.
				Toast.makeText(getApplicationContext(), "To be implemented ", Toast.LENGTH_SHORT).show();
			}
		});

	}

 	public void OnClickCancel(View view) {
		// Cancel returns to settings, or to the dashboard when no type is chosen yet.
		if (ifActivePlanTypeExists()) showSettingsView();
		else showDashBoard(view, false);
	}
 	
 	
	public void onSelectActivity(View view) {
		List<TaskActivity> activities = getSelectedActivities();
		int id = view.getId();
		// The button id selects add or remove; both reopen the activity list.
		if (id == R.id.select_activity) {
			dbMgr.addActivities(activities, activeTask.getId(), activeTask.getCategory());
			showActivityListView(view);
		} else if (id == R.id.select_remove_activity) {
			dbMgr.removeActivities(activities, activeTask.getId(), activeTask.getCategory());
			showActivityListView(view);
		}

		// Guest changes alter the guest count, so the task is reloaded and the per-guest
		// activities of the plan are updated with the new total.
		if (activeTask.getCategory() == 1) {
			activeTask = dbMgr.getTask(activeTask.getId());
			dbMgr.updatePerGuestActivities(activePlan, activeTask.getTotalGuestCount());
		}
	}

	private List<TaskActivity> getSelectedActivities() {
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		List<TaskActivity> activities = new ArrayList<TaskActivity>();
		// The list is empty, never null, when nothing can be read.
		if ((checked == null)) return activities;

		for (int i = 0; i < checked.size(); i++) {
			Log.w(FullscreenActivity.class.getName(), "Checked Value at " + i + " : " + checked.valueAt(i));
			if (checked.valueAt(i)){
					TaskActivity activity = (TaskActivity) adapter.getItem(checked.keyAt(i));
					if (activity != null) {
	                     // Only the add list defaults each date to now and gives guests the task's
	                     // unit cost; removal keeps items as stored.
	                     if(listView.getId() != R.id.listActivityRemoveView) {
	                    	 setActivityDateWithCurrentDate(activity);
	                    	 if(activeTask.getCategory() == 1) activity.setCost(activeTask.getCost());
	                     }
	                     Log.w(this.toString(), "active task category: " + activeTask.getCategory());
						activities.add(activity);
						activity.setActCategory(activeTask.getCategory());
						// Items without a master id, such as new defaults, become their own
						// master; contacts already carry the contact id.
						if(activity.getMasterId() <= 0)
							activity.setMasterId(activity.getId());
					}
			
			}
		 }
		return activities;
		
	}
 	
	public void showActivityListView(View view){
    	// The task is reloaded so counts and budgets reflect the last save.
    	activeTask = dbMgr.getTask(activeTask.getId());
	    List<TaskActivity> activities= dbMgr.getActivities(activeTask.getId());
	    List<Map<String, Object>> data = listDataMgr.getActivityData(activities, planTypes, activeTask.getCategory());
	    
	    long taskCategory = activeTask.getCategory();
	    int activityCount = 0;
	    // Non-guest lists count activities; a guest list counts all guests, and an empty guest
	    // list opens the add picker at once.
	    if(taskCategory != 1L){
		    activityCount = activities.size();
		    showActivities(data, activityCount);
	    }else{
	    	//'Guest list shows the total guest count
	    	activityCount = activeTask.getTotalGuestCount();
	    	if(activities != null && activities.isEmpty()){
	    		showActivitySelectView(view);
	    	}else{
	    		showActivities(data, activityCount);
	    	}
	    }
    }

	private void showActivities(List<Map<String, Object>> data, final int activityCount) {
    	setContentView(R.layout.list_activites);
    	TextView headerText = (TextView) findViewById (R.id.planheader);
    	TextView activityRemainingTaskBudgetHeaderTxt = (TextView) findViewById(R.id.remaining_budget_task);
		headerText.setText(activePlan.getName());
		
	    SimpleAdapter sAdap;
		// Rows need "itemIcon", "itemname" and "itemdesc", plus "item" holding the TaskActivity
		// for the click handler.
		sAdap = new SimpleAdapter (FullscreenActivity.this, data,
			   R.layout.list_activity_detail_layout, new String[] {"itemIcon", "itemname","itemdesc" },
			   new int[] { R.id.actIcon, R.id.actname,R.id.actdesc });
		listView = (ListView) findViewById(R.id.listActivityView);
		listView.setAdapter(sAdap);
		
		TextView headerView = (TextView) findViewById(R.id.act_viewheader);
		String headermsg = "";
		long taskCategory = activeTask.getCategory();
		// A vendor list only allows viewing, so add, remove, create and the budget header are
		// hidden and a back button is shown.
		if(taskCategory == 2L){
			headermsg = "";
			//'Hide contents that are not applicable
			activityRemainingTaskBudgetHeaderTxt.setVisibility(View.GONE);
			findViewById(R.id.add_act).setVisibility(View.GONE);
			findViewById(R.id.remove_create_div).setVisibility(View.GONE);
			findViewById(R.id.rem_act).setVisibility(View.GONE);
			findViewById(R.id.act_create_div).setVisibility(View.GONE);
			findViewById(R.id.create_act).setVisibility(View.GONE);
			
			//'Show the back button
			findViewById(R.id.back_activity_list).setVisibility(View.VISIBLE);
			
			
		} else{
			// Guest lists hide the divider and the share option.
			if(taskCategory == 1L){
				//'Hiding the divider
				findViewById(R.id.dividerid).setVisibility(View.GONE);
				//'Hiding share option
				TextView shareFBTxt = (TextView) findViewById(R.id.act_share);
				shareFBTxt.setVisibility(View.GONE);
			}
			
			headermsg = activeTask.getName() + " - ";
			
			//'Set remaining task budget amount
			setRemainingBudgetHeader(activeTask.getBudget(), (activeTask.getBudget() - activeTask.getRemainingTaskBudget()),
	    			"Task", activityRemainingTaskBudgetHeaderTxt);
		}
		
		// For example task "Cake" with 3 items gives "Cake - 3 Item", pluralised to "Cake - 3
		// Items".
		if(activityCount > 0){
			headermsg += activityCount	;	
			headermsg = getViewHeader(headermsg, "");
			headermsg = getHeaderForMultipleItems(activityCount, headermsg);
		}else{
			headermsg +="Click Add or New";
		}	
		headerView.setText(headermsg);
		//on clicking an item
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
			public void onItemClick(AdapterView<?> parent, final View view,
		       int position, long id) {
		    	TaskActivity activity = (TaskActivity) ((Map<String, Object>)listView.getItemAtPosition(position)).get("item");
		    	
		    	if(activity!=null){
		    		activeTaskActivity = activity;

		    		// In a vendor list the tapped row is the vendor, and its vendorId points to
		    		// the activity it serves; that activity and its task become active and the
		    		// vendor opens for editing.
		    		switch ((int)activeTask.getCategory()) {
					case 2:
						activeTaskActivity = dbMgr.getActivity(activity.getVendorId());
						activeTask = dbMgr.getTask(activeTaskActivity.getTaskParentId());
		    			// add_vendors opens the stored vendor for editing and deleting.
		    			showVendorActivityDetailsView(R.id.add_vendors, activity);
						break;
					case 1:
						// Guests open the guest form, everything else the activity form in edit
						// mode.
						activeTaskActivity = activity;
						showGuestActivityDetailView(view, false);
						break;
					default:
						activeTaskActivity = activity;
						showActivityDetailsView(view, false, 1);
						break;
					}
		    	}
		    	
		    }
		});

		TextView shareFBTxt = (TextView) findViewById(R.id.act_share);
		//Share button should not be visible for NW template
		if(planTypes == PlanTypeEnum.PlanTypes.NETWORTH){
			shareFBTxt.setVisibility(View.GONE);
		}
		shareFBTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing the list needs at least one entry; the post type lists the activities.
				if(activityCount >0){
	    			onClickPostStatusUpdate(FacebookMgr.PendingAction.POST_STATUS_UPDATE, FacebookMgr.FB_POST_TYPE.ACT_LIST, null);
				}else{
					Toast.makeText(FullscreenActivity.this, "Pandal list is empty", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private String getHeaderForMultipleItems(int activityCount, String headermsg) {
		String msg = headermsg;
		// Only counts above 1 change the text: "Activity" becomes "Activitie" and an "s" is
		// appended, so "Add Activity" becomes "Add Activities".
		if(activityCount > 1){
			if(msg.contains("Activity")){
				msg = msg.replace("Activity", "Activitie");
			}
			msg +="s";
		}
		return msg;
	}
	
	/**
	 * Retrieve all contacts from contact list and filter out the contacts that are already associated with activities in a given task (activeTask in this case)
	 */
	private Map<Long, String> getUnAllocatedContacts(){
		// Contacts come as a map from contact id to name; an empty or null map only raises a toast
		// and is returned as it is.
		Map<Long, String> unalloactedContacts = CommonUtils.getAllContacts(getApplicationContext());
		if(unalloactedContacts == null || unalloactedContacts.isEmpty()){
			Toast.makeText(this, "No contacts found", Toast.LENGTH_SHORT).show();
		}else{
			
			// Outside net worth, contacts already used in the active task are removed by id; net
			// worth keeps every contact.
			if(planTypes != PlanTypeEnum.PlanTypes.NETWORTH){
				
				List<Long> allocatedMasterIds = dbMgr.getAllContactsId(activeTask.getId());
				for (long id : allocatedMasterIds) {
					unalloactedContacts.remove(id);
				}
			}
		}
		
		return unalloactedContacts;
	}
	
	public void OnShowGuestContactCard(View view){
		showContactCard(view, activeTaskActivity);
	}
	
	/**
	 * Guests keep the contact id as master id, while net worth stores it as vendorId.
	 */
	private void showContactCard(View view, TaskActivity taskActivity) {
		//'Invoke contact card view on the selected person
		long contactID = taskActivity.getMasterId();
			
		//'for NW need to get vendorID 
		if(planTypes == PlanTypeEnum.PlanTypes.NETWORTH){
			contactID = taskActivity.getVendorId();
		}
		
		// Ids at or below 0 mean no linked contact.
		if(contactID >0){
			Intent intent = new Intent(Intent.ACTION_VIEW);
	        // The contact is opened by appending its id to the contacts content URI.
	        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactID));
	        intent.setData(uri);        
	        startActivity(intent);
			
		}
		else{
			Toast.makeText(this, "No Contact Found", Toast.LENGTH_LONG).show();
		}
	}
	
	private void showGuestActivityDetailView(View view, final boolean isNew) {
		setContentView(R.layout.guest_view);
		TextView planHeader = (TextView) findViewById(R.id.planheader);
		planHeader.setText(activePlan.getName());
		
		//'Show remaining budget
		TextView activityRemainingTaskBudgetHeaderTxt = (TextView) findViewById(R.id.remaining_budget_task);
		// The remaining task budget is shown without a "/budget" part because msg is empty.
		setRemainingBudgetHeader(activeTask.getBudget(), activeTask.getRemainingTaskBudget(), "", activityRemainingTaskBudgetHeaderTxt);
 	
		final EditText guestName = (EditText)findViewById(R.id.guest_name_edtxt);
		final Spinner guestTypeSpinner = (Spinner)findViewById(R.id.guest_type_spinner);
		final ToggleButton statusSwitch = (ToggleButton)findViewById(R.id.guest_toggle_btn);
		
		final TextView dateTxt = (TextView)findViewById(R.id.date_guest_act_edtxt);
		final EditText addnlGuests = (EditText)findViewById(R.id.addnl_guests_edtxt);
		final EditText remarksEdTxt = (EditText)findViewById(R.id.guest_remarks);
		final RadioButton rsvpYes = (RadioButton) findViewById(R.id.rsvp_yes);
		
		final RadioButton rsvpNo = (RadioButton) findViewById(R.id.rsvp_no);		
		final RadioButton attend = (RadioButton) findViewById(R.id.attending_yes);
		final RadioButton notAttend = (RadioButton) findViewById(R.id.attending_no);
		
		TextView viewHeader = (TextView) findViewById(R.id.viewheader);
		final CheckBox vegChkBx = (CheckBox) findViewById(R.id.vegetarian_chkbx);
		
		// Editing fills the form from the working activity; a new guest replaces it with a blank
		// one.
		if(!isNew){
			
			//'populate guest details
			viewHeader.setText("Edit Guest");
			boolean isActivityComplete = activeTaskActivity.isComplete();
			guestName.setText(activeTaskActivity.getName());
			guestTypeSpinner.setSelection(activeTaskActivity.getGuestType());
			statusSwitch.setChecked(isActivityComplete);
			vegChkBx.setChecked(activeTaskActivity.isVegetarian());
			
			int adnlGuest = activeTaskActivity.getAdditionalGuests();
			if(adnlGuest > 0){
				addnlGuests.setText(Integer.toString(adnlGuest));
			}
			
			//populate RSVP response
			if(isActivityComplete){
				// RSVP and attending choices are restored only for invited (completed) guests.
				setRadioButtonState(rsvpYes, rsvpNo, activeTaskActivity.isRsvpRecieved());
				setRadioButtonState(attend, notAttend, activeTaskActivity.isWillAttend());	
			}
			
			String remarks = activeTaskActivity.getRemarks();
			if(remarks !=null && !remarks.equals("")){
				remarksEdTxt.setText(remarks);			
			}
			
		}else{
			//'Accomodate guests
			activeTaskActivity = new TaskActivity();
		}
		
		//'handle date selector -- Set date of completion with current date if not provided by user
		setActivityDateWithCurrentDate(activeTaskActivity);
		// Invited guests show the invitation time, others the planned date.
		if(activeTaskActivity.isComplete()){
			dateTxt.setText(activeTaskActivity.getCompletetime());
		}else{
			dateTxt.setText(activeTaskActivity.getDate());
		}	
		
		//'Handle save
		final TextView guestSaveButton = (TextView) findViewById(R.id.save_guest);
		guestSaveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The number of additional guests parsed from the form drives both the cost and
				// the guest-count change.
				int addnlGuest = CommonUtils.getIntFromString(addnlGuests.getText().toString());
				
				//Find cost difference to update task budget
				long totalGuestCost = guestCost(addnlGuest);
				// Only the cost change is passed as the budget delta on edit.
				long costDifference = totalGuestCost - activeTaskActivity.getCost();
				
				
				// A new guest is first inserted as a default, then the remaining fields are set
				// before it is attached.
				TaskActivity actvt = new TaskActivity();
				actvt.setName(guestName.getText().toString());
				actvt.setPlanType(planTypes.planType);
				actvt.setCategory(activeTask.getMasterId());
				actvt.setActCategory(activeTask.getCategory());
				
				//'persist in database
				if(isNew){
					actvt = dbMgr.createDefaultActivity(actvt);
				}
				
				// The form values and the working activity's date and status are merged into the
				// saved record.
				actvt.setVegetarian(vegChkBx.isChecked());
				actvt.setGuestType(guestTypeSpinner.getSelectedItemPosition());
				actvt.setAdditionalGuests(addnlGuest);
				actvt.setCost(totalGuestCost);
				
				actvt.setDate(activeTaskActivity.getDate());
				actvt.setComplete(activeTaskActivity.isComplete());
				actvt.setCompletetime(activeTaskActivity.getCompletetime());
				
				actvt.setRemarks(remarksEdTxt.getText().toString());
				actvt.setRsvpRecieved(rsvpYes.isChecked());
				actvt.setWillAttend(attend.isChecked());
				actvt.setReminder(activeTaskActivity.getReminder());
				
				// A new guest is attached to the task and the returned record, with its ids,
				// becomes the working activity.
				if(isNew){
					List<TaskActivity> activities = new ArrayList<TaskActivity>();
					activities.add(actvt);
					activities = dbMgr.addActivities(activities, activeTask.getId(), activeTask.getCategory());
					if(activities != null && !activities.isEmpty()){
						actvt = activities.get(0);
						activeTaskActivity = actvt;
					}
					dbMgr.setCompleteStatusActivity(actvt, actvt.isComplete());
				}else{
					// An edit keeps the stored ids and passes both the cost change and the change
					// in additional guests.
					actvt.setId(activeTaskActivity.getId());
					actvt.setMasterId(activeTaskActivity.getMasterId());
					actvt.setTaskParentId(activeTaskActivity.getTaskParentId());
					if(dbMgr.editActivity(actvt, costDifference,  addnlGuest - activeTaskActivity.getAdditionalGuests()) > 0){
						actvt = dbMgr.getActivity(actvt.getId());
						activeTaskActivity = actvt;
					};
					dbMgr.setCompleteStatusActivity(actvt, actvt.isComplete());
				}
				
				//'Refresh current task
				activeTask = dbMgr.getTask(activeTask.getId());
				
				//'Update per guest spend
				dbMgr.updatePerGuestActivities(activePlan, activeTask.getTotalGuestCount());
				
				//'If the remaining task budget is negative, show the appropriate prompt dialog 
				if(activeTask.getRemainingTaskBudget() < 0){
					
					// A negative remaining task budget triggers the budget warning, except in net
					// worth.
					if(planTypes != PlanTypeEnum.PlanTypes.NETWORTH){
						showCostIsGreaterDialog(-activeTask.getRemainingTaskBudget(), 1);
					}
				}
				
				// After saving, the guest list is shown again.
				showActivityListView(v);
			}
			
			
			
		});	
	}	

	/**
	 * viewId sets the mode: new_vendor creates a vendor, select_vendors reuses a chosen contact or
	 * default vendor, add_vendors edits the vendor already linked to the working activity.
	 */
	private void showVendorActivityDetailsView(final int viewId, final TaskActivity vendorActivity) {
		setContentView(R.layout.vendor_view);
		TextView planHeader = (TextView) findViewById(R.id.planheader);
		planHeader.setText(activePlan.getName());
		
		//'check for vendor task
		List<Task> tasks = dbMgr.getTasksByCategory(activePlan.getId(), 2L);
		// The plan's vendor task is where new vendor records are attached; saveVendor reads its
		// category and id.
		Task vendorTask;
		if(tasks != null && !tasks.isEmpty()){
			Log.w(this.toString(), "got vendor task");
			vendorTask = tasks.get(0);
		}else{
			vendorTask = null;
			Log.w(this.toString(), "vendor task was set to null");
		}
		final Task vendorTaskTmp = vendorTask;
		
		// The active task's name is shown as the vendor type and stored as such by saveVendor.
		TextView vendorCategoryTxt = (TextView) findViewById(R.id.categoryTxt);
		vendorCategoryTxt.setText(activeTask.getName());
		
		final EditText vendorNameEdTxt = (EditText) findViewById(R.id.vendor_name_edtxt);
		final EditText amountPaidEdTxt = (EditText) findViewById(R.id.vendor_amt_paid);
		TextView activityCostTxt = (TextView) findViewById(R.id.vendor_cost);
		// The cost shown is that of the activity the vendor serves, not of the vendor.
		activityCostTxt.setText("Cost " + activeTaskActivity.getCost());
		final RatingBar vendorRatingBar = (RatingBar) findViewById(R.id.vendor_ratingBar);
		final EditText vendorAreaEdTxt = (EditText ) findViewById(R.id.vendor_area);
		
		
		// Every mode except new prefills from the given vendor record.
		if(viewId != R.id.new_vendor){
			String vendorName = vendorActivity.getName();
			vendorNameEdTxt.setText(vendorName);
			vendorAreaEdTxt.setText(vendorActivity.getArea());
			TextView viewHeaderTxt = (TextView) findViewById(R.id.viewheader);
			viewHeaderTxt.setText("Edit Vendor");
			long paidAmount = vendorActivity.getPaidAmount();
			Log.w(this.toString(), "vendor activity for " + activeTaskActivity.getName() + " is " + vendorActivity.getId() + " with rating " + vendorActivity.getRating());
			vendorRatingBar.setRating(vendorActivity.getRating());
			if(paidAmount>0){
				amountPaidEdTxt.setText(Long.toString(paidAmount));
			}
		}
		
		TextView saveBtn = (TextView) findViewById(R.id.save_vendor);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				long paidAmnt = CommonUtils.getIntFromString(amountPaidEdTxt.getText().toString());
				long activityCost = activeTaskActivity.getCost();
				// Paying more than the activity cost asks first: cost 1000 with 1200 paid reports
				// an excess of 200.
				long difference = activityCost - paidAmnt;
				if(difference < 0){
					showCostIsGreaterDialog(-difference, "activity cost", 2, viewId, vendorActivity, vendorTaskTmp, vendorCategoryTxt, vendorNameEdTxt, amountPaidEdTxt, vendorAreaEdTxt);
				}else{
					saveVendor(viewId, vendorActivity, vendorTaskTmp, vendorCategoryTxt, vendorNameEdTxt,
							amountPaidEdTxt, vendorAreaEdTxt, view);
				}
			}
		});
		
		
		TextView deleteVendorBtn = (TextView) findViewById(R.id.delete_vendor);
		deleteVendorBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Deletion only applies when editing a linked vendor; the activity's link is
				// cleared and saved with a cost change of 0.
				if(viewId == R.id.add_vendors){
					dbMgr.deleteActivity(vendorActivity.getId());
					activeTaskActivity.setVendorId(0);
					dbMgr.editActivity(activeTaskActivity, 0L);	//'Pass cost difference as 0
					Toast.makeText(FullscreenActivity.this, "Vendor Deleted", Toast.LENGTH_LONG).show();
					showActivityListView(view);
				}else{
					Toast.makeText(FullscreenActivity.this, "There is no Vendor Created", Toast.LENGTH_SHORT).show();
				}
					
			}
		});
		
		ImageView vendorContactPerson = (ImageView) findViewById(R.id.contact_person_image);
		vendorContactPerson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A saved or contact-linked vendor opens its contact card; otherwise a contact
				// picker opens.
				if(vendorActivity.getId()>0 || vendorActivity.getMasterId()>0){
					showContactCard(view, vendorActivity);
				}
				else{
					//Invoke view showing all vendors that can be associated with this vendor category
					List<TaskActivity> activitiesFromContactsList = getTaskActivityFromContacts();
					showVendorSelectView(view, activitiesFromContactsList);	
					
				}
			}
		});
		
		TextView vendorRemarksTxt = (TextView) findViewById(R.id.vendor_remarks);
		vendorRemarksTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					OnAddRemarks(view, vendorActivity);				
				}
		});
		
		// Whole stars only, as for activities.
		vendorRatingBar.setStepSize(1f);
		vendorRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

				long oldRating = vendorActivity.getRating();
				TaskActivity vendor= vendorActivity;
				// A first rating saves the vendor first so the rating belongs to a stored record;
				// later ratings reuse the record as given.
				if(oldRating <1){
					
					//Save vendor before rating
					vendor = saveVendor(viewId, vendor, vendorTaskTmp, vendorCategoryTxt, vendorNameEdTxt,
							amountPaidEdTxt, vendorAreaEdTxt, ratingBar);	//'Retain saved vendor
				}
				
				// Vendors are rated without the completion check.
				onSetRating(ratingBar, rating, vendor, true);
				
				//Re-save rating
				if(oldRating <1){
					
					// After a first rating the saved vendor is linked back to the served activity
					// and stored again with a cost change of 0.
					vendor.setVendorId(activeTaskActivity.getId());
					dbMgr.editActivity(vendor, 0L);	//'Pass cost difference as 0
				}
			
			}
		});
		
	}
	
	private TaskActivity saveVendor(final int viewId,
			final TaskActivity vendorActivity, final Task vendorTaskTmp,
			TextView vendorCategoryTxt, EditText vendorNameEdTxt,
			EditText amountPaidEdTxt, EditText vendorAreaEdTxt, View view) {
		String vendorType = vendorCategoryTxt.getText().toString(); 
		// The cost change stays 0, so the implicit save of the served activity below leaves
		// budgets unchanged.
		long costDifference = 0;
		TaskActivity actvt = new TaskActivity();
		actvt.setName(vendorNameEdTxt.getText().toString());
		actvt.setCategory(activeTask.getMasterId());
		actvt.setPlanType(planTypes.planType);
		actvt.setVendorType(vendorType);
		// The category comes from the vendor task, so a plan without one cannot save vendors here.
		actvt.setActCategory(vendorTaskTmp.getCategory());
		actvt.setArea(vendorAreaEdTxt.getText().toString());
		
		//'Create vendor contact when new vendor is selected
		if(viewId == R.id.new_vendor){
			// A new vendor is inserted as a default record and becomes its own master.
			actvt = dbMgr.createDefaultActivity(actvt);
			actvt.setMasterId(actvt.getId());
		}else if (viewId == R.id.select_vendors){
			// A chosen entry keeps its master id, which is the contact id for contacts.
			actvt.setMasterId(vendorActivity.getMasterId());
		}
		
		//'save paid amount
		actvt.setPaidAmount(CommonUtils.getIntFromString(amountPaidEdTxt.getText().toString()));
		// Rating and remarks come from the given record; date and status come from the served
		// activity.
		actvt.setRating(vendorActivity.getRating());
		
		actvt.setDate(activeTaskActivity.getDate());
		actvt.setComplete(activeTaskActivity.isComplete());
		actvt.setCompletetime(activeTaskActivity.getCompletetime());
		actvt.setRemarks(vendorActivity.getRemarks());
		
		//'Do the vendor mapping only when not editing an existing vendor
		if(viewId != R.id.add_vendors){

			// When not editing, the vendor is attached to the vendor task and the served activity
			// is pointed at it.
			List<TaskActivity> activities = new ArrayList<TaskActivity>();
			activities.add(actvt);
			activities = dbMgr.addActivities(activities, vendorTaskTmp.getId(), activeTask.getCategory());
			actvt = activities.get(0);
			Log.w(toString(), "Id of vendor activity and new vendor activity is: " + actvt.getId() + " and " + actvt.getId());
			activeTaskActivity.setVendorId(actvt.getId());	
			
		}else{
			// Editing updates the stored vendor in place with a cost change of 0.
			actvt.setId(vendorActivity.getId());
			actvt.setMasterId(vendorActivity.getMasterId());
			actvt.setTaskParentId(vendorActivity.getTaskParentId());
			if(dbMgr.editActivity(actvt, 0L) > 0){};
		}
		
		// The served activity is saved too, inserted when still unsaved, and the activity form
		// opens again.
		createActivityImplicitly(view, costDifference);
		return actvt;
	}


	
	public void onSearchArea(View view){
		Toast.makeText(this, "To be implemented", Toast.LENGTH_SHORT).show();
	}

	private void createActivityImplicitly(View view, long costDifference) {
		// A positive id means the working activity is stored, so it is updated rather than
		// inserted.
		boolean isActualActivityNew = true;
		if (activeTaskActivity.getId() > 0) {
			isActualActivityNew = false;
		}

		// isImplicit true returns to the activity form instead of the list.
		onSaveActivity(isActualActivityNew, view, costDifference,
				activeTaskActivity, true);
	}

	public void onBackToActivity(View view) {
		goBackToActivity(view);
	}

	/**
	 * parent 2 refills the form from the working activity; isNew follows whether it is stored.
	 */
	private void goBackToActivity(View view) {
		if (activeTaskActivity.getId() > 0) {
			// Existing activity
			showActivityDetailsView(view, false, 2);
		} else {
			// New activity
			showActivityDetailsView(view, true, 2);
		}
	}

	private void onSaveActivity(boolean isNew, View view, long cost,
			TaskActivity activity, boolean isImplicit) {
		// A new activity saved by anything other than the form's save button has not yet been
		// inserted as a default, so type and category are set and it is inserted here; the save
		// button's listener already did that.
		if (isNew) {
			if (view.getId() != R.id.save_activity) {
				activity.setSarbajanin(true);
				activity.setPlanType(planTypes.planType);
				activity.setCategory(activeTask.getMasterId());
				activity.setActCategory(activeTask.getCategory());
				activity = dbMgr.createDefaultActivity(activity);
				if (activeTaskActivity.getMasterId() <= 0) {
					activity.setMasterId(activity.getId());
				}
				Log.w(this.toString(),
						"activity is saved when save _ activity is not clikced");
			}

			// The activity is attached to the task and the returned record, with its ids, becomes
			// the working activity.
			List<TaskActivity> activities = new ArrayList<TaskActivity>();
			activities.add(activity);
			activities = dbMgr.addActivities(activities,
					activeTask.getId(), activeTask.getCategory());
			activeTaskActivity = activities.get(0);
			Toast.makeText(this,
					activeTaskActivity.getName() + " Activity Added.",
					Toast.LENGTH_SHORT).show();
			OnActivitySaveSuccessful(view);
		} else {
			// An update keeps the stored ids and calendar event id from the working activity, so
			// the save does not lose them.
			long activityId = activeTaskActivity.getId();
			activity.setId(activityId);
			activity.setMasterId(activeTaskActivity.getMasterId());
			activity.setTaskParentId(activeTaskActivity.getTaskParentId());
			activity.setCalEventId(activeTaskActivity.getCalEventId());
			dbMgr.editActivity(activity, cost);
			activeTaskActivity = dbMgr.getActivity(activityId);
			OnActivitySaveSuccessful(view);
		}

		// Remaining budgets are compared before and after reloading the task; the warning appears
		// only when the value changed and is negative, outside net worth.
		long existingTaskRemaining = activeTask.getRemainingTaskBudget();
		// Get the active Task again
		activeTask = dbMgr.getTask(activeTask.getId());
		if (activeTask.getRemainingTaskBudget() - existingTaskRemaining != 0
				&& planTypes != PlanTypeEnum.PlanTypes.NETWORTH) {
			if (activeTask.getRemainingTaskBudget() < 0) {
				// Task has exhausted the budget, display a message.
				showCostIsGreaterDialog(
						(-1 * activeTask.getRemainingTaskBudget()), 1);
			}
		}
		// Implicit saves return to the activity form, explicit ones to the list.
		if (isImplicit) {
			showActivityDetailsView(view, false, 2);
		} else {
			showActivityListView(view);
		}
	}

	private void setRadioButtonState(RadioButton yes, RadioButton no,
			boolean isYesChecked) {
		// Only one button is checked here; the other is left as it is.
		if (isYesChecked) {
			yes.setChecked(true);
		} else {
			no.setChecked(true);
		}
	}

	public void OnActivityBack(View view) {
		CommonUtils.hideSoftInputKeyBoard(getApplicationContext(), this);
		// An unsaved working activity is dropped when leaving.
		if (activeTaskActivity.getId() <= 0) {
			activeTaskActivity = null;
		}
		showActivityListView(view);
	}

	public void onRSVPClicked(View view) {
		RadioButton rsvp = (RadioButton) view;
		// RSVP can only be set for invited (completed) guests; otherwise the click is undone.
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
		// Same rule for the attending choice.
		if (!activeTaskActivity.isComplete()) {
			Toast.makeText(FullscreenActivity.this,
					"Only Invited Guests Attending Status can be Set",
					Toast.LENGTH_LONG).show();
			willAttend.setChecked(false);
		} else {
			willAttend.setChecked(true);
		}
	}

	private long guestCost(long guests) {
		long cost = 0;
		// Only per-unit tasks have a guest cost: unit cost times additional guests plus the guest,
		// so 150 with 2 additional gives 450; other tasks give 0.
		if (activeTask.isUnitCost()) {
			cost = activeTask.getCost() * (guests + 1);
		}
		return cost;
	}

	private void onClickPostStatusUpdate(
			final FacebookMgr.PendingAction pendingAction,
			final FacebookMgr.FB_POST_TYPE fbPostingType, TaskActivity vendor) {
		// Without a logged-in user the login prompt appears instead of posting.
		if (facebookMgr.isLoggedInFacebook(fbUser)) {
			facebookMgr.performPublish(FacebookMgr.PendingAction.POST_STATUS_UPDATE,
					canPresentShareDialog, fbPostingType, fbUser, activeTask,
					activeTaskActivity, vendor);
		} else {
			showFBLoginDialog();
		}
	}

	public void showActivityPicture(View view) {
		// Other than type 9, an empty picture path opens the gallery picker and a stored one opens
		// the preview.
		if (planTypes.planType != 9L) {
			String assoFilePath = activeTaskActivity.getAssoFilePath();
			if (assoFilePath == null || assoFilePath.equals("")) {
				// Activity does not have a picture to display, pick a picture.
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, SELECT_PHOTO);
			} else {
				// Data needs to be captured just in case the picuture is
				// deleted.
				captureActivityData();
				showActivityPictureView(view, assoFilePath);
			}
		} else {
			// Type 9 opens a fixed web address instead of a picture.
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
		String activityName = activeTaskActivity.getName();
		if (activityName != null && !activityName.equals("")) {
			viewHeader.setText(activityName + " - Preview");
		} else {
			viewHeader.setText("New Item - Preview");
		}
		
		// Set Image
		ImageView activityImage = (ImageView) findViewById(R.id.preview_image);
		// The same thumbnail helper as the activity form is used for the preview.
		Bitmap actImage = ImageUtils.getThumbnailImage(this, assoFilePath);
		activityImage.setImageBitmap(actImage);
	}

	public void onDeleteImage(View view) {
		// The path is cleared in memory and saved at once only for a stored activity; unsaved ones
		// keep the change until their save.
		activeTaskActivity.setAssoFilePath("");
		if (activeTaskActivity.getId() > 0) {
			dbMgr.editActivity(activeTaskActivity, 0);
		}
		goBackToActivity(view);
	}

	public void onClickSecurity(View view) {
		// The check mode is used without quitting on Cancel.
		showNetworthSecurity(false, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);

		// Each request code defined above has its own case; anything else goes to the Facebook
		// helper.
		switch (requestCode) {
		case SELECT_PHOTO:
			if (resultCode == RESULT_OK) {
				Uri selectedImageUri = returnedIntent.getData();
				if (selectedImageUri != null) {
					try {
						// The picked image is decoded for display, and a missing file ends with a
						// toast.
						Bitmap actImage = ImageUtils.decodeUri(this,
								selectedImageUri, 100);
						ImageView pictureView = null;
						TextView addPhotoTxt = null;
						// The picture views are looked up on the current screen, which is the
						// activity form that started the picker.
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
						// The path is stored only in memory and is written with the next save of
						// the activity.
						activeTaskActivity.setAssoFilePath(selectedImagePath);
						addPhotoTxt.setVisibility(View.GONE);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(this, "Picture could not be opened", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case SEND_SMS:
			if (resultCode == RESULT_OK) {
				Toast.makeText(FullscreenActivity.this, "SMS sent successfully",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case ADD_NEW_CONTACT:
			Toast.makeText(FullscreenActivity.this,
					"Inside case Add Contact", Toast.LENGTH_SHORT).show();
			if (resultCode == RESULT_OK) {
				Toast.makeText(FullscreenActivity.this, "Result ok recieved",
						Toast.LENGTH_SHORT).show();
				Uri contactData = returnedIntent.getData();

				Toast.makeText(FullscreenActivity.this,
						"Contact created with uri " + contactData,
						Toast.LENGTH_SHORT).show();

				// The returned contact URI is queried; the first row supplies id and name for the
				// vendor editor.
				Cursor cursor = getContentResolver().query(contactData, null,
						null, null, null);

				TaskActivity vendorActivity = new TaskActivity();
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
				cursor.close();

			}
			break;
		// Billing results are passed to the billing manager and only logged here.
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
		// The planned date doubles as the completion text when an activity is reopened.
		String dateStr = activity.getDate();
		return dateStr;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.lem_menu, menu);

		// Export and import are hidden for net worth.
		if (planTypes == PlanTypeEnum.PlanTypes.NETWORTH) {
			menu.findItem(R.id.item7).setVisible(false);
			menu.findItem(R.id.item8).setVisible(false);
		}

		// Premium users no longer see the two upgrade entries.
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
			// Settings open only when a plan type exists; the ad is shown either way.
			if (ifActivePlanTypeExists())
				showSettingsView();
			break;
		case R.id.item4:
			upgradePremium();
			break;
		case R.id.item7:
			// Export and import apply to the other plan types only.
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
			// This entry upgrades only in net worth plans.
			if (planTypes == PlanTypeEnum.PlanTypes.NETWORTH) {
				upgradePremium();
			} else {
				Toast.makeText(this, "Coming Soon...", Toast.LENGTH_LONG)
						.show();
			}

			break;
		// Closes the activity directly without the quit dialog.
		case R.id.item10:
			finish();
			break;
		default:
			isMenuHandled = super.onOptionsItemSelected(item);
		}
		return isMenuHandled;
	}

	private void upgradePremium() {
		// Already-premium users get a toast instead of a purchase.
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
			// Only the active plan is exported.
			dbMgr.exportPlan(activePlan.getId());
		}
	}

	private void importPlan() {
		getFilesToImport();
	}

	public void sendActivitySMS(View view) {
		// The invitation is sent only when the task has guests.
		if (activeTask.getTotalGuestCount() > 0) {
			sendSMS(smsMgr.getInviteGuestSMSMessageBody(activePlan));
		}
	}

	private void sendSMS(String msg) {
		Toast.makeText(this, "Please select recipient to send SMS",
				Toast.LENGTH_SHORT).show();
		// The message text and the exit-on-sent flag travel as intent extras, and the result
		// returns through SEND_SMS.
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setData(Uri.parse("smsto:"));
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.putExtra("exit_on_sent", true);
		smsIntent.putExtra("sms_body", msg);
		startActivityForResult(smsIntent, SEND_SMS);
	}

	/**
	 * With no stored key the dialog sets one up; with a key it checks the entered one, or with
	 * isEdit true edits the stored key, mail and number.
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
		// The stored array holds key, recovery mail and mobile number in that order.
		String[] userInfo = PreferenceUtils
				.getNetworthUser(getApplicationContext());
		if (userInfo != null && userInfo.length > 0
				&& userInfo[0] != null && !userInfo[0].trim().equals("")) {
			// A security key exists
			if (!isEdit) {
				// Check mode hides mail and number and offers the forgot and change links.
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
		// The OK listener is attached after show(), so a wrong or empty key keeps the dialog open.
		final AlertDialog securityDialog = new AlertDialog.Builder(this)
				.setTitle(title).setCancelable(false).setView(userInfoView)
				.setPositiveButton(pstvBtn, null)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// On the start-up path Cancel closes the app.
						if (shouldQuit) {
							finish();
						}
					}
				}).show();

		final FullscreenActivity hostActivity = this;
		final boolean isEditNW = isEdit;

		securityDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Save a new or edited key, otherwise check the entered key
						if (isNewUser || isEditNW) {
							// Setup and edit save the key and contact details, all trimmed.
							String keyStr = key.getText().toString().trim();
							String emailStr = email.getText().toString().trim();
							String mobNoStr = mobno.getText().toString().trim();

							// An empty key is refused and the dialog stays open.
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

							// The entered key must equal the stored one after trimming both.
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
				// The forgot link only asks the email manager to send a key reminder.
				emailMgr.sendForgotPasswordNWEmail();
			}
		});
		chgSec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] userInfo = PreferenceUtils
						.getNetworthUser(getApplicationContext());

				// Changing security first needs the current key, then reopens the dialog in edit
				// mode.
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
		// The label follows the session state only while the settings screen's button exists.
		if (state.isOpened() && authButton != null) {
			authButton.setText("Logout from Facebook");
		} else if (state.isClosed() && authButton != null) {
			authButton.setText("Log in with Facebook");
		}
	}

	@Override
	protected void onResume() {
		// The database is reopened before anything resumes, since onPause closes it.
		dbMgr.open();
		super.onResume();
		uiHelper.onResume();
		adFrameworkMgr.onResume();
	}

	@Override
	protected void onPause() {
		// Closed on every pause; onResume and onCreate reopen it.
		dbMgr.close();
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);

		// A fixed key saves a pending action of NONE in the bundle.
		final String PENDING_ACTION_BUNDLE_KEY = "com.facebook.samples.hellofacebook:PendingAction";

		outState.putString(PENDING_ACTION_BUNDLE_KEY,
				FacebookMgr.PendingAction.NONE.name());

	}

	@Override
	public void onDestroy() {
		// The Facebook helper and billing manager are released here.
		super.onDestroy();
		uiHelper.onDestroy();
		billingMgr.destroy();
	}

	@Override
	public void onBackPressed() {
		// Back always asks whether to quit, whatever screen is showing.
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
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Quit only closes the dialog and hands over to the exit ad; nothing here
						// finishes the activity.
						adFrameworkMgr.showExitAd();
					}
				}).show();
	}

	/**
	 * Every screen change in this class goes through here, so the keyboard and ads are handled
	 * once for all screens.
	 */
	@Override
	public void setContentView(int resourceId) {
		// Do this to prevent exposed Keyboard after addActivities and before
		// any
		// activity view (post save) is inflated.
		CommonUtils.hideSoftInputKeyBoard(this, this);
		// The layout is set before hideAds, because the ad view is looked up in the new layout.
		super.setContentView(resourceId);
		hideAds();
	}

	// Hides the ad view for premium users and the Stickeez ad.
	public void hideAds() {
		// Hide Ads if Premium User
		boolean isPremium = PreferenceUtils.isPremiumUser(getApplicationContext());
		Log.w(this.toString(), "Is Premium User: " + isPremium);
		// Premium users lose the ad view if the layout has one.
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
		// Only the focused field's window token is used to hide the keyboard.
		if (key.hasFocus())
			imm.hideSoftInputFromWindow(key.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		else if (mobno.hasFocus())
			imm.hideSoftInputFromWindow(mobno.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Loads a template file into an already created plan on a background thread, showing a
	 * progress dialog, and then continues the normal after-create flow.
	 */
	class PlanLoaderProgress extends AsyncTask {

		private ProgressDialog simpleWaitDialog;
		private Plan plan;
		private String planFileName;
		private String planLocale;

		/**
		 * The plan must already have an id; the locale label is only used in the progress text.
		 */
		public PlanLoaderProgress(Plan plan, String planFileName,
				String planLocale) {
			this.plan = plan;
			this.planFileName = planFileName;
			this.planLocale = planLocale;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The template is imported into the given plan id with the false flag.
			Plan importedPlan = dbMgr.importPlan(planFileName, false,
					plan.getId());
			return importedPlan;
		}

		@Override
		protected void onPreExecute() {
			Log.i(getClass().toString(), "onPreExecute Called");
			// The message reads "Loading", the locale label, "plan for" and the readable type
			// name.
			simpleWaitDialog = ProgressDialog.show(FullscreenActivity.this,
					"Loading...", "Loading " + planLocale + " plan for "
							+ PlanTypeEnum.PlanTypes.getReadablePlanType((int) plan.getPlanType()));
		}

		@Override
		protected void onPostExecute(Object result) {
			Log.i(getClass().toString(), "onPostExecute Called");
			simpleWaitDialog.dismiss();
			// The imported result is not used; the flow continues from the plan passed in.
			onPlanSaveSuccessful(plan.getId());
		}

	}
}

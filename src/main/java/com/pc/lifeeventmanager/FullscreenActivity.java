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

	private FacebookMgr facebookMgr;

	private SMSMgr smsMgr;

	private EmailMgr emailMgr;

	private GraphViewMgr graphViewMgr;

	private static final int SELECT_PHOTO = 0;

	private static final int SEND_SMS = 1;

	private static final int ADD_NEW_CONTACT = 2;

	private static final int IN_APP_BILLING = 10001;

	// Facebook session handling
	private UiLifecycleHelper uiHelper;
	private Session.StatusCallback sessionStatusCallback;
	private boolean canPresentShareDialog;
	private GraphUser fbUser;

	/** The Facebook login button of the settings view. */
	LoginButton authButton = null;

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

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
		interstitialAdNetworks.add("AdBuddiz");
		interstitialAdNetworks.add("MobileCore");
		adFrameworkMgr = new AdFrameworkMgr(interstitialAdNetworks, this);	

		// Initialize In App Billing Manager
		billingMgr = new BillingMgr(this);
		billingMgr.initialize(this);

		//Initialize SessionCallback 
		sessionStatusCallback = new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				onSessionStateChange(session, state, exception);
			}
		};

		// The Facebook helper must get the activity lifecycle calls. onCreate is passed on here
		// with the saved state so that session state can be restored.
		uiHelper = new UiLifecycleHelper(this, sessionStatusCallback);
		uiHelper.onCreate(savedInstanceState);

		// Call Apprater
		AppRater.app_launched(this);

		// Get Plan Type from preferences
		String dummyType = PreferenceUtils.getDefaultPlanType(this);
		Log.w(FullscreenActivity.class.getName(), "the default plan type is: " + dummyType );

		// A null or empty preference means no plan type has been chosen yet, so the type chooser
		// screen is shown.
		if (dummyType == null || dummyType.equals("")) { // No Default Plan type
			// Load Main Screen
			setContentView(R.layout.activity_fullscreen);
		} else {
			// valueOf throws if the stored string is not an exact constant name. The OnPlan
			// handlers store name(), which always matches.
			planTypes = PlanTypeEnum.PlanTypes.valueOf(dummyType);
			long activeplanId = PreferenceUtils.getDefaultPlanOfPlanType(this, planTypes.planType);
			// An id of -1 or less means no default plan is stored for this type, and activePlan
			// stays null.
			if (activeplanId > -1) {
				activePlan = dbMgr.getPlan(activeplanId);
			}
			if (planTypes != PlanTypeEnum.PlanTypes.NETWORTH) {
				showSettingsView();
			} else {
				showNetworthSecurity(false, true);
			}
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	/**
	 * On plan handle hopping.
	 *
	 * @param view the view
	 */
	public void OnPlanPandleHopping(View view) {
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

		// With a plan, only the edit and target views reopen plan editing; any other view goes to
		// the task home. Without a plan, types 9 and 0 create one implicitly unless the click came
		// from the edit, days-left or target view.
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
			// The ad is requested before the content changes, and only when the caller asks for
			// it.
			adFrameworkMgr.showFullAd();
		} 
		
		// For networth, the dashboard opens a market link instead of the chooser layout, so the
		// current view stays.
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
		if (activePlan != null) {
			CalendarUtils.showDateDialog(this, v, activePlan.getEventDate(), true);
		} else {
			// With no plan, this behaves as a click on the days-left view, which always leads to
			// the full createPlan(true) path.
			onPlanCreate(findViewById(R.id.plan_days_left));
		}
	}

	/**
	 * On add account details.
	 *
	 * @param view the view
	 */
	public void onAddAccountDetails(final View view){
		// The cost is read before captureActivityData runs, so that createAccountdetails can pass
		// on only the change in cost made since this screen opened.
		final long preActCost = activeTaskActivity.getCost();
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

		// Hiding the maturity fields for category 4 does not stop them being read on save; their
		// text is stored as it stands.
		if (activeTask.getCategory() == 4){
			matTxtBtn.setVisibility(View.GONE);
			matAmtEdTxt.setVisibility(View.GONE);
		}

		AccountDetails accountDetails;

		//Get Account Details
		if (activeTaskActivity.getId() > 0){
			accountDetails = dbMgr.getAccDetailsByParentId(activeTaskActivity.getId());
			if (accountDetails != null && accountDetails.getId() > 0){
				branchNameEdTxt.setText((accountDetails.getBranch()));
				accNumEdTxt.setText(accountDetails.getAccno());
				invTxtBtn.setText(accountDetails.getInvdate());
				// A zero amount leaves the field empty rather than showing "0".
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
		
		// The anonymous listeners below need a final reference. The web banking dialog and the
		// save handler share this one object.
		final AccountDetails acntDetails = accountDetails;
		
		final TextView savePanel = (TextView) findViewById(R.id.save_details);
		savePanel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View saveView) {
				// Save Account details to DB
				AccountDetails newAcntDetails = new AccountDetails();
				newAcntDetails.setUsrName(acntDetails.getUsrName());
				newAcntDetails.setPswd(acntDetails.getPswd());
				newAcntDetails.setSymbol(acntDetails.getSymbol());
				newAcntDetails.setNumUnits(acntDetails.getNumUnits());
				newAcntDetails.setUnitVal(acntDetails.getUnitVal());
				if (acntDetails.getId() <= 0) {
					createAccountdetails(newAcntDetails, accNumEdTxt, branchNameEdTxt, invAmtEdTxt, 
							invTxtBtn, matAmtEdTxt, matTxtBtn, preActCost, saveView, false);
				} else {
					dbMgr.delAccDetails(acntDetails.getId());
					createAccountdetails(newAcntDetails, accNumEdTxt, branchNameEdTxt, invAmtEdTxt, 
							invTxtBtn, matAmtEdTxt, matTxtBtn, preActCost, saveView, false);					
				}
				}
		});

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

		final EditText userNameEdTxt = (EditText)webUsrView.findViewById(R.id.password);
		final EditText pswdEdTxt = (EditText)webUsrView.findViewById(R.id.email);

		userNameEdTxt.setVisibility(View.VISIBLE);
		userNameEdTxt.setHint("Enter User Name");
		userNameEdTxt.setInputType(InputType.TYPE_CLASS_TEXT);
		pswdEdTxt.setVisibility(View.VISIBLE);
		pswdEdTxt.setHint("Enter Password");
		pswdEdTxt.setInputType(InputType.TYPE_CLASS_TEXT);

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
						// This only changes the in-memory object. Nothing reaches the database
						// until Save on the details screen copies these values.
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

		// This is read only after createActivityImplicitly, so a newly created parent activity's
		// id is used.
		accDetails.setParentActivityId(activeTaskActivity.getId()); 

		// From the stock dialog, the form fields are skipped. Only the parent id and the values
		// already on accDetails are stored.
		if (!isFromStockDialog) {
			accDetails.setAccno(accEdTxt.getText().toString());

			accDetails.setBranch(brchEdTxt.getText().toString());

			accDetails.setInstname(activeTaskActivity.getName());

			accDetails.setInvamt(CommonUtils.getLongFromString(invStmtEdTxt.getText().toString()));

			accDetails.setInvdate(invStmtDateBtn.getText().toString());

			accDetails.setMatamt(CommonUtils.getLongFromString(maturityEdTxt.getText().toString()));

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

      authButton = (LoginButton) findViewById(R.id.authButton);
      final CheckBox fbPostingEnabled = (CheckBox) findViewById(R.id.fb_enabled);

      // Types 9 and 0 are matched by their planType number and swap in their own item layouts.
      // Networth is matched by enum constant.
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
    		LinearLayout lLayout = (LinearLayout)findViewById(R.id.non_bhelki_items);
    		lLayout.setVisibility(View.GONE);

    		lLayout = (LinearLayout)findViewById(R.id.durga_puja_items);
    		lLayout.setVisibility(View.VISIBLE);
	  } else if (planTypes == PlanTypeEnum.PlanTypes.NETWORTH) {
          LinearLayout lLayout = (LinearLayout)findViewById(R.id.non_bhelki_items);
          lLayout.setVisibility(View.GONE);

          View tlLayout = findViewById(R.id.target_left_lout);
          tlLayout.setVisibility(View.VISIBLE);

          authButton.setVisibility(View.GONE);
          TextView fbEnbleHeader = (TextView)findViewById(R.id.fb_enabled_label);
          fbEnbleHeader.setVisibility(View.GONE);
          fbPostingEnabled.setVisibility(View.GONE);

          TextView txtCreate = (TextView)findViewById(R.id.securityButton);
          txtCreate.setVisibility(View.VISIBLE);

      } 
      
      // The listener is attached before the setChecked calls below, so those calls also write the
      // preference through it whenever the box changes state.
      fbPostingEnabled.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton buttonView,
                     boolean isChecked) {
                  PreferenceUtils.setFBPostingEnabled(FullscreenActivity.this, isChecked);
               }
            });

      
      ImageView iView = (ImageView) findViewById(R.id.home_icon);
      iView.setImageResource(planTypes.image);

      TextView txtCreate = (TextView)findViewById(R.id.create_plan);
      TextView planHeader = (TextView)findViewById(R.id.planheader);
      TextView viewHeader = (TextView)findViewById(R.id.viewheader);
      TextView daysLeft = (TextView)findViewById(R.id.plan_days_left);
      TextView settingsHeader = (TextView)findViewById(R.id.txt_message);

      viewHeader.setText(planTypes.viewHeader);
      settingsHeader.setText(settingsHeader.getText());

      // The default plan is read again here, replacing whatever activePlan held, so every return
      // to settings reflects the stored default.
      long activeId = PreferenceUtils.getDefaultPlanOfPlanType(this, planTypes.planType);
      if (activeId > -1) {
         activePlan = dbMgr.getPlan(activeId);

         planHeader.setText(activePlan.getName());
         // planName is set on the shared enum constant, so the value stays on that constant for
         // other code that reads it.
         planTypes.planName = activePlan.getName();
         String strDate = activePlan.getEventDate();

         if (strDate != null && !strDate.equals("")) {
            daysLeft.setText(CalendarUtils.getDaysLeftNowLabel(strDate));

            // Set Budget
            TextView tview = (TextView)findViewById(R.id.target_left);

            // A zero budget is caught here, which also keeps the percentage below from dividing by
            // zero.
            if (activePlan.getBudget() == 0) {
               tview.setText("Set Networth Goal");
            } else {
               // For example, a budget of 1000 with 250 remaining gives 750 saved and 75%. If more
               // than the budget is saved, the remaining amount goes negative and the percentage
               // goes above 100.
               long savedAmt = activePlan.getBudget() - activePlan.getRemaining();
               String strSaved = String.valueOf(savedAmt);
               // When nothing is saved yet, a prompt is shown instead of "0".
               if ("0".equals(strSaved)) {
                  strSaved = "Click on Home Now!";
               }
               tview.setText(strSaved);

               double percAchieved = (((double)savedAmt/(double)activePlan.getBudget())*100);
               TextView percView = (TextView)findViewById(R.id.target_percentage);
               percView.setText(String.valueOf(Math.round(percAchieved)) + "%");

               // The medal is shown once the remaining amount reaches zero or drops below it.
               if (activePlan.getRemaining() <= 0) {
                  tview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.networth_medal, 0);
               }
            }
         }


         txtCreate.setText("Home");

         fbPostingEnabled.setChecked(PreferenceUtils.isFBPostingEnabled(this));

      } else {
         activePlan = null;

         // The proposed name is "My ", then the plan type name, then the current year. It is shown
         // in the header and kept in planName.
         String str = "My " + planTypes.planTypeName + " " + Calendar.getInstance().get(Calendar.YEAR);
         planHeader.setText(str);
         planTypes.planName = str;

         // Without a plan, posting defaults to on. The explicit write below stores the value even
         // if the box was already checked and the listener did not fire.
         fbPostingEnabled.setChecked(true);
         PreferenceUtils.setFBPostingEnabled(this, true);

      }
      // SUPPRESS_SSO makes the Facebook SDK log in through its web dialog instead of the installed
      // Facebook app.
      authButton.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
      authButton.setPublishPermissions(Arrays.asList("basic_info", "email", "user_likes", "user_status", "publish_actions"));
      authButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
         public void onUserInfoFetched(GraphUser user) {
            fbUser = user;
            String callbackUserMsg = "Callback User ";
         	if (user == null ) {
         		new StringBuilder(String.valueOf(callbackUserMsg)).append("invalid");
            } else {
         		new StringBuilder(String.valueOf(callbackUserMsg)).append("valid");
            }
         }
      });

      // This records whether the installed Facebook app can show the native share dialog.
      canPresentShareDialog = FacebookDialog.canPresentShareDialog(this, FacebookDialog.ShareDialogFeature.SHARE_DIALOG);

	}

	/**
	 * If active plan exists.
	 *
	 * @return true, if successful
	 */
	private boolean ifActivePlanExists() {
		// A missing plan shows a toast here, so callers only need to check the result.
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
			myData = listDataMgr.getBooksCategory("owned", "true", planTypes);
			// An empty or null result shows a toast instead of an empty list.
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
		String itemName = " Pandals";
		// Type 9 lists its items as Books and every other type as Pandals. The rating filter adds
		// " Stars" as the unit.
		if (planTypes.planType == 9L) {
			itemName = " Books";
		}
		String itemUnits = "";
		if (filterValue.equals("rating")) {
			itemUnits = " Stars";
		}
		// Get filtered list
		Map<String, Integer> itemsData = dbMgr.getMyFilterValues((int)planTypes.planType, filterValue);
		// A null or empty filter map shows a toast naming the item kind instead of an empty list.
		if (itemsData != null && !itemsData.isEmpty()) {
			// Get category list
			myStuffData = listDataMgr.getFilterValuesData(itemsData, itemName, itemUnits);
			showCategoryListView(v, myStuffData, true, filterValue);
		} else {
			Toast.makeText(getApplicationContext(), "No"+itemName, Toast.LENGTH_LONG).show();
		}

	}



}

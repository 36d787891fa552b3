package com.pc.lifeeventmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.pc.lifeeventmanager.db.AccountDetails;
import com.pc.lifeeventmanager.db.Plan;
import com.pc.lifeeventmanager.db.PlannerDBAccessMgr;
import com.pc.lifeeventmanager.db.Task;
import com.pc.lifeeventmanager.db.TaskActivity;
import com.pc.lifeeventmanager.finance.util.StockTickerUpdater;
import com.pc.lifeeventmanager.mgr.AdFrameworkMgr;
import com.pc.lifeeventmanager.mgr.FacebookMgr;
import com.pc.lifeeventmanager.util.CommonUtils;
import com.pc.lifeeventmanager.util.ImageUtils;
import com.pc.lifeeventmanager.util.PreferenceUtils;
import java.util.List;

public class FullscreenActivity extends FragmentActivity {	
	private PlannerDBAccessMgr dbMgr;
	private Plan activePlan;
	private Task activeTask;
	private PlanTypeEnum.PlanTypes planTypes;
	private TaskActivity activeTaskActivity;
	private ArrayAdapter adapter;
	private AdFrameworkMgr adFrameworkMgr;	
	
	/**
	 * Replaces the whole content view with activity_view, so every view looked up below belongs to
	 * it. A nonzero parent means activeTaskActivity is edited and must be non-null; zero replaces
	 * it with a new TaskActivity. isNew only decides whether Save creates a database row.
	 */
	private void showActivityDetailsView(View view, final boolean isNew, int parent){
		setContentView(R.layout.activity_view);
		
		TextView planHeader = (TextView)findViewById(R.id.planheader);
		planHeader.setText(this.activePlan.getName());
		TextView activityRemainingTaskBudgetHeaderTxt = (TextView)findViewById(R.id.remaining_budget_task);
		final EditText remarksEdTxt;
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
		// Category 5 uses its own value and date fields instead of current_value and
		// date_activity_edtxt. Save and the date display read whichever pair is picked here.
		if (this.activeTask.getCategory() == 5L){
			currentValueEdTxt = (EditText)findViewById(R.id.networth_cost);
			dateTimeTxt = (TextView)findViewById(R.id.networth_date);
		} else{
			currentValueEdTxt = (EditText)findViewById(R.id.current_value);
			dateTimeTxt = (TextView)findViewById(R.id.date_activity_edtxt);
		}
		TextView detailsTxt = (TextView)findViewById(R.id.add_details);
		TextView addVendorTxt = (TextView)findViewById(R.id.add_vendors);
		
		switch((int)activePlanType){
		case 9: //	for bhelki
			adapterData = dbMgr.getAllAuthors();		
			ArrayAdapter<String> authorAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item_list,adapterData);
			authorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			autoCompleteTextView.setAdapter(authorAdapter);
			autoCompleteTextView.setHint("Enter Author Name");
			activityNameEdTxt.setVisibility(View.GONE);
			// Re-points activityNameEdTxt at the book title field. The final copy made after the
			// switch captures this, so Save reads the visible field.
			activityNameEdTxt = (EditText)findViewById(R.id.book_title_edtxt);
			activityNameEdTxt.setVisibility(View.VISIBLE);
			LinearLayout row = (LinearLayout)findViewById(R.id.cost_row);
			row.setVisibility(View.GONE);
			TextView photoView = (TextView)findViewById(R.id.addphototxt);
			photoView.setVisibility(View.GONE);
			RadioGroup radioGrp = (RadioGroup)findViewById(R.id.book_owner_rdgrp);
			radioGrp.setVisibility(View.VISIBLE);
			break;
		case 0:
			adapterData = dbMgr.getAllAreas();
			autoCompleteTextView.setVisibility(View.GONE);
			areaSpinner.setVisibility(View.VISIBLE);
			// This local adapter shadows the adapter field, which stays untouched.
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_item_list,adapterData);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);			
			areaSpinner.setAdapter(adapter);			
			break;
		default:
			autoCompleteTextView.setHint("Category");
			autoCompleteTextView.setText(this.activeTask.getName());
			autoCompleteTextView.setEnabled(false);			
			LinearLayout fb_share_row = (LinearLayout)findViewById(R.id.rate_share_row);
			fb_share_row.setVisibility(View.GONE);				
			if (activePlanType == 13){
				activityNameEdTxt.setVisibility(View.GONE);
				ntwrthActNames.setVisibility(View.VISIBLE);
				List<TaskActivity> ntwrthActs = this.dbMgr.getAllActivitiesByPlanType(activePlanType, this.activeTask.getCategory());
				ArrayAdapter<TaskActivity> ntwrthActsAddapter;
				// A null or empty list leaves the name field with no adapter, so it offers no
				// suggestions.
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
				if (this.activeTask.getCategory() == 5L){
					findViewById(R.id.networth_pic_row).setVisibility(View.VISIBLE);					
					detailsTxt.setVisibility(View.GONE);
					findViewById(R.id.current_value).setVisibility(View.GONE);
					findViewById(R.id.tglbtn_row).setVisibility(View.GONE);
				}
				else{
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
				addVendorTxt.setVisibility(View.VISIBLE);				
				findViewById(R.id.add_remarks_act).setVisibility(View.GONE);
			}
			remarksEdTxt.setVisibility(View.VISIBLE);
			break;
		}		
					
		// Must come after the switch so it captures any re-pointed name field.
		final EditText activityName = activityNameEdTxt;
		RatingBar ratingBar = (RatingBar)findViewById(R.id.ratingBar1);		
		final RadioButton isOwned = (RadioButton)findViewById(R.id.book_owned);		
		final RadioButton isBorrowed = (RadioButton)findViewById(R.id.book_borrowed);
		TextView viewHeader = (TextView)findViewById(R.id.viewheader);
		String headerMsg = "";
		ImageView pictureView;
		TextView addPhotoTxt;
		if (this.planTypes != PlanTypeEnum.PlanTypes.NETWORTH){
			pictureView = (ImageView)findViewById(R.id.act_picture);
			addPhotoTxt = (TextView)findViewById(R.id.addphototxt);			
		}
		else{
			pictureView = (ImageView)findViewById(R.id.act_picture_networth);
			addPhotoTxt = (TextView)findViewById(R.id.addphototxt_networth);			
		}
				
		// A nonzero parent selects edit mode and fills the fields from activeTaskActivity.
		if (parent != 0){			
			headerMsg = setViewHeader(headerMsg, "Edit");
			if (activePlanType != 13){
				viewHeader.setText(headerMsg);
			}
			else{
				viewHeader.setText(this.activeTask.getName() + " - " + headerMsg);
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
			// A cost of zero or less leaves the cost field empty.
			if (cost > 0){
				if (activePlanType != 13){
					activityCostEdTxt.setText(Long.toString(cost));
				}
				else{
					currentValueEdTxt.setText(Long.toString(cost));
				}
			}			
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
			pictureView.setImageResource(this.planTypes.imageCamera);
			// Plan type 9 never loads a stored picture. Other types show a thumbnail only for a
			// non-empty path, and then hide the add-photo text.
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
			this.activeTaskActivity = new TaskActivity();
			headerMsg = setViewHeader(headerMsg, "New");
			if (this.planTypes == PlanTypeEnum.PlanTypes.NETWORTH){
				viewHeader.setText(this.activeTask.getName() + " - " + headerMsg);
			}
			else{
				viewHeader.setText(headerMsg);
			}
			pictureView.setImageResource(this.planTypes.imageCamera);
		}	
		
		if (activePlanType != 13){
			setActivityDateWithCurrentDate(this.activeTaskActivity);
		}
		// An incomplete activity outside type 13 shows its date. Otherwise the completion time is
		// shown, and for type 13 the date goes to the reminder text instead.
		if (!this.activeTaskActivity.isComplete() && activePlanType != 13){
			dateTimeTxt.setText(this.activeTaskActivity.getDate());
		}else{
			dateTimeTxt.setText(this.activeTaskActivity.getCompletetime());
			if (activePlanType == 13 && this.activeTaskActivity.getDate() != null && !this.activeTaskActivity.getDate().trim().equals("")){
				((TextView)findViewById(R.id.remindertxt)).setText(this.activeTaskActivity.getDate());
			}
		}		
		
		TextView saveBtn = (TextView) findViewById(R.id.save_activity);		
		// Final aliases so the click listener below can read these fields.
		final EditText text = currentValueEdTxt;
		final EditText text1 = remarksEdTxt;
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {				
				String spinnerItem = autoCompleteTextView.getText().toString();
				Log.w(this.toString(), "the selected spinner item is: " + spinnerItem);
				String actName;
				if (FullscreenActivity.this.planTypes != PlanTypeEnum.PlanTypes.NETWORTH){
					actName = activityName.getText().toString();
				}
				else{
					actName = ntwrthActNames.getText().toString();
				}
				long cost;
				if (activePlanType != 13){
					cost = CommonUtils.getLongFromString(activityCostEdTxt.getText().toString());
				}
				else{
					cost = CommonUtils.getLongFromString(text.getText().toString());
				}
				String remarks;
				// Types 0 and 9 do not show the remarks field, so they keep the remarks already
				// held on activeTaskActivity.
				if (FullscreenActivity.this.planTypes.planType == 0 || FullscreenActivity.this.planTypes.planType == 9){
					remarks = FullscreenActivity.this.activeTaskActivity.getRemarks();
				} else {
					remarks = text1.getText().toString();
				}
				TaskActivity activity = new TaskActivity();
				activity.setName(actName);
				activity.setSarbajanin(true);
				activity.setPlanType(FullscreenActivity.this.planTypes.planType);
				// The task's master id goes into category, and the task's own category goes into
				// actCategory.
				activity.setCategory(FullscreenActivity.this.activeTask.getMasterId());
				activity.setActCategory(FullscreenActivity.this.activeTask.getCategory());
				if (activePlanType == 9){
					activity.setAuthor(spinnerItem);
					activity.setOwned(isOwned.isChecked());
				}
				else if (activePlanType == 0) {
					String spinnerItem1 = (String) areaSpinner.getSelectedItem();
					Log.w(this.toString(), "spinner item is: " + spinnerItem1);
					activity.setArea(spinnerItem1);
				}
				// createDefaultActivity replaces the local object, so every setter after this
				// block must follow it. If the held activity has no master id (zero or less), the
				// new row becomes its own master.
				if (isNew){
					activity = dbMgr.createDefaultActivity(activity);
					if (FullscreenActivity.this.activeTaskActivity.getMasterId() <= 0){
						activity.setMasterId(activity.getId());
					} else {
						activity.setMasterId(FullscreenActivity.this.activeTaskActivity.getMasterId());
					}
				}				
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
				// Only the change in cost is passed on. If the held cost was 500 and the field now
				// reads 800, 300 is passed; if it drops to 200, -300 is passed.
				cost = cost - FullscreenActivity.this.activeTaskActivity.getCost();
				onSaveActivity(isNew, view, cost, activity, false);
				
			}
		});		
		// Read once while the view is built. The listener below keeps this value until the view is
		// built again.
		final long vendorId = this.activeTaskActivity.getVendorId();
		if (vendorId > 0){
			addVendorTxt.setText("Vendor");
		}
		addVendorTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {				
				// Copies the field values into activeTaskActivity first, so edits survive the
				// switch to the vendor views.
				captureActivityData();
				TaskActivity vendorActivity;				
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
					// With no default vendor activities of category 2, the new-vendor details view
					// opens directly.
					List<TaskActivity> defaultVendorActivities = FullscreenActivity.this.dbMgr.getDefaultActivitiesByCategory(FullscreenActivity.this.planTypes.planType, 2L);
					if (defaultVendorActivities != null && !defaultVendorActivities.isEmpty()){
						showVendorSelectView(view, defaultVendorActivities);
					}
					else{
						showVendorActivityDetailsView(R.id.new_vendor, vendorActivity);
					}
				}
			}
		});
		// A step of 1 limits ratings to whole stars.
		ratingBar.setStepSize(1.0f);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, 	boolean fromUser) {
			onSetRating(ratingBar, rating, FullscreenActivity.this.activeTaskActivity, false);
			}
		});
		
		TextView shareBtn = (TextView) findViewById(R.id.share);
		if (this.planTypes == PlanTypeEnum.PlanTypes.NETWORTH){
			shareBtn.setVisibility(View.GONE);
		}
		
		// The listener is set even when the button is hidden for NETWORTH.
		shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				if (FullscreenActivity.this.activeTaskActivity.isComplete()){
					FacebookMgr.PendingAction fbAction = FacebookMgr.PendingAction.POST_STATUS_UPDATE;
					FacebookMgr.FB_POST_TYPE fbPostType = FacebookMgr.FB_POST_TYPE.ACT_STATUS_DETAILS;
					// Any non-null path, even an empty one, selects a photo post.
					if (FullscreenActivity.this.activeTaskActivity.getAssoFilePath() != null){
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
		this.adFrameworkMgr.showStickeezAd();
	}	
	
	/**
	 * Loads the account details stored under the current activity's id, or starts blank ones. The
	 * fields are prefilled only for a stored record (id above zero), and the unit value and count
	 * only when positive.
	 */
	public void onCalculateNetWorthCost (final View view){
		LayoutInflater factory = getLayoutInflater();
		View stockInfo = factory.inflate(R.layout.stock_info_dialog, null, false);
		final EditText unitVal = (EditText)stockInfo.findViewById(R.id.unit_value);
		final EditText numUnits = (EditText)stockInfo.findViewById(R.id.num_units);
		final EditText symbol = (EditText)stockInfo.findViewById(R.id.symbol);
		final AccountDetails dbAccDetails = this.dbMgr.getAccDetailsByParentId(this.activeTaskActivity.getId());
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
				// The quote lookup runs only for premium users, and a blank symbol does nothing.
				// Other users get a message and the upgrade flow.
				if (PreferenceUtils.isPremiumUser(getApplicationContext())){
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
		// Save gets a null listener here and a real one after show(). That way a click does not
		// close the dialog by itself; the dialog closes only through cancel(). getButton returns
		// the button only after show().
		final AlertDialog builder = new AlertDialog.Builder(this).setTitle("Compute Asset Value")
				.setCancelable(false).setView(stockInfo)
				.setPositiveButton("Save", null)							                    
				.setNegativeButton("Cancel",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                }).show();
		builder.getButton(AlertDialog.BUTTON_POSITIVE)
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				details.setUnitVal(CommonUtils.getFloatFromString(unitVal.getText().toString().trim()));
				details.setNumUnits(CommonUtils.getLongFromString(numUnits.getText().toString().trim()));
				details.setSymbol(symbol.getText().toString());
				// Must be read before captureActivityData, which for NETWORTH overwrites the cost
				// from the current_value field.
				long actPreviousCost = activeTaskActivity.getCost();
				captureActivityData();
				// The product is cut toward zero. For example, 12.5 per unit times 3 units gives
				// 37.5, stored as 37.
				activeTaskActivity.setCost((long) (details.getUnitVal() * details.getNumUnits()));	
				// The stored row is deleted and the id reset to -1, so details no longer refers to
				// the deleted row when passed on.
				if (details.getId() > 0){
					dbMgr.delAccDetails(details.getId());
					details.setId(-1L);
				}
				createAccountdetails(details, null, null, null, null, null, null, actPreviousCost, view, true);
				builder.cancel();
			}
		});		
	}
	
	/**
	 * Copies the visible field values back into activeTaskActivity, using the same view ids that
	 * showActivityDetailsView shows. It reads views directly, so it only works while activity_view
	 * is the content view.
	 */
	private void captureActivityData(){
		EditText activityNameEdTxt = (EditText)findViewById(R.id.activity_name_edtxt);
		EditText remarksEdTxt;
		// The BHELKI and DURGA_PUJA branches leave remarks and cost untouched.
		if (this.planTypes == PlanTypeEnum.PlanTypes.BHELKI){
			activityNameEdTxt = (EditText)findViewById(R.id.book_title_edtxt);
			AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.author);
			activeTaskActivity.setAuthor(autoCompleteTextView.getText().toString());
			RadioButton isOwned = (RadioButton)findViewById(R.id.book_owned);
			activeTaskActivity.setOwned(isOwned.isChecked());
		}
		else if (this.planTypes == PlanTypeEnum.PlanTypes.DURGA_PUJA){
			Spinner areaSpinner = (Spinner) findViewById(R.id.areaspinner);
			activeTaskActivity.setArea((String) areaSpinner.getSelectedItem());
		}
		else{
			if (this.planTypes != PlanTypeEnum.PlanTypes.NETWORTH){
				remarksEdTxt = (EditText)findViewById(R.id.act_remarks_edtxt);
			}
			else{
				remarksEdTxt = (EditText)findViewById(R.id.act_remarks_edtxt_networth);			
			}
			activeTaskActivity.setRemarks(remarksEdTxt.getText().toString());
			if (this.planTypes == PlanTypeEnum.PlanTypes.NETWORTH){
				// For NETWORTH the cost is always read from current_value, whatever the category.
				activeTaskActivity.setCost(CommonUtils.getLongFromString(((EditText)findViewById(R.id.current_value)).getText().toString()));
			}	
		}
		// NETWORTH takes the name from the auto-complete field; every other type takes it from the
		// name field picked above.
		if (this.planTypes != PlanTypeEnum.PlanTypes.NETWORTH){
			activeTaskActivity.setName(activityNameEdTxt.getText().toString());	
		}
		else{
			activeTaskActivity.setName((((AutoCompleteTextView) findViewById(R.id.networth_acts_name)).getText().toString()));
		}
	}		
}

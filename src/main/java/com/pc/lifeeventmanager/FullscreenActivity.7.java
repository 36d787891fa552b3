package com.pc.lifeeventmanager;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.pc.lifeeventmanager.db.Plan;
import com.pc.lifeeventmanager.db.PlannerDBAccessMgr;
import com.pc.lifeeventmanager.db.Task;
import com.pc.lifeeventmanager.db.TaskActivity;
import com.pc.lifeeventmanager.mgr.FacebookMgr;
import com.pc.lifeeventmanager.mgr.ListDataMgr;
import com.pc.lifeeventmanager.util.CommonUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen for one plan's task: it lists the task's activities and opens guest and vendor editors.
 * The category checks below treat 1 as a guest list and 2 as the vendor task.
 */
public class FullscreenActivity extends FragmentActivity {
 	
	private Task activeTask;
	private Plan activePlan;
	private PlannerDBAccessMgr dbMgr;
	private PlanTypeEnum.PlanTypes planTypes;
	
	private TaskActivity activeTaskActivity;
	private ListDataMgr listDataMgr;
	private ListView listView;
 	
	public void showActivityListView(View view){
    	// Reload the task first so guest count and budgets reflect any writes made by the editor
    	// that called this.
    	activeTask = dbMgr.getTask(activeTask.getId());
	    List<TaskActivity> activities= dbMgr.getActivities(activeTask.getId());
	    List<Map<String, Object>> data = listDataMgr.getActivityData(activities, planTypes, activeTask.getCategory());
	    
	    long taskCategory = activeTask.getCategory();
	    int activityCount = 0;
	    // Guest lists count guests, not rows. Three guests with two extra each show 9 while
	    // holding 3 rows.
	    if(taskCategory != 1L){
		    activityCount = activities.size();
		    showActivities(data, activityCount);
	    }else{
	    	//'Guest list shows the total guest count
	    	activityCount = activeTask.getTotalGuestCount();
	    	// Only an empty, non-null guest list jumps straight to the contact picker. A null list
	    	// falls through to the normal list screen.
	    	if(activities != null && activities.isEmpty()){
	    		showActivitySelectView(view);
	    	}else{
	    		showActivities(data, activityCount);
	    	}
	    }
    }

	/**
	 * Rebuilds the whole content view, so every view looked up here belongs to the list layout.
	 */
	private void showActivities(List<Map<String, Object>> data, final int activityCount) {
    	setContentView(R.layout.list_activites);
    	TextView headerText = (TextView) findViewById (R.id.planheader);
    	TextView activityRemainingTaskBudgetHeaderTxt = (TextView) findViewById(R.id.remaining_budget_task);
		headerText.setText(activePlan.getName());
		
	    SimpleAdapter sAdap;
		sAdap = new SimpleAdapter (FullscreenActivity.this, data,
			   R.layout.list_activity_detail_layout, new String[] {"itemIcon", "itemname","itemdesc" },
			   new int[] { R.id.actIcon, R.id.actname,R.id.actdesc });
		listView = (ListView) findViewById(R.id.listActivityView);
		listView.setAdapter(sAdap);
		
		TextView headerView = (TextView) findViewById(R.id.act_viewheader);
		String headermsg = "";
		long taskCategory = activeTask.getCategory();
		// The vendor list is read-only here. Add, remove and create controls are hidden and only
		// the back button is shown.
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
		
		if(activityCount > 0){
			// The count is written into the header before the plural suffix is added, so the
			// pluralising step sees the number.
			headermsg += activityCount	;	
			headermsg = setViewHeader(headermsg, "");
			headermsg = setHeaderForMultipleItems(activityCount, headermsg);
		}else{
			headermsg +="Click Add or New";
		}	
		headerView.setText(headermsg);
		//on clicking an item
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
			public void onItemClick(AdapterView<?> parent, final View view,
		       int position, long id) {
		    	// Each row map carries its TaskActivity under the key "item". Rows without one are
		    	// ignored.
		    	TaskActivity activity = (TaskActivity) ((Map<String, Object>)listView.getItemAtPosition(position)).get("item");
		    	
		    	if(activity!=null){
		    		activeTaskActivity = activity;

		    		// The category is read from the task shown at click time. The vendor branch
		    		// below may replace activeTask, so later clicks use the replaced task.
		    		switch ((int)activeTask.getCategory()) {
					case 2:
						// In the vendor list the row's vendor id points to another activity. That
						// activity and its parent task become active before the editor opens.
						activeTaskActivity = dbMgr.getActivity(activity.getVendorId());
						activeTask = dbMgr.getTask(activeTaskActivity.getTaskParentId());
		    			// The view id passed on is later compared with new_vendor, add_vendors and
		    			// select_vendors to choose between create, edit and select.
		    			showVendorActivityDetailsView(view.getId(), activity);
						break;
					case 1:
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
				// activityCount is the value captured when the list was built. Changes made
				// afterwards are not seen until the list is rebuilt.
				if(activityCount >0){
	    			onClickPostStatusUpdate(FacebookMgr.PendingAction.POST_STATUS_UPDATE, FacebookMgr.FB_POST_TYPE.ACT_LIST, null);
				}else{
					Toast.makeText(FullscreenActivity.this, "Pandal list is empty", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * A count above 1 turns "Activity" into "Activitie" and appends "s" to the whole message. With
	 * a count of 3, a header ending in "Activity" ends in "Activities". A count of 1 leaves it
	 * unchanged.
	 */
	private String setHeaderForMultipleItems(int activityCount, String headermsg) {
		String msg = headermsg;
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
		Map<Long, String> unalloactedContacts = CommonUtils.getAllContacts(getApplicationContext());
		if(unalloactedContacts == null || unalloactedContacts.isEmpty()){
			Toast.makeText(this, "No contacts found", Toast.LENGTH_SHORT).show();
		}else{
			
			if(planTypes != PlanTypeEnum.PlanTypes.NETWORTH){
				
				List<Long> allocatedMasterIds = dbMgr.getAllContactsId(activeTask.getId());
				// The long id is boxed to Long when passed to remove, so it matches the map's Long
				// keys.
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
	
	private void showContactCard(View view, TaskActivity taskActivity) {
		//'Invoke contact card view on the selected person
		long contactID = taskActivity.getMasterId();
			
		//'for NW need to get vendorID 
		if(planTypes == PlanTypeEnum.PlanTypes.NETWORTH){
			// NETWORTH activities keep the contact id in the vendor id field instead of the master
			// id.
			contactID = taskActivity.getVendorId();
		}
		
		if(contactID >0){
			Intent intent = new Intent(Intent.ACTION_VIEW);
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
		
		// Existing guests are prefilled. New ones start from a fresh TaskActivity, which replaces
		// activeTaskActivity before the date handling below.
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
		// Completed guests show their completion time, others their planned date.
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
				
				int addnlGuest = (int)CommonUtils.getLongFromString(addnlGuests.getText().toString());
				
				//Find cost difference to update task budget
				long totalGuestCost = guestCost(addnlGuest);
				// The cost difference and the guest delta in the edit call must use the old
				// activeTaskActivity. It is replaced further down once the edit succeeds.
				long costDifference = totalGuestCost - activeTaskActivity.getCost();
				
				
				TaskActivity actvt = new TaskActivity();
				actvt.setName(guestName.getText().toString());
				actvt.setPlanType(planTypes.planType);
				actvt.setCategory(activeTask.getMasterId());
				actvt.setActCategory(activeTask.getCategory());
				
				//'persist in database
				if(isNew){
					// New guests get a default database record first, so the fields set below go
					// onto an object that already has an id.
					actvt = dbMgr.createDefaultActivity(actvt);
				}
				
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
				
				if(isNew){
					List<TaskActivity> activities = new ArrayList<TaskActivity>();
					activities.add(actvt);
					activities = dbMgr.addActivities(activities, activeTask.getId(), activeTask.getCategory());
					// If addActivities returns nothing, actvt stays the default record and
					// activeTaskActivity is not updated.
					if(activities != null && !activities.isEmpty()){
						actvt = (TaskActivity) activities.get(0);
						activeTaskActivity = actvt;
					}
					dbMgr.setCompleteStatusActivity(actvt, actvt.isComplete());
				}else{
					actvt.setId(activeTaskActivity.getId());
					actvt.setTaskParentId(activeTaskActivity.getTaskParentId());
					// The third argument is the change in extra guests. Going from 2 to 5 passes
					// 3.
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
					
					if(planTypes != PlanTypeEnum.PlanTypes.NETWORTH){
						// The overspend is passed as a positive amount. A remaining budget of -250
						// passes 250.
						showCostIsGreaterDialog(-activeTask.getRemainingTaskBudget(), 1);
					}
				}
				
				showActivityListView(v);
			}
			
			
			
		});	
	}	

	private void showVendorActivityDetailsView(final int viewId, final TaskActivity vendorActivity) {
		setContentView(R.layout.vendor_view);
		TextView planHeader = (TextView) findViewById(R.id.planheader);
		planHeader.setText(activePlan.getName());
		
		//'check for vendor task
		List<Task> tasks = dbMgr.getTasksByCategory(activePlan.getId(), 2L);
		Task vendorTask;
		if(tasks != null && !tasks.isEmpty()){
			Log.w(this.toString(), "got vendor task");
			vendorTask = tasks.get(0);
		}else{
			vendorTask = null;
			Log.w(this.toString(), "vendor task was set to null");
		}
		// Final copy so the click listeners below can capture it.
		final Task vendorTaskTmp = vendorTask;
		
		TextView vendorCategoryTxt = (TextView) findViewById(R.id.categoryTxt);
		vendorCategoryTxt.setText(activeTask.getName());
		
		final EditText vendorNameEdTxt = (EditText) findViewById(R.id.vendor_name_edtxt);
		final EditText amountPaidEdTxt = (EditText) findViewById(R.id.vendor_amt_paid);
		TextView activityCostTxt = (TextView) findViewById(R.id.vendor_cost);
		activityCostTxt.setText("Cost " + activeTaskActivity.getCost());
		final RatingBar vendorRatingBar = (RatingBar) findViewById(R.id.vendor_ratingBar);
		final EditText vendorAreaEdTxt = (EditText ) findViewById(R.id.vendor_area);
		
		
		// A new vendor opens with empty fields. All other entry points prefill from the given
		// activity.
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
				long paidAmnt = CommonUtils.getLongFromString(amountPaidEdTxt.getText().toString());
				long activityCost = activeTaskActivity.getCost();
				// Paying more than the cost asks first. A cost of 500 with 650 paid passes 150 to
				// the dialog. Otherwise the vendor is saved directly.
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
				// Deleting is allowed only when an existing vendor is being edited. The parent
				// activity's vendor link is cleared with a zero cost change.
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
				// A vendor that already has an id or a master contact opens its contact card.
				// Otherwise the user picks a vendor from contacts.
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
		
		// Whole stars only.
		vendorRatingBar.setStepSize(1f);
		vendorRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

				View view = ratingBar;
				long oldRating = vendorActivity.getRating();
				TaskActivity vendor= vendorActivity;
				// A rating below 1 is taken to mean the vendor has no stored record yet. It is
				// saved first so the rating lands on the saved copy.
				if(oldRating <1){
					
					//Save vendor before rating
					vendor = saveVendor(viewId, vendor, vendorTaskTmp, vendorCategoryTxt, vendorNameEdTxt,
							amountPaidEdTxt, vendorAreaEdTxt, view);	//'Retain saved vendor
				}
				
				onSetRating(ratingBar, rating, vendor, true);
				
				//Re-save rating
				if(oldRating <1){
					
					// After the first rating, the saved vendor is linked back to the active
					// activity and written again with no cost change.
					vendor.setVendorId(activeTaskActivity.getId());
					dbMgr.editActivity(vendor, 0L);	//'Pass cost difference as 0
				}
			
			}
		});
		
	}
	
	/**
	 * The view id decides the path. new_vendor creates a contact record that is its own master.
	 * select_vendors reuses the chosen master. add_vendors edits in place, keeping id, master and
	 * parent. Every other id adds a new record to the vendor task.
	 */
	private TaskActivity saveVendor(final int viewId,
			final TaskActivity vendorActivity, final Task vendorTaskTmp,
			TextView vendorCategoryTxt, EditText vendorNameEdTxt,
			EditText amountPaidEdTxt, EditText vendorAreaEdTxt, View view) {
		String vendorType = vendorCategoryTxt.getText().toString(); 
		long costDifference = 0;
		TaskActivity actvt = new TaskActivity();
		actvt.setName(vendorNameEdTxt.getText().toString());
		actvt.setCategory(activeTask.getMasterId());
		actvt.setPlanType(planTypes.planType);
		actvt.setVendorType(vendorType);
		actvt.setActCategory(vendorTaskTmp.getCategory());
		actvt.setArea(vendorAreaEdTxt.getText().toString());
		
		//'Create vendor contact when new vendor is selected
		if(viewId == R.id.new_vendor){
			actvt = dbMgr.createDefaultActivity(actvt);
			actvt.setMasterId(actvt.getId());
		}else if (viewId == R.id.select_vendors){
			actvt.setMasterId(vendorActivity.getMasterId());
		}
		
		//'save paid amount
		actvt.setPaidAmount(CommonUtils.getLongFromString(amountPaidEdTxt.getText().toString()));
		actvt.setRating(vendorActivity.getRating());
		
		actvt.setDate(activeTaskActivity.getDate());
		actvt.setComplete(activeTaskActivity.isComplete());
		actvt.setCompletetime(activeTaskActivity.getCompletetime());
		actvt.setRemarks(vendorActivity.getRemarks());
		
		//'Do the vendor mapping only when not editing an existing vendor
		if(viewId != R.id.add_vendors){

			List<TaskActivity> activities = new ArrayList<TaskActivity>();
			activities.add(actvt);
			// Takes the first returned element as the stored copy. Its id becomes the active
			// activity's vendor link.
			activities = dbMgr.addActivities(activities, vendorTaskTmp.getId(), activeTask.getCategory());
			actvt = (TaskActivity) activities.get(0);
			Log.w(toString(), "Id of vendor activity and new vendor activity is: " + actvt.getId() + " and " + actvt.getId());
			activeTaskActivity.setVendorId(actvt.getId());	
			
		}else{
			actvt.setId(vendorActivity.getId());
			actvt.setMasterId(vendorActivity.getMasterId());
			actvt.setTaskParentId(vendorActivity.getTaskParentId());
			if(dbMgr.editActivity(actvt, 0L) > 0){};
		}
		
		// The cost difference is always 0 on this path.
		createActivityImplicitly(view, costDifference);
		return actvt;
	}


	
	public void onSearchArea(View view){
		Toast.makeText(this, "To be implemented", Toast.LENGTH_SHORT).show();
	}
}

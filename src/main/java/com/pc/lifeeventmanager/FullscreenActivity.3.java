package com.pc.lifeeventmanager;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.pc.lifeeventmanager.db.Plan;
import com.pc.lifeeventmanager.db.PlannerDBAccessMgr;
import com.pc.lifeeventmanager.db.Task;
import com.pc.lifeeventmanager.db.TaskActivity;
import com.pc.lifeeventmanager.mgr.ListDataMgr;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A single activity swaps whole layouts with setContentView. The active plan, task and activity
 * fields carry the selection from one layout to the next.
 */
public class FullscreenActivity extends FragmentActivity {

	private PlanTypeEnum.PlanTypes planTypes;
	
	private PlannerDBAccessMgr dbMgr;
	private ListDataMgr listDataMgr;
	
	private Plan activePlan;
	private Task activeTask;
	private TaskActivity activeTaskActivity;
		
	private ListView listView;
	/**
	 * This is reassigned whenever a list uses an ArrayAdapter. The filter menu and the vendor save
	 * button read it.
	 */
	private ArrayAdapter adapter;


	/**
	 * The text is appended to whatever the view already holds, so call this only on a freshly
	 * inflated layout, as showTasks does after setContentView. Plan type 9 hides the budget and
	 * the edit button instead. A non-empty msg shows "remaining/budget", and an empty one shows
	 * only the remaining value.
	 */
	private void setRemainingBudgetHeader(long budget, long remainingBudget, String msg, TextView remainingBudgetTextView ) {
		String s = " Budget ";
		if(planTypes == PlanTypeEnum.PlanTypes.NETWORTH) {
			s = " Networth ";
		}
		if (planTypes.planType != 9) {
			if (!msg.equals("")) {
				remainingBudgetTextView
						.setText(msg + s + remainingBudgetTextView.getText()
								+ remainingBudget + "/" + budget);
			} else {
				remainingBudgetTextView
						.setText(msg + s + remainingBudgetTextView.getText()
								+ remainingBudget);
			}
		} else {
			remainingBudgetTextView.setVisibility(View.GONE);
			View editBtn = findViewById(R.id.editplan);
			if(editBtn != null) {					
				editBtn.setVisibility(View.GONE);			
			}
			if(msg.equals("Task")) {
				TextView taskDetailsHeader = (TextView) findViewById(R.id.act_viewheader);			
				taskDetailsHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				taskDetailsHeader.setOnClickListener(null);
			}
			
		}
	}

	private void showTaskHomeView() {
		// Get the latest data from Plan and Task tables
		activePlan = dbMgr.getPlan(activePlan.getId());
		List<Task> tasks = dbMgr.getTasks(activePlan.getId());
		tasks = getAllNonVendorTasks(tasks);
		if(planTypes.planType == 0) {
			planTypes.activityViewHeader = "Pandals";
		} else {
			planTypes.activityViewHeader = "Items";
		}
		showTasks(tasks, false);
	}
		
	
	private void showTasks(final List<Task> tasks, final boolean isEdit) {
		setContentView(R.layout.list_tasks);

		TextView activePlanRemainingBudgetTxt = (TextView) findViewById(R.id.remaining_budget_header);
		TextView planHeaderText = (TextView) findViewById(R.id.planheader);	
		TextView subHeaderText = (TextView) findViewById(R.id.list_task_header);
		planHeaderText.setText(activePlan.getName());

		// The second value is the budget minus getRemaining(), so a budget of 1000 with
		// getRemaining() of 300 shows "700/1000".
		setRemainingBudgetHeader(activePlan.getBudget(),
				(activePlan.getBudget() - activePlan.getRemaining()), "Plan",
				activePlanRemainingBudgetTxt);

		listView = (ListView) findViewById(R.id.listTaskView);
		if (isEdit) {
			subHeaderText.setText(planTypes.taskListHeader + " - Select to Edit");
			adapter = new ArrayAdapter<Task>(this, android.R.layout.simple_list_item_single_choice, tasks);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setAdapter(adapter);
			
			((LinearLayout)findViewById(R.id.non_edittask_items)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.edittask_items)).setVisibility(View.VISIBLE);
		} else {
			subHeaderText.setText(planTypes.taskListHeader);
			final List<Map<String, Object>> planList = listDataMgr.getTasksData(tasks, planTypes);

			SimpleAdapter simpleAdapter = new SimpleAdapter(this, planList,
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
				if(isEdit) {
					selectedTask = (Task)listView.getItemAtPosition(position);
				} else {
					// Non-edit rows are maps from listDataMgr with the Task stored under "item",
					// while edit rows are the Task objects themselves.
					Map<String, Object> map = (Map<String, Object>)listView.getItemAtPosition(position);
					selectedTask = (Task)map.get("item");
				}
				
				if (selectedTask != null) {
					activeTask = selectedTask;
					long category = activeTask.getCategory();
					// Category 1 wins over plan type 9, so a guest task on a type 9 plan still
					// gets "Guests".
					if(category == 1 || planTypes.planType == 9) {
						if(category == 1){
							planTypes.activityViewHeader = "Guests";
						} else {
							planTypes.activityViewHeader = "Books";
						}						
					}
					if(isEdit) {
						// This branch runs only when isEdit is true, so the second argument is
						// always false.
						newTask(view, !isEdit);
					} else {
						showActivityListView(view);
					}
					
				}
			}
		});
		
		View editBtn = findViewById(R.id.edit_task);
		editBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Edit mode is never entered with an empty task list.
				if(tasks != null && !tasks.isEmpty()) {
					showTasks(tasks, true);
				} else {
					Toast.makeText(FullscreenActivity.this, "No Taks to Edit", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		View editCancelTxt = (View) findViewById(R.id.edittask_cancel);
		editCancelTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel redraws from the captured list without reloading it from the database.
				showTasks(tasks, false);				
			}
		});
	}	

	public void onSelectNetworthContact(View view) {
		
		// This runs first, while the current layout is still on screen, because both branches
		// below replace it.
		captureActivityData();
		
		// A vendor id of zero or less means no contact is linked yet. The edit button always
		// reopens the picker.
		if(activeTaskActivity.getVendorId() <= 0 || view.getId() == R.id.ntwrth_cntct_edit) {
			List<TaskActivity> activities = getTaskActivityFromContacts();
			showVendorSelectView(view, activities);
		} else {
			showContactCard(view, activeTaskActivity);
		}
	}
	
	public void showActivitySelectView(View view) {
		
		String subHeaderMsg = activeTask.getName() + " - ";
		TextView activitySearchViewHeader = null;
		List<TaskActivity> activities = null;
		// The rem_act button opens remove mode, and any other view opens add mode.
		if (view.getId() != R.id.rem_act) {
			setContentView(R.layout.list_search_activites);
			listView = (ListView) findViewById(R.id.listActivitySearchView);
			TextView headerText = (TextView) findViewById(R.id.planheader);
			headerText.setText(activePlan.getName());
			
			activitySearchViewHeader = (TextView) findViewById(R.id.act_search_header);
			subHeaderMsg = setViewHeader(subHeaderMsg, "Add");
		
			TextView filterButton = (TextView) findViewById(R.id.filter_activity);
			registerForContextMenu(filterButton);
			if(planTypes.planType != 0) {
				filterButton.setVisibility(View.GONE);
			}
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
			subHeaderMsg = setViewHeader(subHeaderMsg, "Remove");
			
			List<TaskActivity> allActivities = dbMgr.getActivities(activeTask.getId());
			activities = new ArrayList<TaskActivity>();

			for (TaskActivity activity : allActivities) {
				// Completed activities can be removed only on NETWORTH plans.
				if(planTypes != PlanTypeEnum.PlanTypes.NETWORTH) {
					if (!activity.isComplete()) {
						activities.add(activity);
					}					
				} else {
					activities.add(activity);
				}
			}
		}
		
		subHeaderMsg = setHeaderForMultipleItems(activities.size(), subHeaderMsg);
		activitySearchViewHeader.setText(subHeaderMsg);
		
		TextView headerText = (TextView) findViewById(R.id.planheader);
		headerText.setText(activePlan.getName());
		
		// With nothing to list, the user gets a toast and goes back to the activity list.
		if (activities != null && !activities.isEmpty()) {
			adapter = new ArrayAdapter<TaskActivity>(this, android.R.layout.simple_list_item_multiple_choice, activities);	
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listView.setAdapter(adapter);
	
		} else {
			Toast.makeText(FullscreenActivity.this, "Nothing to Select", Toast.LENGTH_SHORT).show();
			showActivityListView(view);
		}

	}	
	
	private String setViewHeader(String subHeaderMsg, String action) {		
		String s1 = subHeaderMsg + action;
		// Category is checked before plan type. For example, "Cake - " with "Add" on a plan of
		// type 3 with task category 0 gives "Cake - Add Item".
		subHeaderMsg = (activeTask.getCategory() == 1) ? s1 + " Guest" : (activeTask.getCategory() == 2) ? s1 +" Vendor" : (planTypes.planType == 0) ? s1 + " Pandal" : (planTypes.planType == 9) ? s1 + " Book" : s1 + " Item";
		
		return subHeaderMsg;
	}

	private void showVendorSelectView(View view, List<TaskActivity> activities) {
		setContentView(R.layout.list_search_vendors);
		
		TextView headerText = (TextView) findViewById(R.id.planheader);
		headerText.setText(activePlan.getName());
		
		listView = (ListView) findViewById(R.id.listVendorView);		
		adapter = new ArrayAdapter<TaskActivity>(this,  android.R.layout.simple_list_item_single_choice, activities);				
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
		
		TextView newVendor = (TextView) findViewById(R.id.new_vendor);
		newVendor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {				
		    	// A blank activity opens the details view for a new vendor.
		    	showVendorActivityDetailsView(view.getId(), new TaskActivity());
			}
		});
		
		if(planTypes == PlanTypeEnum.PlanTypes.NETWORTH) {
			((TextView)findViewById(R.id.new_vendor)).setVisibility(View.GONE);						
			((TextView)findViewById(R.id.viewheader)).setText("Select Contact Person");			
		}
		
		TextView saveVendorsListToDBBtn = (TextView) findViewById(R.id.select_vendors);
		saveVendorsListToDBBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// In single-choice mode this is -1 when no row is checked.
				int checkedItemPosition = listView.getCheckedItemPosition();
				Log.w(this.toString(), "checked item position is: " + checkedItemPosition);
				
				if(checkedItemPosition > -1) {
					TaskActivity selectedVendorActivity = (TaskActivity) adapter.getItem(checkedItemPosition);
					// For NETWORTH the chosen contact is copied onto the current activity, and the
					// screen returns without opening vendor details.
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
			// Category 0 activities are kept for every task. Others are kept only when their
			// category matches the task's master id.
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
				// One unsaved activity is built per unallocated contact, with the contact id as
				// its master id. Cost is copied only for unit-cost tasks.
				TaskActivity taskActivity = new TaskActivity();
				taskActivity.setName(unAllocatedContacts.get(id));
				taskActivity.setMasterId(id);
				taskActivities.add(taskActivity);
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
		// "All" takes id 0 and areas are numbered from 1, so id 0 always means no area filter.
		menu.add(0, 0, 0, "All");

		// Lookup Activity Areas
		List<String> areas = dbMgr.getAllAreas();
		for (int index = 0; index < areas.size(); index++) {
			menu.add(0, index + 1, index + 1, areas.get(index));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// first save any items selected
		List<TaskActivity> selectedActivities = getSelectedActivities();
		if (!selectedActivities.isEmpty()) {
			dbMgr.addActivities(selectedActivities, activeTask.getId(),
					activeTask.getCategory());
		}

		String area = null;
		if (item.getItemId() == 0) {
			area = null;
		} else {
			// Any other item is filtered by its title, the area name itself.
			area = item.getTitle().toString();
		}
		List<TaskActivity> actList = listDataMgr
				.getAddActivityAreaFilterData(area, planTypes);
		// clear the adapter and add the elements
		adapter.clear();
		for (TaskActivity act : actList) {
			adapter.add(act);
		}
		listView.clearChoices();
		adapter.notifyDataSetChanged();
		return true;
	}

	public void createNewActivity(View view) {
		switch ((int) activeTask.getCategory()) {
		case 1: // guests management
			showGuestActivityDetailView(view, true);
			break;
		// Category 2 does nothing here.
		case 2: // vendors management
			break;

		default:
			showActivityDetailsView(view, true, 0);
		}

	}

}

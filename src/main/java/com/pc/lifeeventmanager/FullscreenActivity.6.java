package com.pc.lifeeventmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.pc.lifeeventmanager.db.Plan;
import com.pc.lifeeventmanager.db.PlannerDBAccessMgr;
import com.pc.lifeeventmanager.db.Task;
import com.pc.lifeeventmanager.db.TaskActivity;
import com.pc.lifeeventmanager.mgr.GraphViewMgr;
import com.pc.lifeeventmanager.mgr.ListDataMgr;
import com.pc.lifeeventmanager.util.CalendarUtils;
import com.pc.lifeeventmanager.util.CommonUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One activity that swaps whole layouts with setContentView. View references from one screen are
 * not valid after another is shown, and the active plan, task and category fields carry state from
 * screen to screen.
 */
public class FullscreenActivity extends FragmentActivity {
	private PlannerDBAccessMgr dbMgr;
	private ListDataMgr listDataMgr;
	private GraphViewMgr graphViewMgr;
	private Plan activePlan;
	private Task activeTask;
	private PlanTypeEnum.PlanTypes planTypes;
	private TaskActivity activeTaskActivity;
	private ListView listView;
	private ArrayAdapter adapter;
	private String activeCategory;

	/**
	 * isNew true creates a task in activePlan; false edits activeTask, which must then be set.
	 * planTypes must be set in both cases.
	 */
	private void newTask(View view, boolean isNew) {
		setContentView(R.layout.task_view);

		TextView viewHeader = (TextView) findViewById(R.id.planheader);
		viewHeader.setText(activePlan.getName());

		final TextView activePlanRemainingBudgetTxt = (TextView) findViewById(R.id.remaining_budget_header);
		setRemainingBudgetHeader(activePlan.getBudget(), activePlan.getRemaining(), "Plan", activePlanRemainingBudgetTxt);

		final EditText taskName = (EditText) findViewById(R.id.task_name_edtxt);
		EditText taskBudgetEdTxt = (EditText) findViewById(R.id.task_budget_edtxt);
		TextView remainingTxt = (TextView) findViewById(R.id.task_remaining);
		long remainingAllocationBudget = activePlan.getRemainingBudgetAllocation();
		remainingTxt.setText(new StringBuilder(remainingTxt.getText().toString()).append(remainingAllocationBudget).toString());
		EditText cost = (EditText) findViewById(R.id.task_cost_edtxt);
		EditText remarks = (EditText) findViewById(R.id.task_remarks);
		CheckBox perUnitChkBx = (CheckBox) findViewById(R.id.per_unit_chk_bx);
		TextView subHeader = (TextView) findViewById(R.id.viewheader);
		CheckBox taskCategoryChkBx = (CheckBox) findViewById(R.id.task_category_chkbx);

		// Plan type 9 never shows the category box; its tasks are saved with category 3.
		if (planTypes.planType == 9) {
			taskCategoryChkBx.setVisibility(View.GONE);
		}

		final LinearLayout costRow = (LinearLayout) findViewById(R.id.cost_row);

		final TextView taskDate = (TextView) findViewById(R.id.task_date);
		if (!isNew) {
			subHeader.setText("Edit Task");
			taskName.setText(activeTask.getName());

			if (planTypes != PlanTypeEnum.PlanTypes.NETWORTH) {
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
			if (activeTask.getCategory() == 1) {
				taskCategoryChkBx.setChecked(true);
				costRow.setVisibility(View.VISIBLE);
			}

		} else {
			subHeader.setText(new StringBuilder(subHeader.getText()).append(planTypes.planTypeName).toString());
		}

		// Applies to edits too, so a NETWORTH task never shows a category or date row.
		if (planTypes == PlanTypeEnum.PlanTypes.NETWORTH) {
			taskCategoryChkBx.setVisibility(View.GONE);
			taskDate.setVisibility(View.GONE);
		}

		final LinearLayout costRowRef = costRow;
		final EditText taskNameRef = taskName;
		final CheckBox taskCategoryChkBxRef = taskCategoryChkBx;
		final CheckBox perUnitChkBxRef = perUnitChkBx;
		final EditText costRef = cost;
		final EditText remarksRef = remarks;
		TextView saveBtn = (TextView) findViewById(R.id.save_task);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			// Kept on the listener, not reset per click. It stays 0 unless plan type 9 forces 3 or
			// the category box sets 1.
			long category = 0;

			public void onClick(View v) {
				if (planTypes.planType == 9) category = 3;
				else if (taskCategoryChkBxRef.isChecked()) {
					category = 1;
				}

				if (isNew) {
					Task newTask = new Task();
					newTask.setName(taskNameRef.getText().toString());
					newTask.setPlanType(planTypes.planType);
					newTask.setCategory(category);
					// createDefaultTask returns the stored task with its id, so the master id can
					// only be set after this call. The remaining fields are filled afterwards and
					// saved by addTasks under the active plan.
					newTask = dbMgr.createDefaultTask(newTask);
					newTask.setMasterId(newTask.getId());
					newTask.setBudget(CommonUtils.getLongFromString(taskBudgetEdTxt.getText().toString()));
					newTask.setCost(CommonUtils.getLongFromString(costRef.getText().toString()));
					newTask.setRemarks(remarksRef.getText().toString());
					newTask.setUnitCost(perUnitChkBxRef.isChecked());
					dbMgr.addTasks(newTask, activePlan.getId());

				} else {
					// The old budget is read before it is overwritten, because editTask takes the
					// change rather than the new value: raising 500 to 800 passes 300.
					long activeTaskBudget = activeTask.getBudget();
					activeTask.setName(taskNameRef.getText().toString());
					activeTask.setBudget(CommonUtils.getLongFromString(taskBudgetEdTxt.getText().toString()));
					activeTask.setCost(CommonUtils.getLongFromString(costRef.getText().toString()));
					activeTask.setUnitCost(perUnitChkBxRef.isChecked());
					activeTask.setRemarks(remarksRef.getText().toString());
					dbMgr.editTask(activeTask, activeTask.getBudget() - activeTaskBudget);
				}
				// Read before the plan is reloaded so the reload can be compared against it. The
				// dialog shows only when the allocation changed and is now negative, and it gets
				// the overrun as a positive number: an allocation of -200 is reported as 200.
				long existingAllocation = activePlan.getRemainingBudgetAllocation();
				activePlan = dbMgr.getPlan(activePlan.getId());
				long diff = activePlan.getRemainingBudgetAllocation() - existingAllocation;
				if (diff != 0) {
					if (planTypes != PlanTypeEnum.PlanTypes.NETWORTH && activePlan.getRemainingBudgetAllocation() < 0)
						showCostIsGreaterDialog(-activePlan.getRemainingBudgetAllocation(), 0);
				}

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

		// Attached only after the edit-mode setChecked above, so loading an existing task's
		// category does not trip the revert in this handler.
		taskCategoryChkBx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isNew) {
					if (isChecked) {
						costRowRef.setVisibility(View.VISIBLE);
					} else {
						costRowRef.setVisibility(View.GONE);
					}
				} else {
					// The category of an existing task cannot change, so the toggle is reverted
					taskCategoryChkBxRef.setChecked(!isChecked);
				}
			}
		});

	}

	/**
	 * Returns the span from the earliest to the latest activity date, ignoring null or empty
	 * dates. Returns null when no activity has a date.
	 */
	private String getTaskDateRange(Task task) {
		String dateRangeStr = null;
		List<TaskActivity> activities = dbMgr.getActivities(task.getId());
		Calendar start = null;
		Calendar end = null;
		Calendar cal;
		for (TaskActivity activity : activities) {
			String date = activity.getDate();
			if (date == null || date.length() <= 0) continue;
			cal = CalendarUtils.getCalendarFromString(date, false);
			if (start == null) {
				start = cal;
				// start and end are first set together, so end is non-null once start is.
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

		if ((start != null) && (end != null)) {
			SimpleDateFormat simpleFormat = new SimpleDateFormat("dd-MMM-yy");
			dateRangeStr = "Date: " + simpleFormat.format(start.getTime()) + "  till  " + simpleFormat.format(end.getTime());
		}
		return dateRangeStr;
	}

    public void OnViewBudget(View view) {
		showBudgetView(false);
	}

	/**
	 * isListView picks the list or the graph. Vendor tasks are left out, and an empty result only
	 * shows a toast.
	 */
	private void showBudgetView(boolean isListView) {
		if (ifActivePlanExists()) {
			List<Task> tasks = dbMgr.getTasks(activePlan.getId());
			tasks = getAllNonVendorTasks(tasks);
			if ((tasks != null) && (!tasks.isEmpty())) {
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
			List<Task> vendorTasks = dbMgr.getTasksByCategory(activePlan.getId(), 2);
			ifMyStuffExists(vendorTasks, "Vendors");
		}
	}

	/**
	 * A single task opens its activities directly and becomes activeTask; several tasks open the
	 * task list. Category 1 tasks show their total guest count instead of the activity count.
	 */
	private void ifMyStuffExists(List<Task> tasks, String toastMessage) {
		if ((tasks != null) && (!tasks.isEmpty())) {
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
		// Prefix, then the layout's own label, then remaining/budget: remaining 300 of 1000
		// appends "300/1000".
		budgetListHeader.setText(new StringBuilder(budgetHeaderPrefix).append(budgetListHeader.getText()).append(activePlan.getRemaining()).append("/")
				.append(activePlan.getBudget()).toString());
		LinearLayout graphViewlayout = (LinearLayout) findViewById(R.id.tasksbudgetchart);
		graphViewMgr.initializeGraphView(tasks, graphViewlayout);
		findViewById(R.id.list).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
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
		budgetListHeader.setText(new StringBuilder(budgetHeaderPrefix).append(budgetListHeader.getText()).append(activePlan.getRemaining()).append("/")
				.append(activePlan.getBudget()).toString());
		List<Map<String, Object>> budgetData = listDataMgr.getTasksBudgetData(tasks, planTypes);

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, budgetData, R.layout.list_item_tasks_budget, new String[] { "itemname",
				"itemremainingbudget" }, new int[] { R.id.taskname, R.id.taskremaining_budget });
		listView = (ListView) findViewById(R.id.listtasksbudget);
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, Object> budgetMap = (Map<String, Object>) listView.getItemAtPosition(position);
				// Rows without a Task under "item" are not editable.
				Task task = (Task) budgetMap.get("item");
				if (task != null) {
					activeTask = task;
					showEditBudgetDialog(view, task);
				}
			}
		});

		findViewById(R.id.graph).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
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
		taskRemaining.setText(new StringBuilder(taskRemaining.getText().toString()).append(task.getRemainingTaskBudget()).toString());
		TextView remainingAllocation = (TextView) editTaskBudget.findViewById(R.id.plan_rmng_allocation_txt);
		remainingAllocation.setText(new StringBuilder(remainingAllocation.getText().toString()).append(activePlan.getRemainingBudgetAllocation()).toString());
		final EditText budgetEdTxt = (EditText) editTaskBudget.findViewById(R.id.task_budget_edtxt);
		long taskBudget = task.getBudget();
		if (taskBudget > 0) budgetEdTxt.setText(Long.toString(taskBudget));
		new AlertDialog.Builder(this).setView(editTaskBudget).setTitle("Edit Budget").setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				long currentBudget = task.getBudget();
				task.setBudget(CommonUtils.getLongFromString(budgetEdTxt.getText().toString()));
				// Passes the budget change, then reloads the plan so the reopened list shows the
				// new totals.
				dbMgr.editTask(task, task.getBudget() - currentBudget);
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
	 * isParent shows the category list for filterKey; otherwise it shows the activities of
	 * activeCategory. A tap on a parent row redraws this view as its child.
	 */
	private void showCategoryListView(final View view, final List<Map<String, Object>> filterMapData, final boolean isParent, final String filterKey) {
		setContentView(R.layout.list_authors);
		TextView planHeader = (TextView) findViewById(R.id.planheader);
		planHeader.setText(activePlan.getName());
		TextView subHeaderTxt = (TextView) findViewById(R.id.list_author_header);
		String header;
		String description = "bookcount";
		if (isParent) {
			if (filterKey == "owned") header = "My Shelf";
			else if (filterKey == "area") header = "My Pandals";
			else if (filterKey == "author") header = "My Authors";
			else
				header = "My Ratings";
		} else {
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
				Object category = listItem.get("itemname");

				if (isParent) {
					List<TaskActivity> activities;
					if (filterKey != "owned") {
						String categoryName = (String) category;
						activeCategory = categoryName;
						// Rating rows are labelled with a " Stars" suffix that the filter value
						// must not carry. "Not Rated" is sent as "0".
						if (categoryName.contains(" Stars")) {
							categoryName = categoryName.replace(" Stars", "");
							categoryName.trim();
						} else if (categoryName.equals("Not Rated")) {
							categoryName = "0";
						}
						filter.put(filterKey, categoryName);
						activities = dbMgr.getMyFilterActivities((int) planTypes.planType, filter);
					} else {
						// For the "owned" key the row's "itemname" holds a Task, not a String.
						Task task = (Task) category;
						activeCategory = task.getName();
						filter.put(filterKey, "true");
						activities = dbMgr.getCategoryActivities((int) planTypes.planType, task.getId(), filter);
					}
					if ((activities == null) || (activities.isEmpty())) {
						Toast.makeText(getApplicationContext(), "No Activities", Toast.LENGTH_SHORT).show();

					} else {
						// Relies on activeTask already being set by an earlier screen.
						List<Map<String, Object>> data = listDataMgr.getActivityData(activities, planTypes, activeTask.getCategory());
						showCategoryListView(view, data, !isParent, filterKey);
					}
				} else {
					TaskActivity activity = (TaskActivity) listItem.get("item");
					if (activity != null) {
						// Opening an activity moves activeTask and activePlan to the task and plan
						// that own it, so the screens that follow work on that plan.
						activeTask = dbMgr.getTask(activity.getTaskParentId());
						activePlan = dbMgr.getPlan(activeTask.getPlanParentId());
						activeTaskActivity = activity;
						showActivityDetailsView(view, false, 1);
					}

				}
			}
		});

		final TextView backBtn = (TextView) findViewById(R.id.author_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (isParent) showSettingsView();
				else {
					if (filterKey != "owned") onShowMyItems(view, filterKey);
					else {
						// Clears the shared list in place and refills it with the owned
						// categories. Since isParent is false here, the recursive call draws the
						// parent list.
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
				Toast.makeText(getApplicationContext(), "To be implemented ", Toast.LENGTH_SHORT).show();
			}
		});

	}

 	public void OnClickCancel(View view) {
		if (ifActivePlanTypeExists()) showSettingsView();
		else showDashBoard(view, false);
	}
 	
 	
	public void onSelectActivity(View view) {
		List<TaskActivity> activities = getSelectedActivities();
		int id = view.getId();
		if (id == R.id.select_activity) {
			dbMgr.addActivities(activities, activeTask.getId(), activeTask.getCategory());
			showActivityListView(view);
		} else if (id == R.id.select_remove_activity) {
			dbMgr.removeActivities(activities, activeTask.getId(), activeTask.getCategory());
			showActivityListView(view);
		}

		// The task is reloaded only after the add or remove, so the guest count passed on reflects
		// the change.
		if (activeTask.getCategory() == 1) {
			activeTask = dbMgr.getTask(activeTask.getId());
			dbMgr.updatePerGuestActivities(activePlan, activeTask.getTotalGuestCount());
		}
	}

	private List<TaskActivity> getSelectedActivities() {
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		List<TaskActivity> activities = new ArrayList<TaskActivity>();
		if ((checked == null)) return activities;

		for (int i = 0; i < checked.size(); i++) {
			Log.w(FullscreenActivity.class.getName(), "Checked Value at " + i + " : " + checked.valueAt(i));
			if (checked.valueAt(i)){
					// Keys are list positions and must index the adapter field, so that adapter
					// has to be the one backing listView. Entries whose value is false are
					// skipped.
					TaskActivity activity = (TaskActivity) adapter.getItem(checked.keyAt(i));
					if (activity != null) {
	                     // Only when adding: the date is set to today and, for category 1 tasks,
	                     // the task's cost is copied in. Items on the removal list keep their
	                     // values.
	                     if(listView.getId() != R.id.listActivityRemoveView) {
	                    	 setActivityDateWithCurrentDate(activity);
	                    	 if(activeTask.getCategory() == 1) activity.setCost(activeTask.getCost());
	                     }
	                     Log.w(this.toString(), "active task category: " + activeTask.getCategory());
						activities.add(activity);
						activity.setActCategory(activeTask.getCategory());
						// An activity with no master id (0 or less) becomes its own master.
						if(activity.getMasterId() <= 0)
							activity.setMasterId(activity.getId());
					}
			
			}
		 }
		return activities;
		
	}

}

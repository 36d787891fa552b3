package com.pc.lifeeventmanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.pc.lifeeventmanager.db.Plan;
import com.pc.lifeeventmanager.db.PlannerDBAccessMgr;
import com.pc.lifeeventmanager.db.Task;
import com.pc.lifeeventmanager.mgr.AdFrameworkMgr;
import com.pc.lifeeventmanager.mgr.ListDataMgr;
import com.pc.lifeeventmanager.util.CalendarUtils;
import com.pc.lifeeventmanager.util.CommonUtils;
import com.pc.lifeeventmanager.util.PreferenceUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class FullscreenActivity extends FragmentActivity {
    private PlannerDBAccessMgr dbMgr;
    private PlanTypeEnum.PlanTypes planTypes;
    private Plan activePlan;
    private ArrayAdapter adapter;
    private ListView listView;
    private ListDataMgr listDataMgr;
    private AdFrameworkMgr adFrameworkMgr;

    public void onEditTasks(View v) {

        int clickedBtnId = v.getId();
        if (clickedBtnId == R.id.add_task) {
            // Only default tasks not yet in the plan are offered, without the vendor task.
            List<Task> tasks = dbMgr.getUnAllocatedDefaultTasks(activePlan.getId(), planTypes.planType);

            tasks = getAllNonVendorTasks(tasks);
            // An empty selection shows a toast and returns home instead of opening an empty list.
            if (tasks != null && !tasks.isEmpty()) {
                showTaskSelectView(tasks, R.layout.list_search_tasks, R.id.listTaskView);
            } else {
                Toast.makeText(getApplicationContext(), "Nothing to Select", Toast.LENGTH_LONG).show();
                showTaskHomeView();
            }
        } else if (clickedBtnId == R.id.rem_task) {
            List<Task> tasks = dbMgr.getTasks(activePlan.getId());

            tasks = getAllNonVendorTasks(tasks);

            // Removal is offered only for tasks that are not vendor tasks and have no activities.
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
        setContentView(R.layout.create_new_plan_layout);

        final long activePlanIdOfPlanType = PreferenceUtils.getDefaultPlanOfPlanType(getApplicationContext(), planTypes.planType);
        final CheckBox activePlanChkBx = (CheckBox) findViewById(R.id.active_plan_chkbx);

        // The box is locked on for a new plan and for the current default plan. From here a plan
        // can only be made the default, never unset.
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

        if (planTypes == PlanTypeEnum.PlanTypes.NETWORTH) {
            planBudgetEdTxt.setHint("Enter Networth Goal"); //Budget field holds the Networth goal
            eventDateTxt.setHint("Click to Set Goal Date");
            startDateTxt.setVisibility(View.GONE);
            endDateTxt.setVisibility(View.GONE);
            planRemainingTxt.setVisibility(View.GONE);
        }

        if (!isNewPlan && activePlan != null) {
            planHeaderTxtVw.setText(activePlan.getName());

            TextView viewHeaderTxtVw = (TextView) findViewById(R.id.viewheader);
            viewHeaderTxtVw.setText("Edit Plan");

            planNameEdTxt.setText(activePlan.getName());

            long budget = activePlan.getBudget();
            // A budget of zero or less leaves the field empty so the hint shows.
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
            // Editing always shows the remaining line, which overrides the NETWORTH hiding above.
            planRemainingTxt.setVisibility(View.VISIBLE);
            planRemainingTxt.setText("Remaining Plan Budget: " + activePlan.getRemaining());
        } else {
            planNameEdTxt.setText(planTypes.planName);
            planHeaderTxtVw.setText(planTypes.planName);
        }

        TextView savePlanBtn = (TextView) findViewById(R.id.save_plan);
        savePlanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isActivePlanOfPlanType = activePlanChkBx.isChecked();

                Plan editedPlanDetails = new Plan();
                editedPlanDetails.setName(planNameEdTxt.getText().toString());
                editedPlanDetails.setEventDate(eventDateTxt.getText().toString());
                editedPlanDetails.setStartDate(startDateTxt.getText().toString());
                editedPlanDetails.setEndDate(endDateTxt.getText().toString());
                editedPlanDetails.setBudget(CommonUtils.getLongFromString(planBudgetEdTxt.getText().toString()));
                editedPlanDetails.setOrgGroupEmail(planGrpMailEdTxt.getText().toString());
                editedPlanDetails.setPlanType(planTypes.planType);
                if (isNewPlan) {
                    editedPlanDetails = dbMgr.createPlan(editedPlanDetails);
                    final long planId = editedPlanDetails.getId();

                    // A negative id means the insert failed. In that case nothing else runs and
                    // activePlan is unchanged.
                    if (planId > -1) {
                        activePlan = editedPlanDetails;
                        // These three plan types skip loading a default plan file and go straight
                        // to onPlanSaveSuccessful.
                        if ((planTypes.planType != 0L) && (planTypes.planType != 11L) && (planTypes.planType != 13L)) {

                            Map<String, String> planFileNameMap = dbMgr.getDefaultPlanFileNames(planTypes.planType);
                            // Exactly one file is loaded directly. Zero or several entries open
                            // the chooser dialog instead.
                            if(planFileNameMap.size()==1) {
                                // The map values are file names and the keys are the names shown
                                // to the user.
                                final String planFileName = (String) planFileNameMap.values().toArray()[0];
                                //planLoader should be executed in another thread
                                PlanLoaderProgress planLoader = new PlanLoaderProgress(activePlan,planFileName,""); //locale is "" since it is a single plan
                                planLoader.execute("");
                            } else {
                                showDefaultPlanList(planFileNameMap);
                            }

                        } else {
                            onPlanSaveSuccessful(planId);
                        }
                        // The vendor task is added to every newly created plan, whichever branch
                        // ran above.
                        createVendorTaskImplicitly();
                    }
                } else {
                    // The old budget is read here, before activePlan can be replaced by the edited
                    // copy below.
                    long cost = activePlan.getBudget();
                    editedPlanDetails.setId(activePlan.getId());
                    // The form does not edit the remaining figures, so they are carried over from
                    // the stored plan and are not reset.
                    editedPlanDetails.setRemaining(activePlan.getRemaining());
                    editedPlanDetails.setRemainingBudgetAllocation(activePlan.getRemainingBudgetAllocation());

                    // The change in budget, not the new budget, is passed as the allocation
                    // change. For example, raising 5000 to 8000 passes 3000, and lowering 5000 to
                    // 4000 passes -1000.
                    long remainingBudgetAllocation = editedPlanDetails.getBudget() - cost;
                    // activePlan takes the edited values only when editPlan reports more than
                    // zero. The home view is shown either way.
                    if (dbMgr.editPlan(editedPlanDetails, remainingBudgetAllocation) > 0) {
                        activePlan = editedPlanDetails;
                    }
                    showTaskHomeView();
                }

                // This uses activePlan after the create or edit above. The default preference is
                // written only when the box is ticked and the plan is not already the default.
                if (isActivePlanOfPlanType && activePlanIdOfPlanType != activePlan.getId())
                    PreferenceUtils.setDefaultPlanOfPlanType(getApplicationContext(), planTypes.planType, activePlan.getId());

            }
        });
    }

    private void onPlanSaveSuccessful(long planId) {
        // These plan types go straight to choosing from their default tasks. All others return
        // home and show a prompt.
        if (planTypes.planType == 0L || planTypes.planType == 9L || planTypes.planType == 13L) {
            List<Task> tasks = dbMgr.getDefaultTasks(planId, planTypes.planType);
            tasks = getAllNonVendorTasks(tasks);
            showTaskSelectView(tasks, R.layout.list_search_tasks, R.id.listTaskView);

        } else {
            showTaskHomeView();
            // The plan type is stored as a long but looked up as an int.
            String alertMsgTxt = getString(R.string.plan_creation_msg, PlanTypeEnum.PlanTypes.getReadablePlanType((int) activePlan.getPlanType()));
            LayoutInflater inflater = getLayoutInflater();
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
        final View planListVw = inflator.inflate(R.layout.choosedefaultplan_dialog, null, false);

        //Gets values for the list
        Collection<String> planList = planFileNameMap.keySet();

        listView = (ListView) planListVw.findViewById(R.id.list_defaultplans);

        // The list shows the map keys, in the map's key set order.
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, planList.toArray(new String[planList.size()]));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);

        //create a dialog box
        final Dialog dialog = new AlertDialog.Builder(FullscreenActivity.this).setView(planListVw).setTitle("Choose Plan").show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                String selectedPlan = (String) listView.getItemAtPosition(pos);

                // The chosen display name maps back to its file, and the name is also passed as
                // the locale.
                String filePathUrl = planFileNameMap.get(selectedPlan);

                //planLoader should be executed in another thread
                PlanLoaderProgress planLoader = new PlanLoaderProgress(activePlan,filePathUrl,selectedPlan);
                planLoader.execute("");
                // The dialog is closed only after the loader has been started.
                dialog.cancel();
            }
        });
    }

    /**
     * Creates a plan named after the plan type, with no budget or dates, and makes it the default
     * plan of that type.
     */
    private void createImplicitPlan() {
        Plan plan = new Plan();
        plan.setName(planTypes.planName);
        plan.setPlanType(planTypes.planType);
        plan = dbMgr.createPlan(plan);

        long planId = plan.getId();
        if (planId > -1) {
            activePlan = plan;
            PreferenceUtils.setDefaultPlanOfPlanType(getApplicationContext(), planTypes.planType, planId);
            // The vendor task is created before the default tasks are fetched. It is then filtered
            // out of the list anyway.
            createVendorTaskImplicitly();
            List<Task> tasks = dbMgr.getUnAllocatedDefaultTasks(planId, planTypes.planType);
            tasks = getAllNonVendorTasks(tasks);
            // Unlike onEditTasks, this step does not check the task list for null.
            if (!tasks.isEmpty()) {
                showTaskSelectView(tasks, R.layout.list_search_tasks, R.id.listTaskView);
            } else {
                showTaskHomeView();
            }
        }
    }

    /**
     * Requires activePlan to be set. For plan id 42 the task is named "Vendor Task_42".
     */
    private void createVendorTaskImplicitly() {
        Log.w(toString(), "implicit vendor task created");
        Task task = new Task();
        task.setName("Vendor Task_" + activePlan.getId()); //Conventional Name
        task.setPlanType(planTypes.planType);
        task.setCategory(2L); //vendor category
        task = dbMgr.createDefaultTask(task); //Implicit Creation of Task
        // The master id points to the task itself before the task is attached to the plan.
        task.setMasterId(task.getId());
        dbMgr.addTasks(task, activePlan.getId());
    }

    public void OnClickSetDate(final View v) {
        TextView txtView = (TextView) v;
        // The current text of the field is passed as the date to preset in the dialog.
        String dateStr = txtView.getText().toString();
        CalendarUtils.showDateDialog(this, v, dateStr, false);
    }

    public void setPlanEventDate(final String date) {
        TextView daysLeftTxtVw = (TextView) findViewById(R.id.plan_days_left);
        Log.w(toString(), "Inside setPlanEventDate");
        activePlan.setEventDate(date);
        // Writes the date to the database at once with an allocation change of 0, the same value
        // an edit with an unchanged budget would pass.
        dbMgr.editPlan(activePlan, 0L);
        daysLeftTxtVw.setText(CalendarUtils.getDaysLeftNowLabel(date));
    }

    private void getPlansToView() {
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

        // -1 means no default plan is set for this type.
        if (PreferenceUtils.getDefaultPlanOfPlanType(getApplicationContext(), planTypes.planType) == -1) {
            Toast.makeText(getApplicationContext(), "No Default Plan Set, Set Default Plan", Toast.LENGTH_LONG).show();
        }

        List<Map<String, Object>> planList = listDataMgr.getPlansData(plans, planTypes);
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, planList, R.layout.list_item_plans, new String[]{"image", "name", "date", "activeplan", "icon"}, new int[]{R.id.plan_type_icon, R.id.plan_name, R.id.plan_date, R.id.plan_active_txt, R.id.active_plan_img});

        listView = (ListView) findViewById(R.id.list_plan);
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each row map carries the Plan itself under "item", a key that is not among the
                // displayed columns.
                Plan plan = (Plan) ((Map) listView.getItemAtPosition(i)).get("item");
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
                showPlanSelectView(plans);
            }
        });
    }

    private void getFilesToImport() {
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

                int checkedTaskPosition = listView.getCheckedItemPosition();

                if (checkedTaskPosition > -1) {
                    String fileName = (String) adapter.getItem(checkedTaskPosition);
                    // The list holds names without the extension, so ".csv" is appended here.
                    Plan plan = dbMgr.importPlan(fileName+".csv", true, -1L);
                    if (plan != null) {
                        long planType = plan.getPlanType();
                        // If the type name is not found, planTypes stays as it was. The default
                        // plan is still recorded under the imported plan's type.
                        String planTypeName = PlanTypeEnum.PlanTypes.getPlanTypeNameByPlanType((int) planType);
                        if (planTypeName != null) {
                            PreferenceUtils.setDefaultPlanType(getApplicationContext(), planTypeName); //Implicit Plan Type change
                            planTypes = PlanTypeEnum.PlanTypes.valueOf(planTypeName);//Initializing with plan type of imported plan
                        }
                        long planId = plan.getId();
                        PreferenceUtils.setDefaultPlanOfPlanType(getApplicationContext(), planType, planId);
                        // The plan is reloaded from the database rather than taken from the object
                        // importPlan returned.
                        activePlan = dbMgr.getPlan(planId);
                        Toast t = Toast.makeText(FullscreenActivity.this, "Plan Imported", Toast.LENGTH_LONG);
                        t.show();
                        showTaskHomeView();
                    } else {
                        Toast t = Toast.makeText(FullscreenActivity.this, "Import Failed", Toast.LENGTH_LONG);
                        t.show();

                        // After a failed import, the user goes to settings if a plan type is
                        // chosen, otherwise to the dashboard.
                        if (ifActivePlanTypeExists())
                            showSettingsView();
                        else
                            showDashBoard(view, false);
                    }
                }
            }
        });
    }

    /**
     * When no plan type is chosen, this also shows a toast telling the user to choose one.
     */
    private boolean ifActivePlanTypeExists() {
        boolean doesActivePlanTypeExists = false;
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
        // Appends the type name to the header text the layout already holds.
        viewHeaderTxt.setText(viewHeaderTxt.getText() + planTypes.planTypeName);

        TextView viewSubHeaderTxt = (TextView) findViewById(R.id.viewheader);
        viewSubHeaderTxt.setText(viewSubHeaderTxt.getText() + planTypes.viewHeader);

        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, plans);
        listView = (ListView) findViewById(R.id.listPlanRemoveView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
    }

    public void onSelectPlans(View v) {
        List<Long> plans = getSelectedPlansId();

        // Before deletion, the default preference and activePlan are cleared for each deleted
        // plan, so neither keeps an id that no longer exists.
        for (long planId : plans) {
            if (PreferenceUtils.getDefaultPlanOfPlanType(getApplicationContext(), planTypes.planType) == planId)
                PreferenceUtils.setDefaultPlanOfPlanType(getApplicationContext(), planTypes.planType, -1L);

            if (activePlan != null && planId == activePlan.getId())
                activePlan = null;
        }

        dbMgr.deletePlansById(plans);
        // Reloads the list. If no plans remain, this falls back to the settings view.
        getPlansToView();
    }

    private List<Long> getSelectedPlansId() {
        SparseBooleanArray chkList = listView.getCheckedItemPositions();
        List<Long> plans = new ArrayList<Long>();
        if (chkList != null) {
            for (int i = 0; i < chkList.size(); i++) {
                // Positions that were unchecked can stay in the array with false, so each value is
                // tested.
                if (chkList.valueAt(i)) {
                    // Relies on adapter still holding the Plan list set by showPlanSelectView.
                    Plan t = (Plan) adapter.getItem(chkList.keyAt(i));
                    if (t != null) {
                        plans.add(t.getId());
                    }
                }
            }
        }
        return plans;
    }

    public void showTaskSelectView(List<Task> tasks, int viewId, int viewListId) {
        // The shared adapter field is replaced here. getSelectedTasks reads items from it by
        // position.
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, tasks);
        setContentView(viewId);
        TextView headerTxt = (TextView) findViewById(R.id.planheader);
        headerTxt.setText(activePlan.getName()); //Setting Plan Name in Head

        listView = (ListView) findViewById(viewListId);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
    }

    public void onSelectTasks(View clickedBtn) {
        List<Task> tasks = getSelectedTasks();

        int clickedBtnId = clickedBtn.getId();
        if (clickedBtnId == R.id.select_task) {
            // Both buttons pass the same selection, which getSelectedTasks has already changed.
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
                    // The Task objects held by the adapter are changed in place: plan type, master
                    // id and, for type 9, category.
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
        // The ad is shown first. Without a default plan, navigation stops at the toast.
        if (PreferenceUtils.getDefaultPlanOfPlanType(FullscreenActivity.this, planTypes.planType) > -1) {  //No action if no default plan set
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

    /**
     * Filters the given list in place and returns that same list. Marked tasks are collected first
     * because removing inside the for-each would throw ConcurrentModificationException. A null
     * list throws.
     */
    private List<Task> getAllNonVendorTasks(List<Task> taskList) {
        List<Task> tasksToBeRemoved = new ArrayList<>();
        for (Task task : taskList) {
            // Category 2 is the vendor category, so the implicit vendor task never appears in
            // selection lists.
            if (task.getCategory() == 2L) {
                Log.w(toString(), " inside filter tasks");
                tasksToBeRemoved.add(task); //Iter Fail Safe
            }
        }
        taskList.removeAll(tasksToBeRemoved);
        return taskList;
    }

    //Removes tasks that already have activities
    private List<Task> getTasksWithZeroActivities(List<Task> taskList) {
        List<Task> tasksToBeRemoved = new ArrayList<>();
        for (Task task : taskList) {
            // Only tasks with no activities are offered for removal.
            if (task.getActivityCnt() > 0) {
                Log.w(toString(), " inside filter tasks");
                tasksToBeRemoved.add(task); //Iter Fail Safe
            }
        }
        taskList.removeAll(tasksToBeRemoved);
        return taskList;
    }

}

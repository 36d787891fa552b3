/*
 * Builds row data for list screens: each public method turns plans, tasks, activities or count
 * maps into a list of HashMaps keyed by fixed strings such as "itemname", "itemdesc" and "item",
 * with display text worked out from the object's fields. Plan rows mark the default plan read from
 * PreferenceUtils. Task and activity rows call PlannerDBAccessMgr for completed counts and linked
 * activities, so those methods run one database call per row. The Context supplies preferences and
 * string resources, and dbMgr serves every query. getAddActivityAreaFilterData chains a database
 * query, getAllNonVendorActivities and an optional area filter, in that order.
 */
package com.pc.lifeeventmanager.mgr;

import android.content.Context;
import android.util.Log;

import com.pc.lifeeventmanager.PlanTypeEnum.PlanTypes;
import com.pc.lifeeventmanager.R;
import com.pc.lifeeventmanager.db.Plan;
import com.pc.lifeeventmanager.db.PlannerDBAccessMgr;
import com.pc.lifeeventmanager.db.Task;
import com.pc.lifeeventmanager.db.TaskActivity;
import com.pc.lifeeventmanager.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListDataMgr {

	private Context context;
	private PlannerDBAccessMgr dbMgr;

	public ListDataMgr(Context context, PlannerDBAccessMgr dbMgr) {
		super();
		this.context = context;
		this.dbMgr = dbMgr;
	}

	/*
	 * get list of object as Map<String,Object>, consisting of Tasks, Objects,
	 * etc and their stats
	 */
	public List<Map<String, Object>> getPlansData(List<Plan> plans,
			PlanTypes planTyp) {
		// Returned as is when plans is null or empty, so callers get an empty list rather than
		// null.
		List<Map<String, Object>> planDataMap = new ArrayList<Map<String, Object>>();
		if (plans == null || plans.isEmpty())
			return planDataMap;
		// Id of the plan saved as default for this plan type; each plan id is compared to it
		// below, so only the matching row gets the tag and the tick.
		long activePlanOfPlantype = PreferenceUtils.getDefaultPlanOfPlanType(
				context, planTyp.planType);

		for (Plan plan : plans) {
			// Zero means no icon resource; only the default plan gets the tick drawable.
			int iconId = 0;
			String activePlanTag = "";
			if (activePlanOfPlantype == plan.getId()) {
				activePlanTag = "Default";
				iconId = R.drawable.tick_light;
			}

			Map<String, Object> data = new HashMap<String, Object>();
			data.put("image", planTyp.image);
			data.put("name", plan.getName());
			// Non-net-worth plans show a range: no start date gives "Date not Defined", a start
			// without an end shows just the start, and both give "start to end".
			if (planTyp != PlanTypes.NETWORTH) {
				String planStartDate = plan.getStartDate();
				if (planStartDate == null || planStartDate.equals(""))
					data.put("date", "Date not Defined");
				else {
					String planEndDate = plan.getEndDate();
					if (planEndDate == null || planEndDate.equals(""))
						data.put("date", planStartDate);
					else
						data.put("date", planStartDate + " to " + planEndDate);
				}
			} else { // for net worth plan, only display target date
				String planTargetDate = plan.getEventDate();
				// Unlike the start date check, the target date is trimmed, so a value of only
				// spaces also counts as undefined.
				if (planTargetDate == null || planTargetDate.trim().equals(""))
					data.put("date", "Date not Defined");
				else
					data.put("date", planTargetDate);
			}
			data.put("activeplan", activePlanTag);
			data.put("item", plan);
			data.put("icon", iconId);
			planDataMap.add(data);
		}
		return planDataMap;
	}

	/*
	 * get list of object as Map<String,Object>, consisting of Tasks, Objects,
	 * etc and their stats
	 */
	public List<Map<String, Object>> getTasksData(List<Task> tasks,
			PlanTypes planTyp) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// No null check here: a null tasks list throws NullPointerException at the loop.
		for (Task task : tasks) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The percent is rounded with Math.round, e.g. 66.6 becomes "67%".
			map.put("itemstatus",
					Math.round(task.getCompletePercent())
							+ "%");

			int activityCnt = task.getActivityCnt();
			// One database query per task counts its completed activities; remaining is
			// activityCnt minus this count, e.g. 5 planned and 2 done gives 3 remaining.
			int completedActivities = dbMgr.getCompleteActivitiesCnt(task.getId());
			String activityTypeName = planTyp.activityViewHeader;
			String itemdesc = "";
			// Category 1 rows are worded in guests and add the task's total guest count to the
			// name; other categories use the plan type's activity header.
			if (task.getCategory() != 1) {
				map.put("itemname", task.getName());

				// Plan type code 9 leads with the completed count ("Read 2 ..., remaining 3"), the
				// others with the planned count ("Planned 5 ..., 3 remaining").
				if(planTyp.planType != 9)
					itemdesc = "Planned " + activityCnt + " " + activityTypeName + ", "
							+ (activityCnt - completedActivities)+" remaining";
				else
					itemdesc = "Read " + completedActivities + " " + activityTypeName + ", "
							+ "remaining " + (activityCnt - completedActivities);
			} else {
				// this is when number of guests will come into picture
				map.put("itemname", task.getName() + " - "
						+ task.getTotalGuestCount() + " Guests");
				itemdesc = "Planned " + activityCnt + " Guests, "
						+ (activityCnt - completedActivities)+" remaining";
			}
			map.put("itemdesc",itemdesc);
			map.put("item", task);
			list.add(map);
		}
		return list;
	}

	/*
	 * get list of object as Map<String,Object>, consisting of Activity icon,
	 * status string, task and activity description
	 */
	public List<Map<String, Object>> getActivityData(
			List<TaskActivity> activities, PlanTypes planTyp,
			long activeTaskCategory) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (TaskActivity activity : activities) {
			Map<String, Object> map = new HashMap<String, Object>();
			TaskActivity associatedActivity = null;
			String relavantActivityName = "";

			// call only if its's not NW plan
			if (planTyp != PlanTypes.NETWORTH) {
				// For non-net-worth plans the activity's vendor id is looked up as another
				// activity; when found, its name is added to the row name after a dash.
				associatedActivity = dbMgr.getActivity(activity.getVendorId());
			}
			if(associatedActivity != null)
				relavantActivityName = "- "+associatedActivity.getName();
			// The default icon is the plan type image; completed activities switch to the choose
			// drawable below.
			int iconId = planTyp.image;

			String area = activity.getArea();
			String date = activity.getDate();

			String desc = "";
			String author = "";

			if (planTyp != PlanTypes.NETWORTH) {
				// Task category 2 with a found linked activity shows payment progress, e.g. paid
				// 500 of cost 2000 gives "Total paid " plus the rupee text plus "500/2000"; the
				// completion wording and guest suffix are skipped then.
				if (activeTaskCategory == 2 && associatedActivity != null) {
					CharSequence rupee = context.getText(R.string.rs);
					desc = "Total paid " + rupee
							+ activity.getPaidAmount() + "/"
							+ associatedActivity.getCost();
				} else {
					// Completed: plan type 0 puts a non-blank area first, then every type but 9
					// adds "<status> on <completion time>"; type 9 shows only the status and puts
					// the author into the name.
					if (activity.isComplete()) {
						iconId = R.drawable.choose;
						if (planTyp.planType != 9) {
							if (planTyp.planType == 0) {
								if (area != null && !area.trim().equals("")) {
									Log.w(this.toString(),"the area field of "+activity.getName()+" is "+area);
									desc = desc + area + ", ";
								}
							}
							desc = desc  + planTyp.status + " on " + activity.getCompletetime();
						} else {
							author = " By " + activity.getAuthor();
							desc = planTyp.status;
						}
					} else {
						// Not complete: every type but 9 shows any non-blank area, then "Planned",
						// then "on <date>" when a date is set; type 9 shows "Planned" and the
						// author.
						if(planTyp.planType != 9){
							if (area != null && !area.trim().equals("")) {
								Log.w(this.toString(),"the area field of "+activity.getName()+" is inside not is complete "+area);
								desc = desc + area + ", ";
							}
							desc = desc + "Planned ";
							if (date != null && !date.equals("")) {
								desc = desc + "on " + date;
							}
						}else{
							author = " By " + activity.getAuthor();
							desc = "Planned";
						}
					}
					// For activity category 1 with extra guests, the author text is replaced by "
					// - N More", e.g. 2 extra gives " - 2 More", overwriting any author set above.
					int addnlGuests = activity.getAdditionalGuests();
					if (activity.getActCategory() == 1 && addnlGuests > 0) {
						author = " - " + addnlGuests
								+ " More";
					}
				}
			} else {
				// Net worth rows show the cost only when positive and the completion time when
				// set, joined by "- " only when both exist, e.g. "1500 - <time>".
				if (activity.isComplete())
					iconId = R.drawable.choose;

				if (activity.getCost() > 0)
					desc = desc + activity.getCost() + " ";

				if (activity.getCompletetime() != null
						&& !activity.getCompletetime().trim().equals("")) {
					if (!desc.trim().equals("")) {
						// if we already appended cost then append "-" before
						// adding activity complete date time separator.
						desc = desc + "- ";
					}
					desc = desc + activity.getCompletetime();
				}
			}
			map.put("itemIcon", iconId);
			// The name joins the activity name, the author text, a space and the linked name; with
			// no author or link it ends in one space.
			map.put("itemname", activity.getName() + author + " "+ relavantActivityName);
			map.put("itemdesc", desc);
			map.put("item", activity);
			list.add(map);
		}
		return list;
	}

	/*
	 * get list of categories of book as list of object as Map<String,Object>,
	 * consisting of category name string and count
	 */
	public List<Map<String, Object>> getBooksCategory(String colName,
			String colValue, PlanTypes planTyp) {
		Map<String, String> filter = new HashMap<String, String>();
		// The single column and value pair becomes the filter; the result maps each category task
		// to its count.
		filter.put(colName, colValue);
		Map<Task, Integer> fieldValues = dbMgr.getCategoryTasksByFilter(
				planTyp.planType, filter);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Task category : fieldValues.keySet()) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The Task object itself is stored under "itemname", not a String.
			map.put("itemname", category);
			// The count gets a " Books" suffix, e.g. 4 gives "4 Books".
			map.put("bookcount", String.valueOf(fieldValues.get(category)) + " Books");
			list.add(map);
		}
		return list;
	}

	/*
	 * get list of filter values as list of object as Map<String,Object>,
	 * consisting of category name string and count
	 */
	public List<Map<String, Object>> getFilterValuesData(
			Map<String, Integer> fieldValues, String itemname, String itemdesc) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Set<String> fieldKeySet = fieldValues.keySet();
		for (String fieldVal : fieldKeySet) {
			Map<String, Object> map = new HashMap<String, Object>();
			Log.w(this.toString(), "filter value for rating is: " + fieldVal);
            // The count is read before the key is replaced, since the lookup needs the original
            // key; itemname is added as its suffix, e.g. 3 with " Books" gives "3 Books".
            map.put("bookcount",
					String.valueOf(fieldValues.get(fieldVal)) + itemname);
			// A null or "0" key shows as "Not Rated"; other keys get itemdesc added, e.g. "4" with
			// " Stars" gives "4 Stars".
			if (fieldVal == null || fieldVal.equals("0"))
				fieldVal = "Not Rated";
			else
				fieldVal += itemdesc;
			map.put("itemname", fieldVal);
			list.add(map);
		}
		return list;
	}

	/*
	 * get the task's unallocated default non-vendor activities of the plan type,
	 * optionally filtered by area
	 */
	public List<TaskActivity> getAddActivityAreaFilterData(String selectedArea,
			long taskId, PlanTypes planTyp) {
		// Order matters: vendor activities are removed before the optional area filter, and a null
		// area skips filtering.
		List<TaskActivity> activities = dbMgr.getUnAllocatedDefaultActivities(
				taskId, planTyp.planType);
		activities = getAllNonVendorActivities(activities);
		if (selectedArea != null) {
			Map<String, String> filter = new HashMap<String, String>();
			filter.put("area", selectedArea);
			activities = dbMgr.filterActivities(activities, filter);
		}
		return activities;
	}

	/*
	 * remove vendor activities from the given list and return it
	 */
	public List<TaskActivity> getAllNonVendorActivities(
			List<TaskActivity> activities) {
		// The caller's list is changed in place through its iterator and the same list is
		// returned, so the list must support remove.
		List<TaskActivity> finalActivities = activities;
		Iterator<TaskActivity> iterator = finalActivities.iterator();
		while (iterator.hasNext()) {
			// Category 2 entries are removed; every other category stays.
			if (iterator.next().getActCategory() == 2) {
				iterator.remove();
			}
		}
		return finalActivities;
	}

	/*
	 * get list of object as Map<String,Object>, consisting of Tasks, Objects,
	 * etc and their stats
	 */
	public List<Map<String, Object>> getTasksBudgetData(List<Task> tasks,
			PlanTypes planTyp) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Task task : tasks) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemname", task.getName());
			// Net worth tasks read "Funds Needed", others "Funds Available", followed by the rupee
			// text, remaining budget, "/" and total budget, e.g. 300 left of 1000 ends in
			// "300/1000".
			String remainingBudgetText = "Funds Available ";
			if(planTyp == PlanTypes.NETWORTH)
				remainingBudgetText = "Funds Needed ";
			map.put("itemremainingbudget",
					remainingBudgetText
							+ context.getText(R.string.rs) + task.getRemainingTaskBudget()
							+ "/" + task.getBudget());
			map.put("item", task);
			list.add(map);
		}
		return list;
	}
}

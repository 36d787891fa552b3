/*
 * Maps plans, tasks, activities, areas, authors and account details between an SQLite database and
 * domain objects. The constructor only builds the helper; open() must run before any data method,
 * because they all go through the database field it sets, and close() releases the connection
 * afterwards. Writes copy getter values into ContentValues and insert or update by _id. Reads run
 * a query whose column array fixes column order, and the matching cursorToX method then reads each
 * column by its index. Plans own tasks through planparentid and tasks own activities through
 * taskparentid; rows with isdefault=1 are kept apart from user rows, and bulk deletes and most
 * listings select isdefault=0.
 */
package com.pc.lifeeventmanager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlannerDataSource {

    /**
     * Stays null until open() assigns the handle; every query and write below uses it.
     */
    private SQLiteDatabase database;
    /**
     * Built once in the constructor and never replaced; open() and close() both go through it.
     */
    private PlannerDBHelper dbHelper;

    /**
     * Projection for areamaster; cursorToArea reads index 0 as id and index 1 as name, so the
     * order here must not change.
     */
    private String[] areaAllCols = {"_id", "name"};
    private String[] authorAllCols = {"_id", "name"};
    /**
     * Projection for plan, in the index order cursorToPlan expects (0 = _id through 11 =
     * eventdate); adding a column means appending it here and reading the next index there.
     */
    private String[] planAllCols = {"_id", "type", "name",
            "startdate", "enddate",
            "orggroupemail", "isFinished",
            "completepercent", "remaining",
            "budget", "remainingbudgetallocation",
            "eventdate"};
    /**
     * Eighteen task columns, read by cursorToTask at indices 0 to 17; for example index 8 is
     * isdefault and index 12 is mtrid.
     */
    private String[] taskAllCols = {"_id", "name",
            "category", "date", "seqno",
            "planparentid", "plantype",
            "completepercent", "isdefault",
            "ishidden", "activitycnt",
            "guestcount", "mtrid",
            "remainingbudget", "budget",
            "cost", "isunitcost",
            "remarks"};
    /**
     * Thirty-three activity columns, read positionally by cursorToActivity at indices 0 to 32;
     * inserting a name mid-list would shift every later index, so new columns belong at the end
     * with a matching read.
     */
    private String[] activityAllCols = {"_id", "name",
            "category", "caleventid", "date",
            "seqno", "area", "isrec",
            "taskparentid", "plantype", "iscomplete",
            "rating", "assophotopath",
            "issarbajanin", "isdefault",
            "ishidden", "completetime",
            "mtrid", "cost",
            "amount", "guesttype",
            "rsvp", "attending",
            "addlguests", "remarks",
            "reminder", "author",
            "isowned", "contactname",
            "vendorid", "actcategory",
            "isvegetarian", "perguestcost"};
    /**
     * Fourteen acc_details columns in the order cursorToAccDetails reads them, from 0 = _id to 13
     * = symbol.
     */
    private String[] accDetailsAllCols = {"_id", "parentactid",
            "instname", "branch",
            "accno", "invamt",
            "invdate", "matamt",
            "matdate", "usrname",
            "pswd", "unitval",
            "numunits", "symbol"};

    /**
     * Constructor
     * @param context
     */
    public PlannerDataSource(Context context) {
        // Creating the helper does not open a connection; open() has to be called before any other
        // method here.
        dbHelper = new PlannerDBHelper(context);
    }

    /**
     * opens DB connection
     * @throws SQLException
     */
    protected void open() throws SQLException {
        // One writable handle serves both reads and writes for every method below.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes DB connection
     */
    protected void close() {
        // The database field is not cleared here, so open() must run again before the object is
        // used after this call.
        dbHelper.close();
    }

    /**
     * creates area record in DB
     * @param name
     * @return
     */
    protected Area createArea(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // insert returns the new row id, or -1 if the insert fails; that value is passed straight
        // to the Area, so a failed insert yields an Area whose id is -1.
        long insertId = database.insert("areamaster", null, values);
        Area newArea = new Area(insertId, name);
        return newArea;
    }

    /**
     * returns all areas in DB
     * @return
     */
    protected List<Area> getAllAreas() {
        List<Area> areas = new ArrayList<Area>();
        Cursor cursor = database.query("areamaster", areaAllCols,
                null, null, null, null, null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Area area = cursorToArea(cursor);
            areas.add(area);
            cursor.moveToNext();
        }
        // Cursors are closed before returning here and in every other reader so the underlying
        // query resources are released.
        cursor.close();
        return areas;
    }

    /**
     * Relies on areaAllCols order: position 0 is _id, position 1 is name.
     */
    private Area cursorToArea(Cursor cursor) {
        Area area = new Area();
        area.setId(cursor.getLong(0));
        area.setName(cursor.getString(1));
        return area;
    }

    /**
     * creates author record
     * @param name
     * @return
     */
    protected Author createAuthor(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Like createArea, the returned Author carries -1 as its id when the insert fails.
        long insertId = database.insert("authormaster", null, values);
        Author newAuthor = new Author(insertId, name);
        return newAuthor;
    }

    /**
     * Builds an Author for each row only to take its name; the query has no ORDER BY and no
     * DISTINCT, so names come in table order and duplicates are kept.
     */
    protected List<String> getAllAuthorNames() {
        List<String> authorNames = new ArrayList<String>();
        Cursor cursor = database.query("authormaster", authorAllCols,
                null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Author author = cursorToAuthor(cursor);
            authorNames.add(author.getName());
            cursor.moveToNext();
        }
        cursor.close();
        return authorNames;
    }

    /**
     * Counts non-default activities of one plan type grouped by the column named in filter, so
     * filter must be a column of the activity table. The result is ordered by that column
     * descending, and the LinkedHashMap keeps that order; for values A twice and B once the map is
     * {B=1, A=2}. Column 0 is read as a string, so numeric values come back as text.
     */
    protected Map<String, Integer> getMyFilterValues(int planType, String filter) {
        Map<String, Integer> filterMap = new LinkedHashMap<String, Integer>();
        Cursor cursor = database.rawQuery("select distinct " + filter + ", count(*) from activity "
                        + " where isdefault=0 and plantype=" + planType
                        + " group by " + filter + " order by " + filter + " DESC"
                , null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            filterMap.put(cursor.getString(0), cursor.getInt(1));
            cursor.moveToNext();
        }
        cursor.close();

        return filterMap;
    }

    /**
     * Returns, for each category used by non-default activities of the plan type, the Task whose
     * _id equals that category, paired with the number of activities in it.
     */
    protected Map<Task, Integer> getCategoryTasksByFilter(long planType, Map<String, String> filter) {
        Map<Task, Integer> catTaskActCnt = new HashMap<Task, Integer>();
        String filterCriteria = "";
        String filterValue[] = null;
        // Only the keys author and owned are recognized; any other key is ignored, and a later
        // recognized key replaces the criteria set by an earlier one.
        for (String filterKey : filter.keySet()) {
            if (filterKey.equals("author")) {
                filterCriteria = "and author=?";
                // The author value is bound as the query argument for the single ? in the
                // criteria.
                filterValue = new String[] {filter.get(filterKey)};
            } else if (filterKey.equals("owned")) {
                filterCriteria = "and isowned=1";
            }
        }
        Map<Long, Integer> catActCnt = new HashMap<Long, Integer>();
        // The criteria string is appended after isdefault=0 and before GROUP BY, so it must begin
        // with and; with activities in category 5 three times and category 7 once this yields 5 to
        // 3 and 7 to 1.
        Cursor cursor = database.rawQuery("select distinct category"
                        + "," + "count(*) from activity"
                        + " where plantype=" + planType
                        + " and isdefault=0 " + filterCriteria
                        + " group by category order by category"
                , filterValue);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            catActCnt.put(cursor.getLong(0), cursor.getInt(1));
            cursor.moveToNext();
        }
        cursor.close();

        // Each category id is looked up as a task _id through getTask, which returns null unless
        // exactly one row matches, so a category with no task row is stored under a null key.
        for (Long categoryId : catActCnt.keySet()) {
            Task task = getTask(categoryId);
            catTaskActCnt.put(task, catActCnt.get(categoryId));
        }

        return catTaskActCnt;
    }

    /**
     * Lists non-default activities of one plan type and category, ordered by seqno, optionally
     * narrowed by the author or owned filter.
     */
    public List<TaskActivity> getCategoryActivities(long planType, long category, Map<String, String> filter) {
        String filterCriteria = "";
        // Category is always bound as the first argument because category=? appears before any
        // author placeholder in the clause.
        String filterValue[] = {String.valueOf(category)};
        for (String filterKey : filter.keySet()) {
            if (filterKey.equals("author")) {
                filterCriteria = " and author=?";
                // The author value is bound second, after category, matching the order of the two
                // placeholders in whereClause.
                filterValue = new String[] {String.valueOf(category), filter.get(filterKey)};
            } else if(filterKey.equals("owned")) {
                filterCriteria = " and isowned=1";
            }
        }
        String whereClause = "plantype=" + planType + " and isdefault=0 " +
                " and category=?" + filterCriteria;
        return getActivities(whereClause, "seqno", filterValue, false);
    }

    /**
     * Each filter key is written as a column name in the clause with its value bound as the
     * argument, so keys must be activity column names; only the entry the loop visits last is
     * applied.
     */
    protected List<TaskActivity> getMyFilterActivities(int planType, Map<String, String> filter) {
        String filterCriteria = null;
        String filterValue[] = null;
        for (String filterKey : filter.keySet()) {
            filterCriteria = " and " + filterKey + "=?";
            filterValue = new String[] { filter.get(filterKey) };
        }
        String whereClause = "plantype=" + planType + " and isdefault=0 " + filterCriteria;
        return getActivities(whereClause, "seqno", filterValue, false);
    }

    /**
     * Reads by authorAllCols order: index 0 is _id and index 1 is name.
     */
    private Author cursorToAuthor(Cursor cursor) {
        Author author = new Author();
        author.setId(cursor.getLong(0));
        author.setName(cursor.getString(1));
        return author;
    }

    /**
     * creates plan given the Plan object
     * @param plan
     * @return Plan
     */
    protected Plan createPlan(Plan plan) {
        // isFinished and completepercent are not written on insert; updatePlan is where they are
        // set.
        ContentValues values = new ContentValues();
        values.put("name", plan.getName());
        values.put("startdate", plan.getStartDate());
        values.put("remaining", plan.getRemaining());
        values.put("budget", plan.getBudget());
        values.put("enddate", plan.getEndDate());
        values.put("orggroupemail", plan.getOrgGroupEmail());
        values.put("type", plan.getPlanType());
        values.put("remainingbudgetallocation", plan.getRemainingBudgetAllocation());
        values.put("eventdate", plan.getEventDate());
        long insertId = database.insert("plan", null, values);
        // The id is assigned only when insert succeeded; on -1 the plan keeps whatever id it
        // already had.
        if (insertId > -1L) {
            plan.setId(insertId);
        }
        return plan;
    }

    /**
     * get record given planId
     * @param planId
     * @return
     */
    protected Plan getPlan(long planId) {
        // The id is written into the selection text, so no selection arguments are needed.
        Cursor cursor = database.query("plan", planAllCols,
                "_id = " + planId, null, null, null, null);
        // The row is expected to exist; on an empty cursor the positional reads in cursorToPlan
        // throw instead of returning null.
        cursor.moveToFirst();
        Plan plan = cursorToPlan(cursor);
        cursor.close();
        return plan;
    }

    /**
     * get all plans
     * @return plan array
     */
    protected List<Plan> getAllPlans() {
        List<Plan> plans = new ArrayList<Plan>();
        // No ORDER BY is given, so plans come back in whatever order SQLite returns them.
        Cursor cursor = database.query("plan", planAllCols,
                null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Plan plan = cursorToPlan(cursor);
            plans.add(plan);
            cursor.moveToNext();
        }
        cursor.close();
        return plans;
    }

    /**
     * parses cursor to Plan
     * @param cursor
     * @return
     */
    private Plan cursorToPlan(Cursor cursor) {
        Plan plan = new Plan();
        plan.setId(cursor.getLong(0));
        plan.setPlanType(cursor.getLong(1));
        plan.setName(cursor.getString(2));
        plan.setStartDate(cursor.getString(3));
        plan.setEndDate(cursor.getString(4));
        plan.setOrgGroupEmail(cursor.getString(5));
        // isFinished is stored as an integer and turned into a boolean here; any positive value
        // counts as finished.
        plan.setFinished(getBooleanFromInt(cursor.getInt(6)));
        plan.setCompletePercent(cursor.getLong(7));
        plan.setRemaining(cursor.getLong(8));
        plan.setBudget(cursor.getLong(9));
        plan.setRemainingBudgetAllocation(cursor.getLong(10));
        plan.setEventDate(cursor.getString(11));
        return plan;
    }

    /**
     * update plan
     * @param plan
     * @return
     */
    protected long updatePlan(Plan plan) {
        ContentValues values = new ContentValues();
        values.put("name", plan.getName());
        values.put("type", plan.getPlanType());
        values.put("startdate", plan.getStartDate());
        values.put("enddate", plan.getEndDate());
        values.put("completepercent", plan.getCompletePercent());
        // A Boolean put into ContentValues is stored as 1 or 0, which cursorToPlan reads back
        // through getBooleanFromInt.
        values.put("isFinished", plan.isFinished());
        values.put("orggroupemail", plan.getOrgGroupEmail());
        values.put("remaining", plan.getRemaining());
        values.put("budget", plan.getBudget());
        values.put("remainingbudgetallocation", plan.getRemainingBudgetAllocation());
        values.put("eventdate", plan.getEventDate());
        // Returns the number of rows changed, which is 0 when no plan has this id.
        return database.update("plan", values,
                "_id =" + plan.getId(), null);
    }

    /**
     * delete all plans,task and activities
     */
    protected void deleteAllPlans() {
        // Removes every plan but keeps default tasks and activities, since only isdefault=0 rows
        // are deleted from those tables.
        int rows = database.delete("plan", null, null);
        Log.w(PlannerDataSource.class.getName(), "Removed plans ;" + rows);
        rows = database.delete("task", "isdefault=0", null);
        Log.w(PlannerDataSource.class.getName(), "Removed tasks ;" + rows);
        rows = database.delete("activity", "isdefault=0", null);
        Log.w(PlannerDataSource.class.getName(), "Removed activities ;" + rows);
    }

    /**
     * delete all plans of a particular type and enclosing tasks and activities
     * @param type
     */
    protected void deleteAllPlans(long type) {
        // Matches plan.type against the plantype column of tasks and activities, so all three
        // tables must carry the same type code for a plan.
        int rows = database.delete("plan", "type=" + type, null);
        Log.w(PlannerDataSource.class.getName(), "Removed plans ;" + rows);
        rows = database.delete("task", "isdefault=0 AND plantype=" + type, null);
        Log.w(PlannerDataSource.class.getName(), "Removed tasks ;" + rows);
        rows = database.delete("activity", "isdefault=0 AND plantype=" + type, null);
        Log.w(PlannerDataSource.class.getName(), "Removed activities ;" + rows);
    }

    /**
     * delete plan by id and enclosing tasks and activities
     * @param planId
     */
    protected void deletePlansById(long planId, long taskId) {
        int rows = database.delete("plan", "_id=" + planId, null);
        Log.w(PlannerDataSource.class.getName(), "Removed plans ;" + rows);
        // Tasks are chosen by planparentid, the link from a task to its plan.
        rows = database.delete("task",
                "isdefault=0 AND planparentid=" + planId, null);
        Log.w(PlannerDataSource.class.getName(), "Removed tasks ;" + rows);
        // Activities are chosen by the taskId argument through taskparentid, so only activities
        // under that one task are removed here.
        rows = database.delete("activity",
                "isdefault=0 AND taskparentid=" + taskId, null);
        Log.w(PlannerDataSource.class.getName(), "Removed activities ;" + rows);
    }

    /**
     * creates the task given a task object
     * @param task
     * @return
     */
    protected Task createTask(Task task) {
        ContentValues values = new ContentValues();
        values.put("name", task.getName());
        values.put("category", task.getCategory());
        values.put("date", task.getDate());
        values.put("seqno", task.getSeqNo());
        values.put("planparentid", task.getPlanParentId());
        // isDefault is stored as 1 or 0 and decides whether the bulk deletes and isdefault=0
        // listings reach this row.
        values.put("isdefault", task.isDefault());
        // mtrid is the value getAllocatedDefaultTaskIds later collects for the plan.
        values.put("mtrid", task.getMasterId());
        values.put("remainingbudget", task.getRemainingTaskBudget());
        values.put("budget", task.getBudget());
        values.put("plantype", task.getPlanType());
        values.put("cost", task.getCost());
        values.put("isunitcost", task.isUnitCost());
        values.put("remarks", task.getRemarks());
        // completepercent, ishidden, activitycnt and guestcount are not written on insert;
        // updateTask sets them.
        long insertId = database.insert("task", null, values);
        if (insertId > -1L) {
            task.setId(insertId);
        }
        return task;
    }

    /**
     * remove task
     * @param taskId
     * @param planId
     * @return
     */
    protected int removeTask(long taskId, long planId) {
        // Deletion is by _id alone; planId appears only in the warning message.
        int rows = database.delete("task",
                "_id = " + taskId, null);
        // Any count other than one, including 0 for a missing id, is logged, and the count is
        // still returned to the caller.
        if (rows != 1) {
            Log.w(PlannerDataSource.class.getName(), "Remove failed for task with id = " + taskId + " within the plan with Id " + planId);
        }
        return rows;
    }

    /**
     * get default tasks
     * @param planParentId
     *
     * @return
     */
    protected List<Task> getDefaultTasks(long planParentId, long planType) {
        // Default tasks are selected only by plan type, in no set order.
        return getTasks("isdefault=1 AND plantype=" + planType, null);
    }

    /**
     * get default tasks by category
     * @param category
     * @return
     */
    protected List<Task> getDefaultTasksByCategory(long category) {
        // Category is the only condition besides isdefault, so defaults of every plan type with
        // that category are returned.
        return getTasks("isdefault=1 AND category=" + category, null);
    }

    /**
     * Collects the mtrid of each non-default task in the plan; the list mirrors rows, so one mtrid
     * used by two tasks appears twice and a plan with no tasks gives an empty list.
     */
    protected List<Long> getAllocatedDefaultTaskIds(long planId) {
        List<Long> masterTaskIds = new ArrayList<Long>();
        Cursor cursor = database.query("task",
                new String [] {"mtrid"},
                "isdefault=0 and planparentid=" +planId,
                null,null,null,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            masterTaskIds.add(cursor.getLong(0));
            cursor.moveToNext();
        }
        cursor.close();
        return masterTaskIds;
    }

    /**
     * get all task for a specified plan
     * @param planParentId
     * @return
     */
    protected List<Task> getTasks(long planParentId) {
        // Ordered by seqno; default rows are included only if they carry this planparentid.
        return getTasks("planparentid=" + planParentId, "seqno");
    }

    /**
     * get all task of a given category within a plan
     * @param planParentId
     * @param category
     * @return
     */
    protected List<Task> getTasksByCategory(long planParentId ,long category) {
        return getTasks("planparentid=" + planParentId +
                        " and category=" + category,
                "seqno");
    }

    /**
     * return Task based upon task Id given
     * @param taskId
     * @return
     */
    protected Task getTask(long taskId) {
        Task task = null;
        // A result other than exactly one row, including none, makes this return null.
        List<Task> tasks = getTasks("_id=" + taskId,null);
        if (tasks.size() == 1)
            task = tasks.get(0);
        return task;
    }

    /**
     * The clause is used without selection arguments, so any values must already be written into
     * whereClause; a null orderByCol leaves the order up to SQLite.
     */
    private List<Task> getTasks(String whereClause, String orderByCol) {
        List<Task> tasks = new ArrayList<Task>();
        Cursor cursor = database.query("task", taskAllCols,
                whereClause, null, null, null, orderByCol);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Task task = cursorToTask(cursor);
            tasks.add(task);
            cursor.moveToNext();
        }
        cursor.close();
        return tasks;
    }

    /**
     * update Task details
     * @param task
     * @return
     */
    protected int updateTask(Task task) {
        // category, seqno, planparentid, plantype, isdefault and mtrid are not written here, so
        // they keep the values set when the task was created.
        ContentValues values = new ContentValues();
        values.put("name", task.getName());
        values.put("ishidden", task.isHidden());
        values.put("activitycnt", task.getActivityCnt());
        values.put("guestcount", task.getTotalGuestCount());
        values.put("completepercent", task.getCompletePercent());
        values.put("remainingbudget", task.getRemainingTaskBudget());
        values.put("budget", task.getBudget());
        values.put("date", task.getDate());
        values.put("cost", task.getCost());
        values.put("isunitcost", task.isUnitCost());
        values.put("remarks", task.getRemarks());
        // Returns the number of rows changed; anything but one is logged as a failed update.
        int rows = database.update("task", values,
                "_id = " + task.getId(), null);
        if (rows != 1) {
            Log.w(PlannerDataSource.class.getName(), "Updating failed for task with id = " + task.getId());
        }
        return rows;
    }

    /**
     * Renames the task by _id only; the isdefault flag is not checked, and nothing is returned, so
     * a failure shows only in the log.
     */
    protected void editDefaultTask(String taskName, long defaultTaskId) {
        ContentValues values = new ContentValues();
        values.put("name", taskName);
        int rows = database.update("task", values,
                "_id = " + defaultTaskId, null);
        if (rows != 1) {
            Log.w(PlannerDataSource.class.getName(), "Updating failed for task with id = " + defaultTaskId);
        }
    }

    /**
     * count(*) always yields exactly one row, so the loop runs once and cnt is 0 when no completed
     * activity has this parent.
     */
    protected int getCompleteActivitiesCnt(long taskParentId) {
        int cnt = 0;
        Cursor cursor = database.query("activity",
                new String[] { "count(*)" }, "taskparentid=" + taskParentId + " and iscomplete=1",
                null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            cnt = cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();
        return cnt;
    }

    private Task cursorToTask(Cursor cursor) {
        Task task = new Task();
        task.setId(cursor.getLong(0));
        task.setName(cursor.getString(1));
        task.setCategory(cursor.getLong(2));
        task.setDate(cursor.getString(3));
        task.setSeqNo(cursor.getLong(4));
        task.setPlanParentId(cursor.getLong(5));
        task.setPlanType(cursor.getLong(6));
        // completepercent is read as a double, while task budget, cost and remainingbudget columns
        // are read with getInt.
        task.setCompletePercent(cursor.getDouble(7));
        // Three flags come back through getBooleanFromInt: isdefault at index 8, ishidden at 9 and
        // isunitcost at 16.
        task.setDefault(getBooleanFromInt(cursor.getInt(8)));
        task.setHidden(getBooleanFromInt(cursor.getInt(9)));
        task.setActivityCnt(cursor.getInt(10));
        task.setTotalGuestCount(cursor.getInt(11));
        task.setMasterId(cursor.getLong(12));
        task.setRemainingTaskBudget(cursor.getInt(13));
        task.setBudget(cursor.getInt(14));
        task.setCost(cursor.getInt(15));
        task.setUnitCost(getBooleanFromInt(cursor.getInt(16)));
        task.setRemarks(cursor.getString(17));
        return task;
    }


    /**
     * Inserts a new activity row from the object, sets the generated id on success and returns the
     * same object.
     */
    protected TaskActivity createActivity(TaskActivity activity) {
        ContentValues values = new ContentValues();
        values.put("name", activity.getName());
        values.put("category", activity.getCategory());
        values.put("caleventid", activity.getCalEventId());
        values.put("rating", activity.getRating());
        values.put("date", activity.getDate());
        values.put("seqno", activity.getSeqNo());
        values.put("area", activity.getArea());
        values.put("isrec", activity.isRecommended());
        values.put("taskparentid", activity.getTaskParentId());
        values.put("plantype", activity.getPlanType());
        values.put("issarbajanin", activity.isSarbajanin());
        values.put("isdefault", activity.isDefault());
        values.put("mtrid", activity.getMasterId());
        values.put("cost", activity.getCost());
        values.put("amount", activity.getPaidAmount());
        values.put("guesttype", activity.getGuestType());
        values.put("rsvp", activity.isRsvpRecieved());
        values.put("attending", activity.isWillAttend());
        values.put("addlguests", activity.getAdditionalGuests());
        values.put("remarks", activity.getRemarks());
        values.put("reminder", activity.getReminder());
        values.put("author", activity.getAuthor());
        values.put("isowned", activity.isOwned());
        values.put("contactname", activity.getContactName());
        values.put("vendorid", activity.getVendorId());
        values.put("actcategory", activity.getActCategory());
        values.put("isvegetarian", activity.isVegetarian());
        values.put("perguestcost", activity.getPerGuestCost());
        // iscomplete, completetime, assophotopath and ishidden are not inserted; updateActivity
        // writes them.
        long insertId = database.insert("activity", null, values);
        if (insertId > -1L) {
            activity.setId(insertId);
        }
        return activity;
    }

    /**
     * remove an Activity given an id
     * @param activityId
     * @param taskParentId
     * @return
     */
    protected int removeActivity(long activityId, long taskParentId) {
        // taskParentId appears only in the warning; deletion matches _id alone.
        int rows = database.delete("activity",
                "_id = " + activityId, null);
        if (rows != 1) {
            Log.w(PlannerDataSource.class.getName(), "Remove failed for activity with id = " + activityId + " within the task with Id " + taskParentId);
        }
        return rows;
    }

    /**
     * update the activity record by activity object
     * @param activity
     * @return
     */
    protected int updateActivity(TaskActivity activity) {
        // seqno, area, isrec, taskparentid, plantype, issarbajanin and isdefault are not written
        // here, so they keep their creation values.
        ContentValues values = new ContentValues();
        values.put("name", activity.getName());
        values.put("category", activity.getCategory());
        values.put("caleventid", activity.getCalEventId());
        values.put("iscomplete", activity.isComplete());
        values.put("completetime", activity.getCompletetime());
        values.put("rating", activity.getRating());
        values.put("assophotopath", activity.getAssoFilePath());
        values.put("ishidden", activity.isHidden());
        values.put("cost", activity.getCost());
        values.put("amount", activity.getPaidAmount());
        values.put("date", activity.getDate());
        values.put("guesttype", activity.getGuestType());
        values.put("rsvp", activity.isRsvpRecieved());
        values.put("attending", activity.isWillAttend());
        values.put("addlguests", activity.getAdditionalGuests());
        values.put("remarks", activity.getRemarks());
        values.put("reminder", activity.getReminder());
        values.put("author", activity.getAuthor());
        values.put("isowned", activity.isOwned());
        values.put("contactname", activity.getContactName());
        values.put("vendorid", activity.getVendorId());
        values.put("actcategory", activity.getActCategory());
        values.put("isvegetarian", activity.isVegetarian());
        values.put("perguestcost", activity.getPerGuestCost());
        values.put("mtrid", activity.getMasterId());

        int rows = database.update("activity", values,
                "_id = " + activity.getId(), null);
        if (rows != 1) {
            Log.w(PlannerDataSource.class.getName(), "Updating failed for activity with id = " + activity.getId());
        }
        return rows;
    }

    /**
     * Renames by _id only, without checking isdefault, and reports failure only through the log.
     */
    protected void editDefaultActivity(String activityName, long defaultActivityId) {
        ContentValues values = new ContentValues();
        values.put("name", activityName);
        int rows = database.update("activity", values,
                "_id = " + defaultActivityId, null);
        if (rows != 1) {
            Log.w(PlannerDataSource.class.getName(), "Updating failed for activity with id = " + defaultActivityId);
        }
    }

    /**
     * delete activity based upon activity id
     * @param activityId
     * @return
     */
    protected long deleteActivity(long activityId) {
        // Same deletion as removeActivity, but returns the count as a long and takes no parent id.
        long rows = database.delete("activity",
                "_id = " + activityId, null);
        if (rows != 1) {
            Log.w(PlannerDataSource.class.getName(), "Delete failed for activity with id = " + activityId);
        }
        return rows;
    }

    /**
     * get all default activities, limited to the given plan type unless it is 0
     * @param taskId
     * @return
     */
    protected List<TaskActivity> getDefaultActivities(long taskId, long planType) {
        // A plan type of 0 selects defaults of every type: 0 gives isdefault=1, while 2 gives
        // isdefault=1 AND plantype=2.
        return (planType == 0) ? getActivities("isdefault=1", null, null, false) :
                getActivities("isdefault=1 AND plantype=" + planType, null, null, false);
    }

    protected List<TaskActivity> getDefaultActivitiesByCategory(long planType, long category) {
        // Filters on actcategory rather than category, so the category argument must be an
        // actcategory value.
        String whereClause = "isdefault=1 AND plantype=" + planType +
                " AND actcategory=" + category;
        return getActivities(whereClause, null, null, false);

    }

    /**
     * Gathers the mtrid of each non-default activity under the task, with duplicates kept and an
     * empty list when there are none.
     */
    protected List<Long> getAllocatedDefaultActivityIds(long taskParentId) {
        List<Long> masterActivityIds = new ArrayList<Long>();
        Cursor cursor = database.query("activity",
                new String [] {"mtrid"},
                "isdefault=0 and taskparentid=" +taskParentId,
                null,null,null,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            masterActivityIds.add(cursor.getLong(0));
            cursor.moveToNext();
        }
        cursor.close();
        return masterActivityIds;
    }

    /**
     * get all activities given a task Id
     * @param taskId
     * @return
     */
    protected List<TaskActivity> getActivities(long taskId) {
        // Ordered by seqno, and default rows are included only if they carry this taskparentid.
        return getActivities("taskparentid = " + taskId, "seqno", null, false);
    }

    protected List<TaskActivity> getPerGuestActivities(long planType) {
        // Default and non-default activities alike are returned when perguestcost is positive.
        return getActivities("perguestcost > 0 and plantype = " + planType, null, null, false);
    }

    protected List<TaskActivity> getAllActivitiesByPlanType(long planType, long category) {
        // Requests DISTINCT rows and sorts by name over all non-default activities of the plan
        // type.
        return getActivities("isdefault=0 and plantype = " + planType,
                "name", null, true);
    }

    /**
     * get all activities by custom specified criteria
     * @param whereClause
     * @return
     */
    private List<TaskActivity> getActivities(String whereClause, String orderByCol, String filterValue[], boolean checkDistinct) {
        List<TaskActivity> activities = new ArrayList<TaskActivity>();
        // filterValue binds the ? placeholders of whereClause in order and is null when the clause
        // has none; checkDistinct maps to the DISTINCT keyword.
        Cursor cursor = database.query(checkDistinct, "activity", activityAllCols,
                whereClause, filterValue, null, null, orderByCol, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TaskActivity activity = cursorToActivity(cursor);
            activities.add(activity);
            cursor.moveToNext();
        }
        cursor.close();
        return activities;
    }

    /**
     * get activity details for a given activity Id
     * @param activityId
     * @return
     */
    protected TaskActivity getActivity(long activityId) {
        TaskActivity activity = null;
        // Returns null unless exactly one activity has this id.
        List<TaskActivity> activities = getActivities("_id=" + activityId, null, null, false);
        if (activities.size() == 1)
            activity = activities.get(0);
        return activity;
    }

    /**
     * parses activity
     * @param cursor
     * @return
     */
    private TaskActivity cursorToActivity(Cursor cursor) {
        TaskActivity activity = new TaskActivity();
        activity.setId(cursor.getLong(0));
        activity.setName(cursor.getString(1));
        activity.setCategory(cursor.getLong(2));
        activity.setCalEventId(cursor.getLong(3));
        activity.setDate(cursor.getString(4));
        activity.setSeqNo(cursor.getLong(5));
        activity.setArea(cursor.getString(6));
        // Every flag column, such as isrec here, is turned into a boolean through
        // getBooleanFromInt, so any positive stored value reads as true.
        activity.setRecommended(getBooleanFromInt(cursor.getInt(7)));
        activity.setTaskParentId(cursor.getLong(8));
        activity.setPlanType(cursor.getLong(9));
        activity.setComplete(getBooleanFromInt(cursor.getInt(10)));
        activity.setRating(cursor.getLong(11));
        activity.setAssoFilePath(cursor.getString(12));
        activity.setSarbajanin(getBooleanFromInt(cursor.getInt(13)));
        activity.setDefault(getBooleanFromInt(cursor.getInt(14)));
        activity.setHidden(getBooleanFromInt(cursor.getInt(15)));
        activity.setCompletetime(cursor.getString(16));
        activity.setMasterId(cursor.getLong(17));
        activity.setCost(cursor.getLong(18));
        activity.setPaidAmount(cursor.getLong(19));
        activity.setGuestType(cursor.getInt(20));
        activity.setRsvpRecieved(getBooleanFromInt(cursor.getInt(21)));
        activity.setWillAttend(getBooleanFromInt(cursor.getInt(22)));
        activity.setAdditionalGuests(cursor.getInt(23));
        activity.setRemarks(cursor.getString(24));
        activity.setReminder(cursor.getInt(25));
        activity.setAuthor(cursor.getString(26));
        activity.setOwned(getBooleanFromInt(cursor.getInt(27)));
        activity.setContactName(cursor.getString(28));
        activity.setVendorId(cursor.getInt(29));
        activity.setActCategory(cursor.getInt(30));
        activity.setVegetarian(getBooleanFromInt(cursor.getInt(31)));
        // perguestcost at index 32 is the last column of activityAllCols.
        activity.setPerGuestCost(cursor.getInt(32));

        return activity;
    }

    /**
     * creates the Account Details record
     * @param accDetails: AccountDetails object
     * @return
     */
    protected AccountDetails createAccDetails(AccountDetails accDetails) {
        ContentValues values = new ContentValues();
        values.put("parentactid", accDetails.getParentActivityId());
        values.put("instname", accDetails.getInstname());
        values.put("branch", accDetails.getBranch());
        values.put("accno", accDetails.getAccno());
        values.put("invamt", accDetails.getInvamt());
        values.put("invdate", accDetails.getInvdate());
        values.put("matamt", accDetails.getMatamt());
        values.put("matdate", accDetails.getMatdate());
        values.put("usrname", accDetails.getUsrName());
        values.put("pswd", accDetails.getPswd());
        values.put("unitval", accDetails.getUnitVal());
        values.put("numunits", accDetails.getNumUnits());
        values.put("symbol", accDetails.getSymbol());
        // The generated row id is set on the object only when the insert succeeds.
        long insertId = database.insert("acc_details", null, values);
        if (insertId > -1L) {
            accDetails.setId(insertId);
        }
        return accDetails;
    }

    /**
     * returns Account details parsing the cursor for the given id
     * @param id
     * @return
     */
    protected AccountDetails getAccDetailsById(long id) {
        return getAccDetails("_id", id);
    }

    protected AccountDetails getAccDetailsByParentId(long id) {
        return getAccDetails("parentactid", id);
    }

    /**
     * idName is written into the selection as a column name, so only _id or parentactid as passed
     * by the two callers above apply.
     */
    private AccountDetails getAccDetails(String idName, long id) {
        AccountDetails accDetails = null;
        // When several rows match, as a parentactid lookup can, only the first row is turned into
        // an object.
        Cursor cursor = database.query("acc_details", accDetailsAllCols,
                idName + " = " + id, null, null, null, null);
        if (!cursor.isAfterLast()) {
            cursor.moveToFirst();
            accDetails = cursorToAccDetails(cursor);
        }
        cursor.close();
        return accDetails;
    }

    private AccountDetails cursorToAccDetails(Cursor cursor) {
        AccountDetails accDetails = new AccountDetails();
        accDetails.setId(cursor.getLong(0));
        accDetails.setParentActivityId(cursor.getLong(1));
        accDetails.setInstname(cursor.getString(2));
        accDetails.setBranch(cursor.getString(3));
        accDetails.setAccno(cursor.getString(4));
        accDetails.setInvamt(cursor.getLong(5));
        accDetails.setInvdate(cursor.getString(6));
        accDetails.setMatamt(cursor.getLong(7));
        accDetails.setMatdate(cursor.getString(8));
        accDetails.setUsrName(cursor.getString(9));
        accDetails.setPswd(cursor.getString(10));
        // unitval is read as a float and numunits as an int.
        accDetails.setUnitVal(cursor.getFloat(11));
        accDetails.setNumUnits(cursor.getInt(12));
        accDetails.setSymbol(cursor.getString(13));
        return accDetails;
    }

    /**
     * delete the account details by id
     * @param id
     * @return
     */
    protected int deleteAccDetails(long id) {
        // Returns and logs the number of rows removed, which is 0 when no row has this id.
        int rows = database.delete("acc_details", "_id=" + id, null);
        Log.w(PlannerDataSource.class.getName(), "Removed Account Details ;" + rows);
        return rows;
    }

    protected long checkIfDefaultTaskExists(String taskName, long planType) {
        long id = -1;
        // All three values are bound as arguments, so a task name containing quotes needs no
        // escaping; for name Venue and type 2 the arguments are 1, Venue and 2.
        Cursor cursor = database.query("task",
                new String[] { "_id" },
                "isdefault = ? AND name = ? AND plantype = ?",
                new String[] { "1", taskName, Long.toString(planType) },
                null, null, null, null);
        // Returns the _id of the first matching default task, or -1 when none exists.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getLong(0);
        }
        cursor.close();
        return id;
    }

    protected long checkIfDefaultActivityExists(String activityName, long planType) {
        long id = -1;
        // Same lookup as checkIfDefaultTaskExists but against activity rows, returning the first
        // _id or -1.
        Cursor cursor = database.query("activity",
                new String[] { "_id" },
                "isdefault=? AND name=? AND plantype=?",
                new String[] { "1", activityName, Long.toString(planType) },
                null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getLong(0);
        }
        cursor.close();
        return id;
    }

    /**
     * Stored flags are treated as true only when positive: 1 gives true, while 0 and -1 give
     * false.
     */
    static boolean getBooleanFromInt(int intVal) {
        return (intVal <= 0) ? false : true;
    }
}

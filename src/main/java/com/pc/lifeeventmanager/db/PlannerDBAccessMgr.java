/*
 * Manages the planner's stored data by wrapping PlannerDataSource with budget bookkeeping,
 * first-run seeding from bundled CSV assets, and CSV export and import of plans. open() must be
 * called before other methods: it opens the data source, loads the default assets once per install
 * (tracked in a shared preference), and fills the in-memory area and author name caches. Adding,
 * editing or removing tasks and activities also updates the parent task's remaining budget,
 * activity count, completion percent and guest count, and the plan's remaining budget or
 * allocation. exportPlan writes prefixed CSV lines, and importPlan reads the same line format
 * back, either from external storage or from an asset, to rebuild a plan.
 */
package com.pc.lifeeventmanager.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.pc.lifeeventmanager.util.CommonUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The area and author name lists are per-instance caches, so two managers over the same database
 * can hold different lists.
 */
public class PlannerDBAccessMgr {
	/**
	 * These prefixes are the first field of every exported line and tell importPlan which record
	 * type follows; both two-letter master prefixes begin with a one-letter prefix, which is why
	 * getExportedDataType tests them in a fixed order.
	 */
	public static final String MASTER_TASK_PREFIX = "TM";
	public static final String MASTER_ACTIVITY_PREFIX = "AM";
	public static final String TASK_PREFIX = "T";
	public static final String ACTIVITY_PREFIX = "A";
	public static final String PLAN_PREFIX = "P";
	public static final String CSV_SEPERATOR = ",";
	/**
	 * Shared-preference key whose true value means the bundled default data has already been
	 * written to the database.
	 */
	private static final String DEFAULT_DATA_LOADED_PREF_KEY = "defaultdataloaded";
	private PlannerDataSource plannerDS;
	private Context context;
	/**
	 * Record kinds that getExportedDataType maps line prefixes to; importPlan switches on them.
	 */
	static public enum EXPORT_DATA_TYPE {	PLAN_DATA_TYPE, MASTER_TASK_DATA_TYPE, TASK_DATA_TYPE, MASTER_ACT_DATA_TYPE, ACT_DATA_TYPE};
	private static final String LEM_DIRECTORY_NAME = "lem";
	/**
	 * Read from preferences in the constructor and set to true by open() once the defaults are
	 * loaded.
	 */
	private boolean isDefaultDataLoaded = false;
	private SharedPreferences preferences;
	/**
	 * Caches of area and author names, filled lazily by getAllAreas and getAllAuthors and appended
	 * by createArea and createAuthor; createDefaultActivity checks them to avoid creating
	 * duplicate names.
	 */
	private List<String> areaNames = new ArrayList<String>();
	private List<String> authorNames = new ArrayList<String>();
	
	/**
	 * Only reads the loaded flag here; no database work happens until open().
	 */
	public PlannerDBAccessMgr(Context context) {
		plannerDS = new PlannerDataSource(context);
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		isDefaultDataLoaded = preferences.getBoolean(DEFAULT_DATA_LOADED_PREF_KEY, false);
		Log.w(PlannerDBHelper.class.getName(), "defaultdataloaded preference read as : " +isDefaultDataLoaded );
	}
	
	/**
	 * Seeding runs before the caches are refreshed, so names created while seeding already sit in
	 * the lists that getAllAreas and getAllAuthors return.
	 */
	public void open() throws SQLException {
		plannerDS.open();

		Log.w(PlannerDBAccessMgr.class.getName(), "Open Called");
		// Each loader catches its own IOException, so a missing asset is logged and the flag below
		// is still set, meaning seeding is not retried on a later open.
		if(!isDefaultDataLoaded) {
			Log.w(PlannerDBHelper.class.getName(), "About to Load default data" );
			this.loadDefaultTaskData(13, "networth");
			this.loadDefaultTaskData(0, "durgapuja");
			this.loadDefaultActivityData(0, "durgapuja");
			this.loadDefaultMasterData(9, "books");
			isDefaultDataLoaded = true;
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean(DEFAULT_DATA_LOADED_PREF_KEY, isDefaultDataLoaded);
			// commit() writes the preference synchronously, so the flag is stored before open()
			// returns.
			edit.commit();
		}		
		// getAllAreas returns the same list object it fills, so this assignment keeps the field
		// pointing at the cache.
		areaNames = getAllAreas();
		authorNames = getAllAuthors();
	}
	
	public void close() {
		plannerDS.close();
	}

	/**
	 * Reads asset "plan_<planType>_<attr>_taskdata.csv"; for example, planType 13 with attr
	 * "networth" opens plan_13_networth_taskdata.csv. Each line is one default task for that plan
	 * type.
	 */
	public void loadDefaultTaskData(int planType, String attr) {
      AssetManager assets = null;
      InputStream is = null;
      try {
         assets = this.context.getAssets();
         Log.w(PlannerDBAccessMgr.class.getName(), "Got Assets Manager: "+ assets);
         String dataFileName = "plan_"+ planType +"_"+attr+"_taskdata.csv";
         is = assets.open(dataFileName);
         if (is != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line; int cnt = 0;
            while((line = reader.readLine()) != null) {
               Log.w(PlannerDBHelper.class.getName(), "Read line: " + line);
               // A plain comma split, so a field that contains a comma shifts the rest;
               // createDefaultTask only stores rows with exactly three fields (name, date,
               // category).
               String[] values = line.split(PlannerDBAccessMgr.CSV_SEPERATOR);
               createDefaultTask(values, planType);
               // Counts every line read, including rows createDefaultTask did not store.
               cnt++;
            }
            Log.w(PlannerDBHelper.class.getName(), "Loaded Task Data: "+cnt);
         }      
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         if(is != null) {
            try {
               is.close();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
	}
   /**
    * Same loading pattern as loadDefaultTaskData, from "plan_<planType>_<attr>_activitydata.csv";
    * the plan type is not passed on to the created activities.
    */
   public void loadDefaultActivityData(int planType, String attr) {
      AssetManager assets = null;
      InputStream is = null;
      try {
         assets = this.context.getAssets();
         Log.w(PlannerDBAccessMgr.class.getName(), "Got Assets Manager: "+ assets);
         String dataFileName = "plan_"+ planType +"_"+attr+"_activitydata.csv";
         is = assets.open(dataFileName);
         if (is != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line; int cnt = 0;
            while((line = reader.readLine()) != null) {
               Log.w(PlannerDBHelper.class.getName(), "Read line: " + line);
               String[] values = line.split(PlannerDBAccessMgr.CSV_SEPERATOR);
               // Rows must have exactly three fields (name, area, flag); Boolean.parseBoolean
               // turns anything other than "true", in any case, into false.
               createDefaultActivity(values);
               cnt++;
            }
            Log.w(PlannerDBHelper.class.getName(), "Loaded Activity Data: "+cnt);
         }      
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         if(is != null) {
            try {
               is.close();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }
   /**
    * Each whole line of "plan_<planType>_<attr>_masterdata.csv" is stored as one author name
    * without splitting, and is also appended to the author cache.
    */
   public void loadDefaultMasterData(int planType, String attr) {
      AssetManager assets = null;
      InputStream is = null;
      try {
         assets = this.context.getAssets();
         Log.w(PlannerDBAccessMgr.class.getName(), "Got Assets Manager: "+ assets);
         String dataFileName = "plan_"+ planType +"_"+attr+"_masterdata.csv";
         is = assets.open(dataFileName);
         if (is != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line; int cnt = 0;
            while((line = reader.readLine()) != null) {
               Log.w(PlannerDBHelper.class.getName(), "Read line: " + line);
               this.createAuthor(line);
               cnt++;
            }
            Log.w(PlannerDBHelper.class.getName(), "Loaded Master Data: "+cnt);
         }      
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         if(is != null) {
            try {
               is.close();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }
	
	/**
	 * Writes one line "P,<plan>", then for each task a "TM,<master task>" line followed by
	 * "T,<task>", and for tasks outside categories 1 and 2 an "AM,<master activity>" and
	 * "A,<activity>" pair per activity. Each master line precedes its child so importPlan can link
	 * the child to the id it just resolved.
	 */
	public void exportPlan(long planId) {
		Plan plan = getPlan(planId);
		String exportPlanFileName = "plan_"+ plan.getName()+".csv";
		List<String> planExportData = new ArrayList<String>();
		String planAttribtesStr = plan.exportData();
		planExportData.add(PLAN_PREFIX+CSV_SEPERATOR+planAttribtesStr);
		List<Task> tasks = getTasks(planId);
		for (Task task : tasks) {
			Task masterTask = getTask(task.getMasterId());
			String masterTaskAttributesStr = masterTask.exportData();
			planExportData.add(MASTER_TASK_PREFIX+CSV_SEPERATOR+masterTaskAttributesStr);
			String taskAttributesStr = task.exportData();
			planExportData.add(TASK_PREFIX+CSV_SEPERATOR+taskAttributesStr);
			// Tasks of category 1 or 2 are exported without their activities.
			if(task.getCategory() != 1 && task.getCategory() != 2) {
				List<TaskActivity> activities = getActivities(task.getId());
				for (TaskActivity activity : activities) {
					TaskActivity masterActivity = getActivity(activity.getMasterId());
					String masterActivityAttributesStr = masterActivity.exportData();
					planExportData.add(MASTER_ACTIVITY_PREFIX+CSV_SEPERATOR+masterActivityAttributesStr);				
					String activityAttributesStr = activity.exportData();
					planExportData.add(ACTIVITY_PREFIX+CSV_SEPERATOR+activityAttributesStr);
				}				
			}
		}
		// On success a toast is shown and the file is handed to CommonUtils.sendEmailAttachment;
		// on null nothing further happens here.
		File exportedFile  = writeFileToExternalStorage(exportPlanFileName, planExportData);
		if (exportedFile != null) {
		  Toast.makeText(context, "Plan exported successfuly, Opening Email...", Toast.LENGTH_LONG).show();
		  CommonUtils.sendEmailAttachment("Exported Plan for "+ plan.getName(), "Plan Life Smartly\n - Sent from LifeEvent Planner App, Download from GooglePlay", exportedFile, context);
		}
	}
	
	/**
	 * Scans the asset root for default plan files and returns locale name to file name, with the
	 * key "Western" for a file that has no locale suffix. An IOException from listing yields
	 * whatever was found so far, possibly an empty map.
	 */
	public Map<String, String> getDefaultPlanFileNames(long planId) {
		Map<String, String> defaultPlanFileMap = new HashMap<String, String> ();
		String defaultPlanPrefix = "default_plan_"+ planId;
    	 try {
    		 String[] fileNames = context.getAssets().list("");
    		 for (String filename : fileNames   ) {
    			 // && binds tighter than ||, so a name matches when it contains the prefix
    			 // followed by a dot, or contains the prefix followed by an underscore and ends in
    			 // ".csv". The separator keeps plan 1 from matching files of plan 11.
    			 if (filename.contains(defaultPlanPrefix + ".")  || filename.contains(defaultPlanPrefix + "_") && filename.endsWith(".csv")) {
    				 Log.w(this.toString(), "########The Default filename is: "+ filename);
    				 //The default name will have the format, default_plan_11_en.csv -en, represents the locale
    				 String defaultLocaleName = filename.substring(filename.lastIndexOf('_') +1, filename.indexOf('.'));
    				 if(filename.contains(defaultPlanPrefix + "_")) {
    					 defaultPlanFileMap.put(defaultLocaleName, filename);
    				 } else {
    					 // Adding a second unsuffixed match under this key replaces the first.
    					 defaultPlanFileMap.put("Western", filename);
    				 }
    			 }
    		 }
    	 } catch (IOException e) {
    		 e.printStackTrace();
    	 }		 
		return defaultPlanFileMap;
	}
	
	/**
	 * fileName is relative to the external storage root and must contain a '/', since the text
	 * before the first one is taken as the directory name (only logged). Returns null when the
	 * file cannot be opened.
	 */
	private BufferedReader getReaderForImport(String fileName) {
		String directoryName = fileName.substring(0, fileName.indexOf("/"));
		Log.w(this.toString(), "******The Directory Name is: "+ directoryName+"*******");
		File exportDir = new File(Environment.getExternalStorageDirectory(), "");
		File file = new File(exportDir, fileName);
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
		} catch (IOException e) {
           e.printStackTrace();
        }
		return br;
	}
	
	/**
	 * Opens fileName from the app's assets; returns null if the asset cannot be opened. The stream
	 * is closed when importPlan closes the returned reader.
	 */
	private BufferedReader getReaderForLoadingPlan(String fileName) {
		AssetManager assets = null;
		BufferedReader br = null;
	    try {
	    	assets = this.context.getAssets();
	    	Log.w(PlannerDBAccessMgr.class.getName(), "Got Assets Manager: "+ assets);
	    	InputStream is = assets.open(fileName);
	    	if (is != null) {
            	br = new BufferedReader(new InputStreamReader(is));
	    	}
	    } catch (IOException e) {
          e.printStackTrace();
	    }
	    return br;
	}
	
	/**
	 * With isImport true, reads an exported file from external storage: the "P" line creates a new
	 * plan, master lines find or create default masters, and task and activity lines are created
	 * under the newest plan and task. With isImport false, reads an asset into the existing plan
	 * planId: master task lines become plan tasks directly and master activity lines become
	 * activities of the last such task. Returns the created or loaded plan, or null when nothing
	 * produced one.
	 */
	public Plan importPlan(String fileName, boolean isImport, long planId) {
		String line;
		BufferedReader br = null;
		long currentplanId = -1;
		Plan currentPlan = null;
		if(isImport) {
			br = getReaderForImport(fileName);
		} else {
			br = getReaderForLoadingPlan(fileName);
			currentplanId = planId;
		}
		if (br != null) {
			// These ids carry state between lines: each child line is linked to the last master,
			// task or plan seen before it, so line order in the file determines parentage.
			long currentMasterTaskId=-1, currentTaskId=-1,currentMasterActId=-1;
			long currentTaskCategory = 0;
			Task currentDefaultDataTask = null;
			
			try {
				// When loading defaults, plan types that have a guest task get one first, created
				// with category 1, so later activity lines attach to it until a master task line
				// replaces it.
				if(!isImport) {
					currentPlan = plannerDS.getPlan(currentplanId);
					String guestTaskName = getGuestTaskName((int) currentPlan.getPlanType());
					if(guestTaskName != null) {
						currentDefaultDataTask = importDefaultTask(guestTaskName+",0", currentPlan.getPlanType(), 1, currentplanId);
						if(currentDefaultDataTask != null) {
							currentTaskId = currentDefaultDataTask.getId();
							currentTaskCategory = currentDefaultDataTask.getCategory();
						}
					}					
				}
				while ((line = br.readLine()) != null) {
					Log.w(this.toString(), line);
					EXPORT_DATA_TYPE exportDataType = getExportedDataType(line);
					// A line of no known type (null) is skipped; switch would throw on it.
					if (exportDataType == null) continue;
					// Everything after the first comma, so the type prefix is dropped before
					// parsing.
					String exportData = line.substring(line.indexOf(",") + 1);
					switch(exportDataType) {
						case PLAN_DATA_TYPE:
							Plan importedPlan = Plan.importData(exportData);
							if(importedPlan != null) {
								importedPlan = createPlan(importedPlan);
								// Later task lines are attached to this newly created plan.
								currentplanId = importedPlan.getId();
								currentPlan = importedPlan;
							}
							break;
						case MASTER_TASK_DATA_TYPE:
							if(isImport) {						
								Log.w(this.toString(), "about to create default task ");
								Task importedMasterTask = Task.importMasterData(exportData, 0);
								if(importedMasterTask != null) {
									// Reuses a stored default task with the same name and plan
									// type, or creates one, and remembers its id for the following
									// "T" lines.
									currentMasterTaskId = getDefaultTaskExists(importedMasterTask);
									Log.w(this.toString(), "default task created with id: "+ currentMasterTaskId);
								}
							} else {
								// currentPlan comes from the planId loaded above; the new task
								// becomes the parent for following master activity lines.
								currentDefaultDataTask = importDefaultTask(exportData, currentPlan.getPlanType(), 0, currentplanId);
								if(currentDefaultDataTask != null) {
									currentTaskId = currentDefaultDataTask.getId();
									currentTaskCategory = currentDefaultDataTask.getCategory();
								}
							}
							break;
						case TASK_DATA_TYPE:
							Log.w(this.toString(), "about to create task ");
							// Uses the last resolved master task id and plan id; addTasks also
							// lowers the plan's remaining allocation by the task budget.
							Task importedTask = Task.importData(exportData, currentMasterTaskId, currentplanId);
							if(importedTask != null) {
								importedTask = this.addTasks(importedTask, importedTask.getPlanParentId());
								currentTaskId = importedTask.getId();
								currentTaskCategory = importedTask.getCategory();
							}
							break;
						case MASTER_ACT_DATA_TYPE:
							if(isImport) {
								Log.w(this.toString(), "about to create default activity ");
								TaskActivity importedMasterTaskActivity = TaskActivity.importMasterData(exportData);
								if(importedMasterTaskActivity != null) {
									// Same find-or-create rule as for master tasks, keyed by
									// activity name and plan type.
									currentMasterActId = getDefaultTaskActivityExists(importedMasterTaskActivity);
									Log.w(this.toString(), "default activity created with id: "+currentMasterActId);
								}
							} else {
								Log.w(this.toString(), "about to create activity for default loading ");
								// Attaches the activity to the last default task created in this
								// load, or the guest task if none came after it.
								importDefaultTaskActivity(exportData, currentPlan.getPlanType(), currentDefaultDataTask);
							}
							break;
						case ACT_DATA_TYPE:
							Log.w(this.toString(), "about to create activity ");
							List<TaskActivity> listTaskActivity = new ArrayList<TaskActivity> ();
							// Built with the last master activity id and task id; going through
							// addActivities updates the task's count, budget and guest totals.
							TaskActivity importedTaskActivity = TaskActivity.importData(exportData, currentMasterActId, currentTaskId);
							if(importedTaskActivity != null) {
								listTaskActivity.add(importedTaskActivity);
								listTaskActivity = this.addActivities(listTaskActivity, currentTaskId, currentTaskCategory);
								Log.w(this.toString(), "activity created with id: "+listTaskActivity.get(0).getId());
							}
							break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// In import mode this stays null unless the file had a valid "P" line.
		return currentPlan;
	}

	/**
	 * Plan types 1, 2, 6 and 7 share "Guest List"; 3, 4 and 5 each have their own name; any other
	 * type returns null, and importPlan then creates no guest task.
	 */
	private String getGuestTaskName(int planType) {
		String guestTaskName = null;
		switch(planType) {
			case 1:
			case 2:
			case 6:
			case 7:
				guestTaskName = "Guest List";
				break;
			case 3:
				guestTaskName = "My Helper Friends";
				break;
			case 4:
				guestTaskName = "My Vacation Group";
				break;
			case 5:
				guestTaskName = "My Family & Friends";
				break;
				default:
					break;
		}
		return guestTaskName;
	}

	/**
	 * Parses exportData once with -1 ids only to get the name and plan type for the lookup, then
	 * parses again with the stored master's id and the plan parent, and saves the result as a
	 * regular plan task.
	 */
	private Task importDefaultTask(String exportData, long planType, long category, long planParentId) {
		Task importedTask = Task.importDefaultData(exportData,planType, category, -1, -1);
		if(importedTask != null) {
			long id = getDefaultTaskExists(importedTask);
			// Re-reads the master by id so the id comes from the stored row.
			importedTask = Task.importDefaultData(exportData,planType,  category, plannerDS.getTask(id).getId(), planParentId);
			importedTask = this.addTasks(importedTask, planParentId);
		}
		return importedTask;
	}
	
	/**
	 * Mirrors importDefaultTask for activities: the master is found or created by name and plan
	 * type, then a copy linked to the parent task's master id and the task's id is added under
	 * taskParent with that task's category.
	 */
	private TaskActivity importDefaultTaskActivity(String exportData, long planType, Task taskParent) {
		TaskActivity importedTaskActivity = TaskActivity.importDefaultData(exportData, planType, taskParent.getMasterId(), -1, -1);
		if(importedTaskActivity != null) {
			long id = getDefaultTaskActivityExists(importedTaskActivity);
			importedTaskActivity = plannerDS.getActivity(id);
			// The second parse replaces the stored master with the new child, which is what gets
			// added and returned.
			importedTaskActivity = TaskActivity.importDefaultData(exportData, planType, taskParent.getMasterId(), importedTaskActivity.getId(), taskParent.getId());
			if(importedTaskActivity != null) {
				List<TaskActivity> listTaskActivity = new ArrayList<TaskActivity> ();
				listTaskActivity.add(importedTaskActivity);
				listTaskActivity = this.addActivities(listTaskActivity, taskParent.getId(), taskParent.getCategory());
				Log.w(this.toString(), "activity created with id: "+listTaskActivity.get(0).getId());
			}
		}
		return importedTaskActivity;
	}

	/**
	 * A negative id from the lookup means no default task with that name and plan type exists, so
	 * one is created and its new id returned.
	 */
	private long getDefaultTaskExists(Task importedTask) {
		long id = plannerDS.checkIfDefaultTaskExists(importedTask.getName(), importedTask.getPlanType());
		if(id < 0){
			id = this.createDefaultTask(importedTask).getId();
		}
		return id;
	}
	
	/**
	 * Same rule as getDefaultTaskExists, for default activities.
	 */
	private long getDefaultTaskActivityExists(TaskActivity importedTaskActivity) {
		long id = plannerDS.checkIfDefaultActivityExists(importedTaskActivity.getName(), importedTaskActivity.getPlanType());
		if(id < 0){
			id = this.createDefaultActivity(importedTaskActivity).getId();
		}
		return id;
	}

	/**
	 * Files go to the "lem" directory on external storage. Returns null when external storage is
	 * not mounted, after telling the user, or when writing the file fails.
	 */
	private File writeFileToExternalStorage(String fileName, List<String> fileContent) {
		final String state = Environment.getExternalStorageState();
	    File exportedFile = null;
		if (state.equals(Environment.MEDIA_MOUNTED)) {
	          File exportDir = new File(Environment.getExternalStorageDirectory(), LEM_DIRECTORY_NAME);

	          // Logs every line before writing; the content is written again in the loop below.
	          for (String line : fileContent) {
	        	  Log.w(this.toString(), line);
	          }
	          if (!exportDir.exists()) {
	             exportDir.mkdirs();
	          }
	          exportedFile = new File(exportDir, fileName);
	          // Uses the platform line separator rather than a fixed "\n".
	          String eol = System.getProperty("line.separator");
	          BufferedWriter writer = null;
	          try {
	             writer = new BufferedWriter(new FileWriter(exportedFile));
	             for (String line : fileContent) {
	            	 writer.write(line+eol);
				 }
	          } catch (Exception e) {
	             e.printStackTrace();
	             exportedFile = null;
	          } finally {
	             if (writer != null)
	                try {
	                   writer.close();
	                } catch (IOException e) {
	                   e.printStackTrace();
	                   // A failure while closing also clears the result, so the caller treats the
	                   // export as failed.
	                   exportedFile = null;
	                }
	          }
		} else {
	         Toast.makeText(context, "External Storage needed for exporting plan", Toast.LENGTH_LONG).show();
		}
		return exportedFile;
	}
	
	/**
	 * The master prefixes must be tested before the one-letter ones: "TM,..." also starts with "T"
	 * and "AM,..." also starts with "A". A line starting with none of the prefixes returns null.
	 */
	private EXPORT_DATA_TYPE getExportedDataType(String line) {
		EXPORT_DATA_TYPE exportDataType = null;
		if(line.startsWith(PLAN_PREFIX)) {
			exportDataType = EXPORT_DATA_TYPE.PLAN_DATA_TYPE;
		} else if (line.startsWith(MASTER_TASK_PREFIX)) {
			exportDataType = EXPORT_DATA_TYPE.MASTER_TASK_DATA_TYPE;
		} else if (line.startsWith(TASK_PREFIX)) {
			exportDataType = EXPORT_DATA_TYPE.TASK_DATA_TYPE;
		} else if(line.startsWith(MASTER_ACTIVITY_PREFIX)) {
			exportDataType = EXPORT_DATA_TYPE.MASTER_ACT_DATA_TYPE;
		} else if (line.startsWith(ACTIVITY_PREFIX)) {
			exportDataType = EXPORT_DATA_TYPE.ACT_DATA_TYPE;
		}
		return exportDataType;
	}

	public List<Plan> getAllPlans() {
		return plannerDS.getAllPlans();
	}
	
	/**
	 * Filters the full plan list in memory; a null or empty list gives an empty result.
	 */
	public List<Plan> getAllPlansByType(long planType) {
		List<Plan> plans = new ArrayList<Plan>();
		List<Plan> listPlans = plannerDS.getAllPlans();
		if (listPlans != null && !listPlans.isEmpty()) {
			for (Plan plan : listPlans) {
				if (plan.getPlanType() == planType) {
					plans.add(plan);
				}
			}
		}
		return plans;
	}
	/**
	 * Returns the first plan of the given type in getAllPlans order, or null when none matches.
	 */
	public Plan getPlanByType(long planType) {
		Plan plan = null;
		List<Plan> plans = new ArrayList<Plan>();
		List<Plan> listPlans = getAllPlans();
		if (listPlans.size() != 0) {		
			for (Plan existingPlan : listPlans) {
				if (existingPlan.getPlanType() == planType) {
					plan = existingPlan;
					break;
				}
				Log.w(this.toString(), "break breaks only from the immediate enclosing loop");
			}
		}		
		return plan;
	}
	
	/**
	 * Stores the area and appends its name to the cache so later duplicate checks see it.
	 */
	protected Area createArea(String name) {
		Area area = plannerDS.createArea(name);
		areaNames.add(area.getName());
		return area;
	}
	
	/**
	 * The database is read only while the cache is empty; afterwards the cache is returned as is,
	 * including names added by createArea.
	 */
	public List<String> getAllAreas() {
		if(areaNames.isEmpty()) {
			List<Area> areas = plannerDS.getAllAreas();
			for (Area area : areas) {
				areaNames.add(area.getName());
			}
		}
		return areaNames;
	}
	
	protected Author createAuthor(String name) {
		Author author = plannerDS.createAuthor(name);
		authorNames.add(author.getName());
		return author;
	}
	
	/**
	 * Same lazy rule as getAllAreas, using the author name list from the data source.
	 */
	public List<String> getAllAuthors() {
		if(authorNames.isEmpty()) {
			List<String> authors = plannerDS.getAllAuthorNames();
			for (String authorName : authors) {
				authorNames.add(authorName);
			}
		}
		return authorNames;
	}
	
	public Map<String, Integer> getMyFilterValues(int planType, String filter) {
		return plannerDS.getMyFilterValues(planType, filter);
	}

	public List<TaskActivity> getMyFilterActivities(int planType, Map<String, String> filter) {
		return plannerDS.getMyFilterActivities(planType, filter);
	}
	
	/**
	 * A new plan starts with both its remaining budget and its unallocated budget equal to the
	 * full budget.
	 */
	public Plan createPlan(Plan plan) {
		plan.setRemaining(plan.getBudget());
		plan.setRemainingBudgetAllocation(plan.getBudget());
		return plannerDS.createPlan(plan);
	}

	public Plan getPlan(long planId) {
		return plannerDS.getPlan(planId);
	}

	/**
	 * diff raises both remaining budget and remaining allocation, so raising a budget of 1000 to
	 * 1500 with diff 500 adds 500 to each.
	 */
	public long editPlan(Plan plan, long diff) {
		Log.w(this.toString(), "edit plan called "+ diff);
		plan.setRemaining(plan.getRemaining()+ diff);
		plan.setRemainingBudgetAllocation(plan.getRemainingBudgetAllocation()+ diff);
		return plannerDS.updatePlan(plan);
	}
	
	/**
	 * Subtracts diff from the unallocated plan budget; a negative diff gives allocation back.
	 */
	private void updatePlanRemainingAllocationBudget(long planId, long diff) {
		Plan plan = getPlan(planId);
		plan.setRemainingBudgetAllocation(plan.getRemainingBudgetAllocation() - diff);
		plannerDS.updatePlan(plan);
	}
	
	/**
	 * Subtracts diff from the plan's remaining budget; a negative diff adds it back.
	 */
	private void updatePlanRemainingBudget(long planId, long diff) {
		Plan plan = getPlan(planId);
		plan.setRemaining(plan.getRemaining() - diff);
		plannerDS.updatePlan(plan);
	}
	
	/**
	 * Charges diff to both the task and its plan: with diff 150, a task remaining budget of 1000
	 * becomes 850 and the plan's remaining budget drops by 150 too.
	 */
	private void updateTaskRemainingBudget(long taskId, long diff) {
		Task task = getTask(taskId);
		task.setRemainingTaskBudget(task.getRemainingTaskBudget()-diff);
		plannerDS.updateTask(task);
		updatePlanRemainingBudget(task.getPlanParentId(), diff);
	}
	
	/**
	 * guests may be negative to lower the count.
	 */
	private void updateTaskGuestCount(long taskId, int guests) {
		Task task = plannerDS.getTask(taskId);
		task.setTotalGuestCount(task.getTotalGuestCount()+ guests);
		plannerDS.updateTask(task);
	}

	public List<Task> getDefaultTasks(long planParentId, long planType) {
		return plannerDS.getDefaultTasks(planParentId, planType);
	}
	
	public List<Task> getDefaultTasksByCategory(long category) {
		return plannerDS.getDefaultTasksByCategory(category);
	}
	
	/**
	 * Returns the default tasks for the plan type whose ids are not among the master ids already
	 * used in the plan; ids with no matching default task are ignored.
	 */
	public List<Task> getUnAllocatedDefaultTasks(long planId, long planType) {
		List<Task> defaultTasks = plannerDS.getDefaultTasks(planId, planType);
		Map<Long, Task> defaultTaskMap = new HashMap<Long, Task>();
		for (Task task : defaultTasks) {
			defaultTaskMap.put(task.getId(), task);
		}
		List<Long> allocatedDefaultTaskIds = plannerDS.getAllocatedDefaultTaskIds(planId);
		for (Long masterId : allocatedDefaultTaskIds) {
			Task task = defaultTaskMap.get(masterId);
			if (task != null) {
				defaultTasks.remove(task);
			}
		}
		return defaultTasks;
	}

	/**
	 * Only rows with exactly three fields are stored; any other row returns a new Task that was
	 * not saved.
	 */
	private Task createDefaultTask(String[] taskAttributes, int planType) {
		Task task = new Task();
		if (taskAttributes != null && taskAttributes.length == 3) {
			task.setPlanType(planType);
			task.setName(taskAttributes[0]);
			task.setDate(taskAttributes[1]);			
			task.setCategory(Long.valueOf(taskAttributes[2]));			
			task = createDefaultTask(task);
		}
		return task;
	}
	
	/**
	 * Marks the task as a default master before saving.
	 */
	public Task createDefaultTask(Task task) {
		task.setDefault(true);
		return plannerDS.createTask(task);
	}
	
	/**
	 * Saves each task under the plan with its full budget as remaining budget; unlike the
	 * single-task form, this does not change the plan's remaining allocation.
	 */
	public List<Task> addTasks(List<Task> tasks, long planId) {
		for (Task task : tasks) {
			task.setPlanParentId(planId);
			task.setRemainingTaskBudget(task.getBudget());
			task.setDefault(false);
			plannerDS.createTask(task);
		}
		return tasks;
	}
	
	/**
	 * After saving, the plan's remaining allocation drops by the task budget, so a 300 budget task
	 * on a plan with 1000 unallocated leaves 700.
	 */
	public Task addTasks(Task task, long planId) {
		task.setPlanParentId(planId);
		task.setRemainingTaskBudget(task.getBudget());
		task.setDefault(false);
		Task createdTask = plannerDS.createTask(task);
		this.updatePlanRemainingAllocationBudget(planId, createdTask.getBudget());
		return createdTask;
	}
	
	/**
	 * budget collects the negated sum, so removing tasks with budgets 200 and 100 passes -300 and
	 * the plan's unallocated budget rises by 300.
	 */
	public int removeTasks(List<Task> tasks, long planId) {
		int cnt = 0; long budget=0;
		for (Task task : tasks) {
			budget -= task.getBudget();
			cnt += plannerDS.removeTask(task.getId(), planId);
		}
		updatePlanRemainingAllocationBudget(planId, budget);
		return cnt;
	}

	/**
	 * diff raises the task's remaining budget and lowers the plan's remaining allocation by the
	 * same amount. Only when the update reports changed rows is the name copied to the master task
	 * and the plan adjusted.
	 */
	public long editTask(Task task, long diff) {
		task.setRemainingTaskBudget(task.getRemainingTaskBudget() + diff);
		long result = plannerDS.updateTask(task);
		if(result > 0) {
			plannerDS.editDefaultTask(task.getName(), task.getMasterId());
			updatePlanRemainingAllocationBudget(task.getPlanParentId(), diff);
		}
		return result;
	}

	public List<Task> getTasks(long planId) {
		return plannerDS.getTasks(planId);
	}
	
	public List<Task> getTasksByCategory(long planId, long categoryId) {
		return plannerDS.getTasksByCategory(planId, categoryId);
	}
	
	public Map<Task, Integer> getCategoryTasksByFilter(long planType, Map<String, String> filter) {
		return plannerDS.getCategoryTasksByFilter(planType, filter);
	}
	
	public List<TaskActivity> getCategoryActivities(long planType, long category, Map<String, String> filter) {
		return plannerDS.getCategoryActivities(planType, category, filter);
	}

	public Task getTask(long id) {
		return plannerDS.getTask(id);
	}
	
	/**
	 * Saves only the hidden flag change; budgets are not touched.
	 */
	public long setHiddenStatus(Task task, boolean isHidden) {
		task.setHidden(isHidden);
		return plannerDS.updateTask(task);
	}

	public List<TaskActivity> getDefaultActivities(long taskParentId, long planType) {
		return plannerDS.getDefaultActivities(taskParentId, planType);
	}
	
	public List<TaskActivity> getDefaultActivitiesByCategory(long planType, long actCategory) {
		return plannerDS.getDefaultActivitiesByCategory(planType, actCategory);
	}

	/**
	 * Same filtering as getUnAllocatedDefaultTasks, using the activities already under the given
	 * task.
	 */
	public List<TaskActivity> getUnAllocatedDefaultActivities(long taskParentId, long planType) {
		List<TaskActivity> defaultActivities = plannerDS.getDefaultActivities(taskParentId, planType);
		Map<Long, TaskActivity> defaultActivityMap = new HashMap<Long, TaskActivity>();
		for (TaskActivity activity : defaultActivities) {
			defaultActivityMap.put(activity.getId(), activity);
		}
		List<Long> allocatedDefaultActivityIds = plannerDS.getAllocatedDefaultActivityIds(taskParentId);
		for (Long masterId : allocatedDefaultActivityIds) {
			TaskActivity activity = defaultActivityMap.get(masterId);
			if (activity != null) {
				defaultActivities.remove(activity);
			}
		}
		return defaultActivities;
	}

	public int getCompleteActivitiesCnt(long taskParentId) {
		return plannerDS.getCompleteActivitiesCnt(taskParentId);
	}

	/**
	 * Registers a non-blank area or author name not yet in the caches before saving the activity
	 * as a default master.
	 */
	public TaskActivity createDefaultActivity(TaskActivity activity) {
		activity.setDefault(true);
		String areaName = activity.getArea();
		if(areaName != null && areaName.trim().length() > 0 && !areaNames.contains(areaName)) {
			createArea(areaName);
		}
		String authorName = activity.getAuthor();
		if(authorName != null && authorName.trim().length() > 0 && !authorNames.contains(authorName)) {
			createAuthor(authorName);
		}
		return plannerDS.createActivity(activity);
	}
	
	/**
	 * Returns null for rows that do not have exactly three fields, so nothing is saved for them.
	 */
	private TaskActivity createDefaultActivity(String[] activityAttributes) {
		TaskActivity activity = null;
		if (activityAttributes != null && activityAttributes.length == 3) {
			activity = new TaskActivity();
			activity.setName(activityAttributes[0]);
			activity.setArea(activityAttributes[1]);
			activity.setSarbajanin(Boolean.parseBoolean(activityAttributes[2]));						
			activity = createDefaultActivity(activity);
		}
		return activity;
	}

	public long deleteActivity(long activityId) {
		return plannerDS.deleteActivity(activityId);
	}

	public List<TaskActivity> getActivities(long taskId) {
		return plannerDS.getActivities(taskId);
	}
	
	public List<TaskActivity> getAllActivitiesByPlanType(long planType, long actCategory) {
		return plannerDS.getAllActivitiesByPlanType(planType, actCategory);
	}
	
	/**
	 * Recomputes the cost of each per-guest activity in the plan as per-guest cost times guest
	 * count. For example, 20 per guest with 50 guests gives 1000; from a previous 800 the diff is
	 * 200, charged to the task and plan. Returns the total rows updated.
	 */
	public int updatePerGuestActivities(Plan plan, int totalGuestCnt) {
		int cnt=0;
		List<TaskActivity> activities = plannerDS.getPerGuestActivities(plan.getPlanType());
		for (TaskActivity activity : activities) {
			Task task = getTask(activity.getTaskParentId());
			if(task.getPlanParentId() == plan.getId()) {
				long currentCost = activity.getCost();
				activity.setCost(activity.getPerGuestCost()*totalGuestCnt);
				long costDiff = activity.getCost() - currentCost;
				cnt = (int) (cnt+ editActivity(activity, costDiff));
			}
		}
		return cnt;
	}

	public TaskActivity getActivity(long id) {
		return plannerDS.getActivity(id);
	}

	/**
	 * guests starts at the number of activities, so each activity counts as one guest plus its
	 * additional guests; two activities with 1 and 0 extras give 3. The total cost is charged to
	 * the task and plan, and guests are added only for category 1 tasks.
	 */
	public List<TaskActivity> addActivities(List<TaskActivity> activities, long taskId, long taskCategory) {
		long activitiesTotalCost = 0; int guests = activities.size();
		TaskActivity createdActivity;
		for (TaskActivity activity : activities) {
			activity.setTaskParentId(taskId);
			activity.setDefault(false);
			createdActivity = plannerDS.createActivity(activity);
			activitiesTotalCost += createdActivity.getCost();
			guests += createdActivity.getAdditionalGuests();
		}
		// Must run after the activities are saved so the completion percent counts against the new
		// activity total.
		updateParentTask(taskId, activities.size(), true, taskId);
		if(activitiesTotalCost != 0) {
			updateTaskRemainingBudget(taskId, activitiesTotalCost);
		}
		if(taskCategory == 1) {
			updateTaskGuestCount(taskId, guests);
		}
		return activities;
	}

	/**
	 * Only when the update reports changed rows is the name copied to the master activity and the
	 * cost change charged to the parent task and plan.
	 */
	public long editActivity(TaskActivity activity, long diff) {
		long result = plannerDS.updateActivity(activity);
		Log.w(this.toString(), "vendor activity updated");
		if (result > 0) {
			plannerDS.editDefaultActivity(activity.getName(), activity.getMasterId());
			if(diff != 0) {
				updateTaskRemainingBudget(activity.getTaskParentId(), diff);
			}
		}
		return result;
	}

	/**
	 * Unlike the two-argument form, this does not copy the name to the master activity but also
	 * applies a change in guest count.
	 */
	public long editActivity(TaskActivity activity, long diff, int adnlGuests) {
		long result = plannerDS.updateActivity(activity);
		if (result > 0) {
			//Update taskparentBudget
			long taskParentId = activity.getTaskParentId();
			if(diff != 0) {
				updateTaskRemainingBudget(taskParentId, diff);
			}
			if(adnlGuests != 0) {
				updateTaskGuestCount(taskParentId, adnlGuests);
			}
		}
		return result;
	}

	/**
	 * cost gathers the negated costs, so removing activities costing 100 and 50 passes -150 and
	 * gives 150 back to both the task and plan remaining budgets. Guests are counted as in
	 * addActivities and subtracted for category 1 tasks.
	 */
	public int removeActivities(List<TaskActivity> activities, long taskId, long taskCategory) {
		int cnt =0; long cost=0; int guests = activities.size();
		for (TaskActivity activity : activities) {
			cnt += plannerDS.removeActivity(activity.getId(), taskId);
			//remove from vendor too
			if (activity.getVendorId() > 0) {
				plannerDS.removeActivity(activity.getVendorId(), taskId);
			}
			//remove the linked account details
			AccountDetails accDetails = getAccDetailsByParentId(activity.getId());
			if (accDetails != null) {
				delAccDetails(accDetails.getId());
			}
			cost -= activity.getCost();
			guests += activity.getAdditionalGuests();
		}
		// Only activities actually removed lower the task's activity count.
		updateParentTask(taskId, cnt, false, taskId);
		if(cost != 0) {
			updateTaskRemainingBudget(taskId, cost);
		}
		if(taskCategory == 1) {
			updateTaskGuestCount(taskId, -guests);
		}
		return cnt;
	}
	
	/**
	 * The completion percent is completed over the new activity count: 3 completed of 4 gives
	 * 75.0, and a count of 0 gives 0. Callers pass the same id for taskId and taskParentId.
	 */
	private void updateParentTask(long taskId, int cnt, boolean isAdd, long taskParentId) {
		Task task = plannerDS.getTask(taskId);
		int oldActivityCnt = task.getActivityCnt();
		int newActivityCnt;
		if(isAdd) {
			newActivityCnt = oldActivityCnt+ cnt;
		} else {
			newActivityCnt = oldActivityCnt - cnt;
		}
		task.setActivityCnt(newActivityCnt);
		int completedActivities = plannerDS.getCompleteActivitiesCnt(taskParentId);
		double completePercent = newActivityCnt > 0 ? ((double)completedActivities/(double)newActivityCnt) * 100 : 0;
		task.setCompletePercent(completePercent);
		plannerDS.updateTask(task);
	}
	
	/**
	 * The percent uses the task's stored activity count, which this method does not change.
	 */
	public int setCompleteStatusActivity(TaskActivity activity, boolean isCompleted) {
		activity.setComplete(isCompleted);
		int cnt = plannerDS.updateActivity(activity);
		Task task = plannerDS.getTask(activity.getTaskParentId());
		int activityCnt = task.getActivityCnt();
		int completedActivities = plannerDS.getCompleteActivitiesCnt(activity.getTaskParentId());
		double completePercent = ((double)completedActivities/(double)activityCnt) * 100;
		task.setCompletePercent(completePercent);
		plannerDS.updateTask(task);
		return cnt;
	}
	
	/**
	 * Master ids of 0 or less are left out.
	 */
	public List<Long> getAllContactsId(long taskId) {
		List<Long> contactIds = new ArrayList<Long>();
		List<TaskActivity> activities = plannerDS.getActivities(taskId);
		if(activities != null && !activities.isEmpty()) {
			for (TaskActivity activity : activities) {
				if(activity.getMasterId() > 0) {
					contactIds.add(activity.getMasterId());
				}
			}
		}
		return contactIds;
	}
	
	public int rateActivity(TaskActivity activity, long rating) {
		activity.setRating(rating);
		int cnt = plannerDS.updateActivity(activity);
		return cnt;
	}

	public long setHiddenStatus(TaskActivity activity, boolean isHidden) {
		activity.setHidden(isHidden);
		return plannerDS.updateActivity(activity);
	}
	
	public long assoPhoto(TaskActivity activity, String filePath) {
		activity.setAssoFilePath(filePath);
		return plannerDS.updateActivity(activity);
	}

	/**
	 * Only the "area" key is checked, case-insensitively; an empty map returns every activity, and
	 * an activity with a null area is excluded when an area is given.
	 */
	public List<TaskActivity> filterActivities(
			List<TaskActivity> activities, Map<String, String> filterCriteria) {
		List<TaskActivity> result = new ArrayList<TaskActivity>();
		for (TaskActivity activity : activities) {
			if(!filterCriteria.isEmpty()) {
				if(filterCriteria.containsKey("area")) {
					String areaValue = filterCriteria.get("area");
					if(!areaValue.equalsIgnoreCase(activity.getArea())) {
						continue;
					}
				}
			}
			result.add(activity);
		}
		return result;
	}
	
	public void deleteAllPlans() {
		plannerDS.deleteAllPlans();
	}
	
	public void deleteAllPlans(long planType) {
		plannerDS.deleteAllPlans(planType);
	}
	
	/**
	 * Calls the data source once per task of each plan, or once with -1 when the plan has no
	 * tasks.
	 */
	public void deletePlansById(List<Long> planIds) {
		for (long id : planIds) {
			List<Task> tasks = getTasks(id);
			if(tasks != null && !tasks.isEmpty()) {
				for (Task task : tasks) {
					plannerDS.deletePlansById(id, task.getId());					
				}
			} else {
				plannerDS.deletePlansById(id, -1);
			}
		}
	}

	public AccountDetails addAccountDetails(final AccountDetails accDetails) {
		return plannerDS.createAccDetails(accDetails);
	}

	public AccountDetails getAccDetailsById(long accId) {
		return plannerDS.getAccDetailsById(accId);
	}
	
	/**
	 * removeActivities uses this to find the account details linked to an activity by its id.
	 */
	public AccountDetails getAccDetailsByParentId(long parentId) {
		return plannerDS.getAccDetailsByParentId(parentId);
	}

	public int delAccDetails(long accId) {
		return plannerDS.deleteAccDetails(accId);
	}
}

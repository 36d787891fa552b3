/*
 * Defines the fixed set of plan kinds as the constants of a nested enum, each bundling a numeric
 * code with its display texts and drawable resource ids. The codes run from 0 to 13 in declaration
 * order. The two static lookups turn a code back into text through their own switch tables rather
 * than by reading the constants.
 */
package com.pc.lifeeventmanager;

public class PlanTypeEnum {
	/**
	 * Each constant passes, in order: code, display name, view header, task list header, activity
	 * view header, status word and three drawables. DURGA_PUJA, for example, gets "Pandal Hopping"
	 * as view header and "Visited" as status, while most others get a generic "Tasks"/"Items" set.
	 */
	public enum PlanTypes {
		DURGA_PUJA(0,"Durga Puja","Pandal Hopping","Pandal Hopping Days","Pandals","Visited",R.drawable.durga_small,R.drawable.durga_big,R.drawable.durga_camera),
		PARTY(1,"Party","Party","Party Tasks","Items","Completed",R.drawable.party,R.drawable.party,R.drawable.photo),
		HOUSE_WARMING(2,"House Warming","House Warming","House Warming Tasks","Items","Completed",R.drawable.house_warming,R.drawable.house_warming,R.drawable.photo),
		MOVING(3,"Moving","Moving","Moving Tasks","Items","Completed",R.drawable.moving,R.drawable.moving,R.drawable.photo),
		VACATION(4,"Vacation","Vacation","Vacation Tasks","Items","Completed",R.drawable.vacation,R.drawable.vacation,R.drawable.photo),
		CHRISTMAS(5,"Christmas","Christmas","Christmas Tasks","Items","Completed",R.drawable.christmas,R.drawable.christmas,R.drawable.photo),
		WEDDING(6,"Wedding","Wedding","Wedding Tasks","Items","Completed",R.drawable.wedding,R.drawable.wedding,R.drawable.photo),
		BABY_SHOWER(7,"Baby Shower","Baby Shower","Baby Shower Tasks","Items","Completed",R.drawable.baby_shower,R.drawable.baby_shower,R.drawable.photo),
		NEW_BORN(8,"New Born","New Born","New Born Tasks","Items","Completed",R.drawable.newborn,R.drawable.newborn,R.drawable.photo),
		BHELKI(9,"Books","Books","Book Tasks","Books","Read",R.drawable.bheki,R.drawable.bheki,R.drawable.bheki_internet),
		COLLEGE(10,"College","College","College Packing Tasks","Items","Planned",R.drawable.college,R.drawable.college,R.drawable.photo),
		CUSTOM(11,"Custom","Custom","Custom Tasks","Items","Planned",R.drawable.custom_list,R.drawable.custom_list_settings,R.drawable.photo),
		RECIPE(12,"Recipe","Recipe","Recipes For","Recipes","Planned",R.drawable.custom_list,R.drawable.custom_list_settings,R.drawable.photo),
		NETWORTH(13,"Networth","Networth","Networth Types","Items","Update",R.drawable.budget,R.drawable.budget,R.drawable.photo);
				
		/**
		 * Held as a long, while both lookups take an int, so a caller reading this field must cast
		 * it before looking it up.
		 */
		public long planType;
		public String planTypeName, planName, viewHeader, taskListHeader, activityViewHeader, status;
		public int image, imageBig, imageCamera;
		
		private PlanTypes(long planType, String planTypeName, String viewHeader, String taskListHeader,
				String activityViewHeader, String status, int image, int imageBig, int imageCamera){
			this.planType = planType;this.planTypeName = planTypeName;this.image = image;this.imageBig = imageBig;this.viewHeader = viewHeader;
			this.taskListHeader = taskListHeader; this.activityViewHeader = activityViewHeader; this.status = status;this.imageCamera = imageCamera;
		}
		/**
		 * Returns the constant's name for a code, so the result can be passed to
		 * PlanTypes.valueOf; for example, 12 gives "RECIPE". Codes outside 0 to 13, such as -1 or
		 * 14, fall to default and return null, which valueOf rejects with NullPointerException.
		 */
		public static String getPlanTypeNameByPlanType(int planType){
			String planTypeName = null;
			switch (planType) {
				case 0:
					planTypeName = "DURGA_PUJA";
				break;
				case 1:
					planTypeName = "PARTY";
				break;
				case 2:
					planTypeName = "HOUSE_WARMING";
				break;
				case 3:
					planTypeName = "MOVING";
					break;
				case 4:
					planTypeName = "VACATION";
					break;
				case 5:
					planTypeName = "CHRISTMAS";
					break;
				case 6:
					planTypeName = "WEDDING";
					break;
				case 7:
					planTypeName = "BABY_SHOWER";
					break;
				case 8:
					planTypeName = "NEW_BORN";
					break;
				case 9:
					planTypeName = "BHELKI";
					break;
				case 10:
					planTypeName = "COLLEGE";
					break;
				case 11:
					planTypeName = "CUSTOM";
					break;
				case 12:
					planTypeName = "RECIPE";
					break;
				case 13:
					planTypeName = "NETWORTH";
					break;
				default:
					break;
			}
			return planTypeName;
		}
		/**
		 * Returns a fixed display string for a code, or null for codes outside 0 to 13. It does
		 * not read planTypeName, so the two can differ: 9 gives "Bhelki" here while BHELKI's
		 * planTypeName is "Books".
		 */
		public static String getReadablePlanType(int planType){
			String planTypeName = null;
			switch (planType) {
				case 0:
					planTypeName = "Durga Puja";
				break;
				case 1:
					planTypeName = "Party";
				break;
				case 2:
					planTypeName = "House Warming";
				break;
				case 3:
					planTypeName = "Moving";
					break;
				case 4:
					planTypeName = "Vacation";
					break;
				case 5:
					planTypeName = "Christmas";
					break;
				case 6:
					planTypeName = "Wedding";
					break;
				case 7:
					planTypeName = "Baby Shower";
					break;
				case 8:
					planTypeName = "New Born";
					break;
				case 9:
					planTypeName = "Bhelki";
					break;
				case 10:
					planTypeName = "College";
					break;
				case 11:
					planTypeName = "Custom";
					break;
				case 12:
					planTypeName = "Recipe";
					break;
				case 13:
					planTypeName = "Networth";
					break;
				default:
					break;
			}
			return planTypeName;
		}
	}
}

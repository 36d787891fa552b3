package com.pc.lifeeventmanager.db;

/**
 * Plain holder for one activity, with a 15-field comma-separated export format that the import
 * methods read back.
 */
public class TaskActivity{

	private long id; 
	private String name;
	private String date;
	private long seqNo;//sequence no. of activity
	private String area;
	private boolean isRecommended;	
	private boolean isSarbajanin;	
	private boolean isComplete;
	private String completetime;	
	private long rating;
	private long cost;
	private long paidAmount;
	private String assoFilePath;
	private long category;
	/**
	 * Stays -1 until set; no import method here sets it.
	 */
	private long calEventId=-1;
	/**
	 * Stays -1 for default activities, because getTaskActivity sets it only when both ids are
	 * above -1. In Task the same field stays 0 instead.
	 */
	private long masterId=-1;
	private long planType;
	private boolean isDefault;
	private boolean isHidden;
	private long taskParentId=-1;//id of parent user task
	private int reminder;
	private String remarks;
	private String author;
	private boolean isOwned;
	private String contactName;
	private String vendorType;
	private long vendorId;
	private long actCategory;
	private boolean rsvpRecieved;
	private boolean willAttend;
	private int guestType;
	private boolean isVegetarian;
	private int additionalGuests;	
	private int perGuestCost;
	
	
	public TaskActivity() {
		super();
	}


	public TaskActivity(long id, String name, String date, long seqNo,
			String area, boolean isRecommended, long masterId, boolean isSarbajanin,long taskParentId, boolean isComplt, String completeDateTime, long rating, String assoFilePath, boolean isDefault, boolean isHidden) {
		super();
		this.id = id;
		this.name = name;
		this.date = date; 
		this.seqNo = seqNo;
		this.area = area;
		this.isRecommended = isRecommended;
		this.masterId=masterId;
		this.isSarbajanin=isSarbajanin;
		this.taskParentId=taskParentId;
		this.isComplete=isComplt;
		this.completetime=completeDateTime;
		this.rating=rating;
		this.assoFilePath=assoFilePath;
		this.isDefault=isDefault;
		this.isHidden=isHidden;
	}

	
	

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}


	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}


	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}


	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	

	/**
	 * @return the category
	 */
	public long getCategory() {
		return category;
	}


	/**
	 * @param category the category to set
	 */
	public void setCategory(long category) {
		this.category = category;
	}
	
	/**
	 * @return the calEventId
	 */
	public long getCalEventId() {
		return calEventId;
	}


	/**
	 * @param calEventId the calEventId to set
	 */
	public void setCalEventId(long calEventId) {
		this.calEventId = calEventId;
	}
	

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}


	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}


	/**
	 * @return the seqNo
	 */
	public long getSeqNo() {
		return seqNo;
	}


	/**
	 * @param seqNo the seqNo to set
	 */
	public void setSeqNo(long seqNo) {
		this.seqNo = seqNo;
	}


	/**
	 * @return the area
	 */
	public String getArea() {
		return area;
	}


	/**
	 * @param area the area to set
	 */
	public void setArea(String area) {
		this.area = area;
	}


	/**
	 * @return the isRecommended
	 */
	public boolean isRecommended() {
		return isRecommended;
	}


	/**
	 * @param isRecommended the isRecommended to set
	 */
	public void setRecommended(boolean isRecommended) {
		this.isRecommended = isRecommended;
	}
	

	/**
	 * @return the masterId
	 */
	public long getMasterId() {
		return masterId;
	}


	/**
	 * @param masterId the masterId to set
	 */
	public void setMasterId(long masterId) {
		this.masterId = masterId;
	}


	/**
	 * @return the planType
	 */
	public long getPlanType() {
		return planType;
	}


	/**
	 * @param planType the planType to set
	 */
	public void setPlanType(long planType) {
		this.planType = planType;
	}


	/**
	 * @return the isSarbajanin
	 */
	public boolean isSarbajanin() {
		return isSarbajanin;
	}


	/**
	 * @param isSarbajanin the isSarbajanin to set
	 */
	public void setSarbajanin(boolean isSarbajanin) {
		this.isSarbajanin = isSarbajanin;
	}
	

	/**
	 * @return the taskParentId
	 */
	public long getTaskParentId() {
		return taskParentId;
	}


	/**
	 * @param taskParentId the taskParentId to set
	 */
	public void setTaskParentId(long taskParentId) {
		this.taskParentId = taskParentId;
	}


	/**
	 * @return the isComplete
	 */
	public boolean isComplete() {
		return isComplete;
	}


	/**
	 * @param isComplete the isComplete to set
	 */
	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	
	/**
	 * @return the completetime
	 */
	public String getCompletetime() {
		return completetime;
	}


	/**
	 * @param completetime the completetime to set
	 */
	public void setCompletetime(String completetime) {
		this.completetime = completetime;
	}
	

	/**
	 * @return the rating
	 */
	public long getRating() {
		return rating;
	}


	/**
	 * @param rating the rating to set
	 */
	public void setRating(long rating) {
		this.rating = rating;
	}
	

	/**
	 * @return the assoFilePath
	 */
	public String getAssoFilePath() {
		return assoFilePath;
	}


	/**
	 * @param assoFilePath the assoFilePath to set
	 */
	public void setAssoFilePath(String assoFilePath) {
		this.assoFilePath = assoFilePath;
	}

	/**
	 * @return the isDefault
	 */
	public boolean isDefault() {
		return isDefault;
	}


	/**
	 * @param isDefault the isDefault to set
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	
	/**
	 * @return the isHidden
	 */
	public boolean isHidden() {
		return isHidden;
	}


	/**
	 * @param isHidden the isHidden to set
	 */
	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}


	public long getCost() {
		return cost;
	}


	public void setCost(long cost) {
		this.cost = cost;
	}
	
	/**
	 * @return the paidAmount
	 */
	public long getPaidAmount() {
		return paidAmount;
	}


	/**
	 * @param paidAmount the paidAmount to set
	 */
	public void setPaidAmount(long paidAmount) {
		this.paidAmount = paidAmount;
	}


	/**
	 * @return the guestType
	 */
	public int getGuestType() {
		return guestType;
	}


	/**
	 * @param guestType the guestType to set
	 */
	public void setGuestType(int guestType) {
		this.guestType = guestType;
	}
	
	
	/**
	 * @return the rsvpRecieved
	 */
	public boolean isRsvpRecieved() {
		return rsvpRecieved;
	}


	/**
	 * @param rsvpRecieved the rsvpRecieved to set
	 */
	public void setRsvpRecieved(boolean rsvpRecieved) {
		this.rsvpRecieved = rsvpRecieved;
	}


	/**
	 * @return the willAttend
	 */
	public boolean isWillAttend() {
		return willAttend;
	}


	/**
	 * @param willAttend the willAttend to set
	 */
	public void setWillAttend(boolean willAttend) {
		this.willAttend = willAttend;
	}


	/**
	 * @return the additionalGuests
	 */
	public int getAdditionalGuests() {
		return additionalGuests;
	}


	/**
	 * @param additionalGuests the additionalGuests to set
	 */
	public void setAdditionalGuests(int additionalGuests) {
		this.additionalGuests = additionalGuests;
	}

	public String getRemarks() {
		return remarks;
	}


	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public int getReminder() {
		return reminder;
	}


	public void setReminder(int rmdrMins) {
		this.reminder = rmdrMins;
	}


	public String getAuthor() {
		return author;
	}


	public void setAuthor(String author) {
		this.author = author;
	}


	public boolean isOwned() {
		return isOwned;
	}


	public void setOwned(boolean isOwned) {
		this.isOwned = isOwned;
	}


	public String getContactName() {
		return contactName;
	}


	public void setContactName(String contactName) {
		this.contactName = contactName;
	}


	public String getVendorType() {
		return vendorType;
	}


	public void setVendorType(String vendorType) {
		this.vendorType = vendorType;
	}


	public long getVendorId() {
		return vendorId;
	}


	public void setVendorId(long vendorId) {
		this.vendorId = vendorId;
	}


	public long getActCategory() {
		return actCategory;
	}


	public void setActCategory(long actCategory) {
		this.actCategory = actCategory;
	}


	/**
	 * @return the isVegetarian
	 */
	public boolean isVegetarian() {
		return isVegetarian;
	}


	/**
	 * @param isVegetarian the isVegetarian to set
	 */
	public void setVegetarian(boolean isVegetarian) {
		this.isVegetarian = isVegetarian;
	}


	/**
	 * @return the perGuestCost
	 */
	public int getPerGuestCost() {
		return perGuestCost;
	}


	/**
	 * @param perGuestCost the perGuestCost to set
	 */
	public void setPerGuestCost(int perGuestCost) {
		this.perGuestCost = perGuestCost;
	}


	/**
	 * Exports the main attributes of this object into a string separated by commas.
	 * The returned string ends with a comma.
	 */
	public String exportData(){
		// Fifteen fields in the order getTaskActivity reads them, with cost last. Fields declared
		// after cost, such as reminder, remarks, vendor and guest details, are not exported and
		// come back at their defaults. A null date, area, completetime or assoFilePath is written
		// as the text "null" and read back as null. The trailing comma adds no field, because
		// String.split drops trailing empty strings. A comma inside any text field changes the
		// count, so import returns null.
		String activityAttribtesStr=name+","+planType+","+category+","+date+","+seqNo+","+area+","+isRecommended+","+isSarbajanin+","+isComplete+","+completetime+","+rating+","+assoFilePath+","+isDefault+","+isHidden+","+cost+","; 
		return activityAttribtesStr;
	}


	public static TaskActivity importMasterData(String exportData){
		TaskActivity taskActivity=null;

		// Passing -1 for both ids makes the result a default activity.
		taskActivity=importData(exportData,-1,-1);

		return taskActivity;
	}

	public static TaskActivity importData(String exportData, long masterId, long taskParentId){
		TaskActivity taskActivity=null;

		// Null or empty input gives null.
		if(exportData!=null && exportData.length()>0){
			String[] actAttributes=exportData.split(",");

			taskActivity=getTaskActivity(actAttributes,masterId,taskParentId);			
		}

		return taskActivity;

	}


	public static TaskActivity importDefaultData(String exportData, long planType, long category, long masterId, long taskParentId){
		TaskActivity taskActivity=null;

		if(exportData!=null && exportData.length()>0){
			String[] actAttributes=exportData.split(",");

			if(actAttributes!=null && actAttributes.length>0){
				// This input is "name,seqNo", not the exportData layout. It needs at least two
				// fields, or reading index 1 throws ArrayIndexOutOfBoundsException. For example,
				// "Decoration,4" gives name "Decoration" and seqNo 4.
				String actName=actAttributes[0];
				String seqNo=actAttributes[1];
				
				// Index 3 date is "", 5 area is "", 6 recommended is "true", 7 sarbajanin is
				// "false", 8 complete is "false", 9 completetime is "", 10 rating is "0", 11 file
				// path is "", 12 is "true" but never read, 13 hidden is "false" and 14 cost is
				// "0". Empty entries stay as empty text, not null.
				String[] defaultActAttributes={actName, String.valueOf(planType), String.valueOf(category), "", seqNo, "", "true", "false", "false", "", "0", "", "true" , "false", "0"};

				taskActivity=getTaskActivity(defaultActAttributes,masterId,taskParentId);			
			}			
		}

		return taskActivity;

	}

	private static TaskActivity getTaskActivity(String[] actAttributes,
			long masterId, long taskParentId) {
		TaskActivity taskActivity=null;

		if(actAttributes!=null && actAttributes.length>0){
			// Any count other than fifteen gives null. A non-numeric or empty planType, category,
			// seqNo, rating or cost makes Long.parseLong throw NumberFormatException.
			// Boolean.parseBoolean gives false for any text other than "true", ignoring case.
			if(actAttributes!=null && actAttributes.length==15){		
				for(int i : new int[]{3, 5, 9, 11}) {
					if("null".equals(actAttributes[i])) actAttributes[i] = null;
				}
				taskActivity=new TaskActivity();		
				taskActivity.setName(actAttributes[0]);
				taskActivity.setPlanType(Long.parseLong(actAttributes[1]));
				taskActivity.setCategory(Long.parseLong(actAttributes[2]));
				taskActivity.setDate(actAttributes[3]);
				taskActivity.setSeqNo(Long.parseLong(actAttributes[4]));
				taskActivity.setArea(actAttributes[5]);
				taskActivity.setRecommended(Boolean.parseBoolean(actAttributes[6]));
				taskActivity.setSarbajanin(Boolean.parseBoolean(actAttributes[7]));
				taskActivity.setComplete(Boolean.parseBoolean(actAttributes[8]));
				taskActivity.setCompletetime(actAttributes[9]);
				taskActivity.setRating(Long.parseLong(actAttributes[10]));
				taskActivity.setAssoFilePath(actAttributes[11]);
				// Index 12 holds the exported isDefault but is skipped, and the flag is set from
				// the ids below.
				taskActivity.setHidden(Boolean.parseBoolean(actAttributes[13]));
				taskActivity.setCost(Long.parseLong(actAttributes[14]));//last field


				// Both ids must be above -1 to store them and mark a user activity. Otherwise
				// masterId and taskParentId stay -1 and the activity is marked default.
				if(masterId>-1 && taskParentId>-1){
					taskActivity.setMasterId(masterId);
					taskActivity.setTaskParentId(taskParentId);
					taskActivity.setDefault(false);
				}else{
					taskActivity.setDefault(true);
				}
			}
		}
		return taskActivity;
	}


	public String toString(){
		return name;
	}

	/**
	 * Only a positive reminder counts as set; 0 and negative values do not.
	 */
	public boolean isReminderSet(){
		boolean reminderSet=false;
		
		if(reminder>0){
			reminderSet=true;
		}
		return reminderSet;
	}

	
}

package com.pc.lifeeventmanager.db;

/**
 * Plain holder for one task, with a comma-separated export format that the import methods read
 * back.
 */
public class Task{

	private long id; 
	private String name;
	private String date;
	private long seqNo;//sequence no. of task
	/**
	 * Stays -1 for default tasks, because getTask sets it only when both ids passed in are above
	 * -1.
	 */
	private long planParentId=-1;//id of parent user plan
	private int activityCnt;//no. of activities in task
	private long planType;
	private long category;
	private double completePercent;
	/**
	 * Left at 0 for imported default tasks, for the same reason as planParentId.
	 */
	private long masterId;
	private long budget;//budget of task
	private long remainingTaskBudget;
	private long cost;
	private String remarks;
	private boolean isUnitCost;
	private boolean isDefault;
	private boolean isHidden;
	private int totalGuestCount;
	
	
	public Task() {
		super();
	}


	public Task(long id, String name, String date, long seqNo, long planParentId, long mtrId, double complPercent, boolean isDefault, boolean isHidden, int actCnt) {
		super();
		this.id = id;
		this.name = name;
		this.date = date; 
		this.seqNo = seqNo;
		this.planParentId=planParentId;
		this.masterId=mtrId;
		this.completePercent=complPercent;
		this.isDefault=isDefault;
		this.isHidden=isHidden;
		this.activityCnt=actCnt;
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
	 * @return the planParentId
	 */
	public long getPlanParentId() {
		return planParentId;
	}


	/**
	 * @param planParentId the planParentId to set
	 */
	public void setPlanParentId(long planParentId) {
		this.planParentId = planParentId;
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
	 * @return the completePercent
	 */
	public double getCompletePercent() {
		return completePercent;
	}


	/**
	 * @param completePercent the completePercent to set
	 */
	public void setCompletePercent(double completePercent) {
		this.completePercent = completePercent;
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
	
	public int getActivityCnt() {
		return activityCnt;
	}


	public void setActivityCnt(int activityCnt) {
		this.activityCnt=activityCnt;
	}
	
	/**
	 * @return the totalGuestCount
	 */
	public int getTotalGuestCount() {
		return totalGuestCount;
	}


	/**
	 * @param totalGuestCount the totalGuestCount to set
	 */
	public void setTotalGuestCount(int totalGuestCount) {
		this.totalGuestCount = totalGuestCount;
	}
	
	/**
	 * @return the remainingTaskBudget
	 */
	public long getRemainingTaskBudget() {
		return remainingTaskBudget;
	}


	/**
	 * @param remainingTaskBudget the remainingTaskBudget to set
	 */
	public void setRemainingTaskBudget(long remainingTaskBudget) {
		this.remainingTaskBudget = remainingTaskBudget;
	}


	/**
	 * @return the budget
	 */
	public long getBudget() {
		return budget;
	}


	/**
	 * @param budget the budget to set
	 */
	public void setBudget(long budget) {
		this.budget = budget;
	}
	
	public long getCost() {
		return cost;
	}


	public void setCost(long cost) {
		this.cost = cost;
	}


	/**
	 * @return the isUnitCost
	 */
	public boolean isUnitCost() {
		return isUnitCost;
	}


	/**
	 * @param isUnitCost the isUnitCost to set
	 */
	public void setUnitCost(boolean isUnitCost) {
		this.isUnitCost = isUnitCost;
	}


	public String getRemarks() {
		return remarks;
	}


	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}


	/**
	 * Exports the main attributes of this object into a string separated by commas.
	 * The returned string ends with a comma.
	 */
	public String exportData(){
		// Eight fields in the order getTask reads them. The trailing comma adds no field on
		// import, because String.split drops trailing empty strings. A null name or date is
		// written as the text "null". A comma inside the name shifts the fields, so import returns
		// null.
		String taskAttribtesStr=name+","+planType+","+category+","+date+","+seqNo+","+isDefault+","+isHidden+","+budget+","; 
		return taskAttribtesStr;
	}

    /**
     * Imports exported data as a default (master) task; planType is not used.
     */
	public static Task importMasterData(String exportData, long planType){
		Task task=null;
		
		// Passing -1 for both ids makes getTask mark the result as a default task.
		task=importData(exportData,-1,-1);
		
		return task;
	}
	
	public static Task importData(String exportData, long masterId, long planParentid){
		Task task=null;
		
		// Null or empty input gives null.
		if(exportData!=null && exportData.length()>0){
			String[] taskAttributes=exportData.split(",");
			
			task=getTask(taskAttributes,masterId,planParentid);	
		}
		return task;
	}

	public static Task importDefaultData(String exportData, long planType, long category, long masterId, long planParentid){
		Task task=null;

		if(exportData!=null && exportData.length()>0){
			String[] taskAttributes=exportData.split(",");

			if(taskAttributes!=null && taskAttributes.length>0){
				// This input is "name,seqNo", not the exportData layout. It needs at least two
				// fields, or reading index 1 throws ArrayIndexOutOfBoundsException. For example,
				// "Venue,3" gives name "Venue" and seqNo 3.
				String taskName=taskAttributes[0];
				String seqNo=taskAttributes[1];
				
				// Same eight-field layout as exportData, with an empty date, hidden false and
				// budget 0. The "true" at index 5 is never read; the default flag comes from the
				// ids.
				String[] defaultTaskAttributes={taskName, String.valueOf(planType), String.valueOf(category), "", seqNo, "true", "false", "0" };

				task=getTask(defaultTaskAttributes,masterId,planParentid);		
			}			
		}

		return task;
	}

	private static Task getTask(String[] taskAttributes, long masterId,
			long planParentid) {
		Task task=null;
		// Any count other than eight gives null. A non-numeric or empty planType, category, seqNo
		// or budget makes Long.parseLong throw NumberFormatException.
		if(taskAttributes!=null && taskAttributes.length==8){		
			task=new Task();		
			task.setName(taskAttributes[0]);		
			task.setPlanType(Long.parseLong(taskAttributes[1]));
			task.setCategory(Long.parseLong(taskAttributes[2]));
			task.setDate(taskAttributes[3]);
			task.setSeqNo(Long.parseLong(taskAttributes[4]));
			task.setHidden(Boolean.parseBoolean(taskAttributes[6]));
			task.setBudget(Long.parseLong(taskAttributes[7]));
			// Both ids must be above -1 to store them and mark a user task. Otherwise they are
			// left unset and the task is marked default.
			if(masterId>-1 && planParentid>-1){
				task.setMasterId(masterId);
				task.setPlanParentId(planParentid);
				task.setDefault(false);
			}else{
				task.setDefault(true);
			}	
		}
		return task;
	}


	public String toString(){
		return name;
	}
	
}

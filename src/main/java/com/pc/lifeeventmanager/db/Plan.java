/*
 * Holds one plan's fields in memory and turns a subset of them into a comma-separated line and
 * back. exportData and importData must stay in step, since importData reads the seven fields at
 * the positions where exportData writes them.
 */
package com.pc.lifeeventmanager.db;

public class Plan {
	
	/**
	 * Stays at -1 until the full constructor or setId assigns a value; neither exportData nor
	 * importData carries it.
	 */
	private long id = -1;
	private String name;
	private String eventDate;
	private String startDate;
	private String endDate;
	private String orgGroupEmail;
	private long planType;
	private boolean isFinished;
	private long remaining;
	private long budget;
	private long remainingBudgetAllocation;
	private long completePercent;
	
	public Plan() {
		super();
	}
	
	/**
	 * Leaves eventDate, remaining, budget and remainingBudgetAllocation at their defaults of null
	 * or 0.
	 */
	public Plan(long id, String name, String startDate, String endDate,
			String orgGroupEmail, long planType, boolean isFinished,long completePercent) {
		super();
		this.id = id;
		this.name = name;
		this.startDate = startDate;
		this.endDate = endDate;
		this.orgGroupEmail = orgGroupEmail;
		this.planType = planType;
		this.isFinished = isFinished;
		this.completePercent = completePercent;

	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEventDate() {
		return eventDate;
	}
	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getOrgGroupEmail() {
		return orgGroupEmail;
	}
	public void setOrgGroupEmail(String orgGroupEmail) {
		this.orgGroupEmail = orgGroupEmail;
	}
	public long getPlanType() {
		return planType;
	}
	public void setPlanType(long planType) {
		this.planType = planType;
	}
	public boolean isFinished() {
		return isFinished;
	}
	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}
	public long getCompletePercent() {
		return completePercent;
	}
	public void setCompletePercent(long completePercent) {
		this.completePercent = completePercent;
	}
	public long getRemaining() {
		return remaining;
	}
	public void setRemaining(long remaining) {
		this.remaining = remaining;
	}
	public long getBudget() {
		return budget;
	}
	public void setBudget(long budget) {
		this.budget = budget;
	}
	public long getRemainingBudgetAllocation() {
		return remainingBudgetAllocation;
	}
	public void setRemainingBudgetAllocation(long remainingBudgetAllocation) {
		this.remainingBudgetAllocation = remainingBudgetAllocation;
	}
	/**
	 * Writes planType, name, startDate, endDate, orgGroupEmail, isFinished and budget, each
	 * followed by a comma; a null String field is written as the text "null". Example: type 4,
	 * name "Trip", dates s and e, email g, not finished and budget 500 give
	 * "4,Trip,s,e,g,false,500,".
	 */
	public String exportData(){
		String planAttribtesStr =  planType + "," + name + "," + startDate + ","+ endDate + ","+ orgGroupEmail + ","+ isFinished+","+budget+ ",";
		return planAttribtesStr;
	}
	
	public static Plan importData(String exportData){
		Plan plan = null;
		if(null != exportData && exportData.length() > 0){
			// split without a limit drops the empty part after the trailing comma, so the example
			// line yields exactly seven parts, while empty fields in the middle are kept. A comma
			// inside name or another text field raises the count above seven, and the method then
			// returns null.
			String  planAttributes [] = exportData.split(",");
			if(null != planAttributes && planAttributes.length == 7){
				plan = new Plan();
				// Non-numeric type or budget text makes Long.parseLong throw NumberFormatException
				// instead of the method returning null.
				plan.setPlanType(Long.parseLong(planAttributes[0]));
				plan.setName(planAttributes[1]);
				plan.setStartDate(planAttributes[2]);
				plan.setEndDate(planAttributes[3]);
				plan.setOrgGroupEmail(planAttributes[4]);
				// parseBoolean gives true only for "true" in any letter case; any other text
				// becomes false.
				plan.setFinished(Boolean.parseBoolean(planAttributes[5]));
				plan.setBudget(Long.parseLong(planAttributes[6]));			
			}
		}
		return plan;
	}

	@Override
	public String toString() {
		return name;
	}
		
}

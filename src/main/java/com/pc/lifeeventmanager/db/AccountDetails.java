package com.pc.lifeeventmanager.db;

/**
 * One row of acc_details, tied to an activity through parentActivityId.
 */
public class AccountDetails {
	
	private long id;
	private long parentActivityId;
	private String instname;
	private String branch;
	private String accno;
	private long invamt;
	private String invdate;
	private long matamt;
	private String matdate;
	/**
	 * These default to "" rather than null, so exportData never writes the text "null" for a user
	 * name or password that was never set.
	 */
	private String usrName = "";
	private String pswd = "";
	private float unitVal;
	private int numUnits;

	private String symbol;
	
	public AccountDetails() {
		super();
	}
	
	public AccountDetails(long id, long parentActivityId, String instname, String branch, String accno, long invamt,
			String invdate, long matamt, String matdate) {
		super();
		this.id = id;
		this.parentActivityId = parentActivityId;
		this.instname = instname;
		this.branch = branch;
		this.accno = accno;
		this.invamt = invamt;
		this.invdate = invdate;
		this.matamt = matamt;
		this.matdate = matdate;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getParentActivityId() {
		return parentActivityId;
	}
	public void setParentActivityId(long parentActivityId) {
		this.parentActivityId = parentActivityId;
	}
	public String getInstname() {
		return instname;
	}
	public void setInstname(String instname) {
		this.instname = instname;
	}
	public String getBranch() {
		return branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	public String getAccno() {
		return accno;
	}
	public void setAccno(String accno) {
		this.accno = accno;
	}
	public long getInvamt() {
		return invamt;
	}
	public void setInvamt(long invamt) {
		this.invamt = invamt;
	}
	public String getInvdate() {
		return invdate;
	}
	public void setInvdate(String invdate) {
		this.invdate = invdate;
	}
	public long getMatamt() {
		return matamt;
	}
	public void setMatamt(long matamt) {
		this.matamt = matamt;
	}
	public String getMatdate() {
		return matdate;
	}
	public void setMatdate(String matdate) {
		this.matdate = matdate;
	}
	public String getUsrName() {
		return usrName;
	}
	public void setUsrName(String usrName) {
		this.usrName = usrName;
	}
	public String getPswd() {
		return pswd;
	}
	public void setPswd(String pswd) {
		this.pswd = pswd;
	}
	/**
	 * Writes nine fields in the order importData reads them, plus a trailing comma. id,
	 * parentActivityId, unitVal, numUnits and symbol are not written. Example:
	 * "Bank,Main,123,1000,d1,1200,d2,u,p," reads back as nine fields.
	 */
	public String exportData(){
		String accountAttribtesStr =  instname + "," + branch + "," + accno + "," + invamt  + "," + invdate+ "," + matamt + "," + matdate+ "," + usrName + "," + pswd + ",";
		return accountAttribtesStr;
		
	}
	public float getUnitVal() {
		return unitVal;
	}
	public void setUnitVal(float unitVal) {
		this.unitVal = unitVal;
	}
	public int getNumUnits() {
		return numUnits;
	}

	public void setNumUnits(int numUnits) {
		this.numUnits = numUnits;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	/**
	 * Returns null for null or empty input, or when the split does not give exactly nine parts and
	 * the empty one after the trailing comma. Empty fields (e.g. no user name and password) are
	 * kept as parts. A comma inside
	 * any field shifts the count. Non-numeric amounts make Long.parseLong throw
	 * NumberFormatException.
	 */
	public static AccountDetails importData(String exportData){
		AccountDetails accDetails = null;
		if(null != exportData && exportData.length() > 0){
			String  accAttributes [] = exportData.split(",", -1);
			if(null != accAttributes && accAttributes.length == 10){
				accDetails = new AccountDetails();
				accDetails.setInstname(accAttributes[0]);
				accDetails.setBranch(accAttributes[1]);
				accDetails.setAccno(accAttributes[2]);
				accDetails.setInvamt(Long.parseLong(accAttributes[3]));
				accDetails.setInvdate(accAttributes[4]);
				accDetails.setMatamt(Long.parseLong(accAttributes[5]));	
				accDetails.setMatdate(accAttributes[6]);
				accDetails.setUsrName(accAttributes[7]);
				accDetails.setPswd(accAttributes[8]);
			}
		}
		return accDetails;
	}
	
	@Override
	public String toString() {
		// Gives, for example, "Bank-Main".
		return instname + "-" +branch;
	}
	
}

package com.pc.lifeeventmanager.db;

/**
 * One row of areamaster: an area name offered for activities.
 */
public class Area {
	
	private long id;
	private String name;
	
	public Area() {
		super();
	}
	
	public Area(long id, String name) {
		super();
		this.id = id;
		this.name = name;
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
}

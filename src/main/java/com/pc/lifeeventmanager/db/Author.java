package com.pc.lifeeventmanager.db;

/**
 * One row of authormaster: an author name offered for books.
 */
public class Author {
	
	private long id;
	private String name;
	
	public Author() {
		super();
	}
	
	public Author(long id, String name) {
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

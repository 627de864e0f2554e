package com.elrinex.bean;

import java.util.ArrayList;

/**
 * One row of a portal list, holding its Portals.
 */
public class ProtalListItem {

	private String id;
	private int count;
	private ArrayList<Portal> plist = new ArrayList<Portal>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setConunt(int count) {
		this.count = count;
	}

	public ArrayList<Portal> getPlist() {
		return plist;
	}
}

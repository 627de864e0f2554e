/*
 * Holds one content entry's fields as strings; title, pic, cid and time can be read back, while
 * subtitle and view are only set. The title is set through setTitile.
 */
package com.elrinex.bean;

/**
 * One content entry of a portal list row.
 */
public class Portal {

	private String title;
	private String subtitle;
	private String pic;
	private String cid;
	private String time;
	private String view;

	public String getTitle() {
		return title;
	}

	public void setTitile(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setView(String view) {
		this.view = view;
	}
}

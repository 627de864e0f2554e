/*
 * Holds one message's fields as strings, filled through the setters; only newnum, mbody, login and
 * time have getters, and StudentDialogueAdapter reads those four.
 */
package com.elrinex.adapter;

/**
 * One stranger message of stranger.php.
 */
public class MsgListItem {

	/**
	 * Count of new messages, kept as text and shown as it is, never parsed.
	 */
	private String newnum;
	/**
	 * id, type, attach, count, pic and small are only set; with no getter, nothing outside the
	 * class reads them.
	 */
	private String id;
	private String mbody;
	private String type;
	private String attach;
	private String count;
	private String login;
	private String pic;
	private String time;
	private String small;

	public String getNewnum() {
		return newnum;
	}

	public void setNewnum(String newnum) {
		this.newnum = newnum;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMbody() {
		return mbody;
	}

	public void setMbody(String mbody) {
		this.mbody = mbody;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setSmall(String small) {
		this.small = small;
	}
}

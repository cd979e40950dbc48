/*
 * Holds one app notice: an int id plus title, description, image and time strings. They are set by
 * the constructor or the setters and read back through the getters, with no field checked for
 * null.
 */
package com.velsavel.alquranulkareem.models;

public final class AppNotification {
	private String IMAGE, TITLE, DESCRIPTION, TIME;
	private int NOTI_ID;

	public AppNotification(int NID, String title, String desc, String image,String time) {
		this.NOTI_ID =  NID;
		this.TITLE = title;
		this.DESCRIPTION = desc;
		this.IMAGE = image;
		this.TIME = time;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public String getIMAGE() {
		return IMAGE;
	}

	public int getNOTI_ID() {
		return NOTI_ID;
	}

	public String getTIME() {
		return TIME;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setDESCRIPTION(String DESCRIPTION) {
		this.DESCRIPTION = DESCRIPTION;
	}

	public void setIMAGE(String IMAGE) {
		this.IMAGE = IMAGE;
	}

	public void setNOTI_ID(int NOTI_ID) {
		this.NOTI_ID = NOTI_ID;
	}

	public void setTIME(String TIME) {
		this.TIME = TIME;
	}

	public void setTITLE(String TITLE) {
		this.TITLE = TITLE;
	}

	@Override
	public String toString() {
		// Prints the id and title on one line, then description, image and time each on its own
		// line; a null field prints as null.
		return NOTI_ID +") "+ TITLE +"\n"+DESCRIPTION+"\n"+IMAGE+"\n"+TIME;
	}
}

/*
 * Holds process-wide state shared across activities: a history flag that gates photo deletion and
 * is saved across recreation, and a notification id string.
 */
package com.veltevan.tespec;

import android.app.Application;

public class GlobalApplicationHistory extends Application{
	
	Boolean history = false;
	String espec_id_notification ="";
	public String getEspec_id_notification() {
		return espec_id_notification;
	}
	public void setEspec_id_notification(String espec_id_notification) {
		this.espec_id_notification = espec_id_notification;
	}
	public Boolean getHistory() {
		return history;
	}
	public void setHistory(Boolean history) {
		this.history = history;
	}

}

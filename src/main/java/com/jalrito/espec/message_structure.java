/*
 * Holds a message's text, its sender and its recipient. Only messageFor defaults to an empty
 * string, so message and messageby stay null until set.
 */
package com.jalrito.espec;

//structure of an espec message entry
public class  message_structure {
	
	public  message_structure() {
		
		
	}
	
	
	/**
	 * No initializer, unlike messageFor, so getMessage and getMessageby can return null.
	 */
	String message;
	String messageby;
	String messageFor = "";
	

	public String getMessageFor() {
		return messageFor;
	}
	public void setMessageFor(String messageFor) {
		this.messageFor = messageFor;
	}
	public String getMessageby() {
		return messageby;
	}
	public void setMessageby(String messageby) {
		this.messageby = messageby;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}

/*
 * Public-field holder for a contact's id, name, nick and photo URL. All fields start as null.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class ContactInfo {
	public Integer userid;
	public String username;
	public String usernick;
	public String photourl;
}

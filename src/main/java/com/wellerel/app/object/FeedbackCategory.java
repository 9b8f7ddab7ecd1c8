/*
 * Public-field holder pairing a feedback category id with its name. Both fields start as null.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class FeedbackCategory {
	public Integer categoryid;
	public String categoryname;
}

/*
 * Public-field holder pairing a report category name with its id. Both fields start as null.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class ReportCategory {
	public String categoryname;
	public Integer categoryid;
}

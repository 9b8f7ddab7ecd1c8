/*
 * Public-field holder for an online template. previewUrls starts as an empty string; all other
 * fields start as null.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class OnlineTemplate {
	public String templateid;
	public String templatename;
	public String date;
	public String category;
	public Integer categoryid;
	public String preview;
	public String description;
	public String downloadfile;
	public String categoryname;
	public String previewUrls ="";
}

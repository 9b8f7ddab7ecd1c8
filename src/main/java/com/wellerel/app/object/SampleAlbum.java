/*
 * Public-field holder for a sample album. piclist is a single string, and albumid defaults to 0.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class SampleAlbum {
	public int albumid;
	public String desc;
	public String piclist;
	public String albumname;
	public String cover;
	public String templateid;
}

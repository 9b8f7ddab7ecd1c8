/*
 * Public-field holder for one shared photo. All fields start as null.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class SharedPhotoList {
	public Integer id;
	public Integer picid;
	public String cdate;
	public String picurl;
}

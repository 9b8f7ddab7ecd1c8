/*
 * Public-field holder for one shared post with its author and counts. piclist starts empty and
 * non-null, and the Integer fields start as null.
 */
package com.wellerel.app.object;

import java.util.ArrayList;

//CHECKSTYLE:OFF
public class SharedList {
	public Integer dataid;
	public Integer sharetype;
	public String headurl;
	public String cdate;
	public Integer userid;
	public String nickname;
	public String sharename;
	public Integer tagnum;
	public Integer commentnum;
	
	/**
	 * Begins empty, so callers can append SharedPhotoList entries without a null check unless the
	 * field is reassigned.
	 */
	public ArrayList<SharedPhotoList> piclist = new ArrayList<SharedPhotoList>();
}

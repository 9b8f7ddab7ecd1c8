/*
 * Public-field holder for an album's detail. It nests a ShareInfo and a piclist that starts empty
 * and non-null.
 */
package com.wellerel.app.object;

import java.util.ArrayList;

//CHECKSTYLE:OFF
public class SharedAlbumDetail {
	public String cdate;
	public String albumname;
	public ShareInfo shareinfo;
	public ArrayList<SharedPhotoList> piclist = new ArrayList<SharedPhotoList>();
}

/*
 * Public-field holder for an album list entry. albumDetail starts as null until a caller assigns
 * it.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class SharedAlbumList {
	public Integer id;
	public String cdate;
	public String albumname;
	public String picurl;
	public Integer groupid;
	public SharedAlbumDetail albumDetail;
}

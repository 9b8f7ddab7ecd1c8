/*
 * Holds one circle's details plus the list of its pictures as CircleListPic entries. Everything is
 * set by the constructor and exposed through accessors without checks.
 */
package com.wellerel.app.object;

import java.util.ArrayList;

//CHECKSTYLE:OFF
public class CircleList {
	private String description;
	private String facepicurl;
	private String cdate ;
	private String groupname ;
	private int createuserid ;
	private int membercount;
	private int id ;
	private String nickname  ;
	/**
	 * The empty-list initializer is replaced by whatever the constructor receives, so passing null
	 * leaves piclist null despite this default.
	 */
	private ArrayList<CircleListPic> piclist = new ArrayList<CircleListPic>();
	/**
	 * Arguments follow the field order. createuserid, membercount and id are three adjacent ints,
	 * so swapped values compile.
	 */
	public CircleList(String description, String facepicurl, String cdate,
			String groupname, int createuserid, int membercount, int id,
			String nickname, ArrayList<CircleListPic> piclist) {
		super();
		this.description = description;
		this.facepicurl = facepicurl;
		this.cdate = cdate;
		this.groupname = groupname;
		this.createuserid = createuserid;
		this.membercount = membercount;
		this.id = id;
		this.nickname = nickname;
		this.piclist = piclist;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getFacepicurl() {
		return facepicurl;
	}
	public void setFacepicurl(String facepicurl) {
		this.facepicurl = facepicurl;
	}
	public String getCdate() {
		return cdate;
	}
	public void setCdate(String cdate) {
		this.cdate = cdate;
	}
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public int getCreateuserid() {
		return createuserid;
	}
	public void setCreateuserid(int createuserid) {
		this.createuserid = createuserid;
	}
	public int getMembercount() {
		return membercount;
	}
	public void setMembercount(int membercount) {
		this.membercount = membercount;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public ArrayList<CircleListPic> getPiclist() {
		return piclist;
	}
	public void setPiclist(ArrayList<CircleListPic> piclist) {
		this.piclist = piclist;
	}
	
	
}

/*
 * Holds one circle post with its author, counts, picture data and forward fields. The values are
 * set by a thirteen-argument constructor and are reachable both as public fields and through
 * accessors, so direct field writes and setter calls act on the same state.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class ItemCircleDetail {
	
	public int dataid ;
	public String usernick;
	public int commentnum ;
	public String cdate;
	public int shareid ;
	public String userphoto ;
	/**
	 * A single String here, unlike the ArrayList of pictures in CircleList. Nothing in this class
	 * splits or parses it.
	 */
	public String piclist ;
	public String desc;
	public int sharetype;
	public int ownerid;
	public String forwardLink;
	public String forwarddesc;
	public String forwardpreview;
	/**
	 * Arguments follow the field order. sharetype and ownerid are adjacent ints, and forwardLink,
	 * forwarddesc and forwardpreview are three adjacent Strings, so swapped values compile without
	 * complaint.
	 */
	public ItemCircleDetail(int dataid, String usernick, int commentnum,
			String cdate, int shareid, String userphoto, String piclist,
			String desc,int sharetype,int ownerid,String forwardLink,String forwarddesc,String forwardpreview) {
		super();
		this.dataid = dataid;
		this.usernick = usernick;
		this.commentnum = commentnum;
		this.cdate = cdate;
		this.shareid = shareid;
		this.userphoto = userphoto;
		this.piclist = piclist;
		this.desc = desc;
		this.sharetype = sharetype;
		this.ownerid = ownerid;
		this.forwardLink = forwardLink;
		this.forwarddesc = forwarddesc;
		this.forwardpreview = forwardpreview;
	}
	/**
	 * Accessors only read or write the public fields, with no validation, so a value set directly
	 * on the field is returned here unchanged.
	 */
	public int getSharetype() {
		return sharetype;
	}
	public void setSharetype(int sharetype) {
		this.sharetype = sharetype;
	}
	public int getOwnerid() {
		return ownerid;
	}
	public void setOwnerid(int ownerid) {
		this.ownerid = ownerid;
	}
	public String getForwardLink() {
		return forwardLink;
	}
	public void setForwardLink(String forwardLink) {
		this.forwardLink = forwardLink;
	}
	public String getForwarddesc() {
		return forwarddesc;
	}
	public void setForwarddesc(String forwarddesc) {
		this.forwarddesc = forwarddesc;
	}
	public String getForwardpreview() {
		return forwardpreview;
	}
	public void setForwardpreview(String forwardpreview) {
		this.forwardpreview = forwardpreview;
	}
	public int getDataid() {
		return dataid;
	}
	public void setDataid(int dataid) {
		this.dataid = dataid;
	}
	public String getUsernick() {
		return usernick;
	}
	public void setUsernick(String usernick) {
		this.usernick = usernick;
	}
	public int getCommentnum() {
		return commentnum;
	}
	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}
	public String getCdate() {
		return cdate;
	}
	public void setCdate(String cdate) {
		this.cdate = cdate;
	}
	public int getShareid() {
		return shareid;
	}
	public void setShareid(int shareid) {
		this.shareid = shareid;
	}
	public String getUserphoto() {
		return userphoto;
	}
	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
	public String getPiclist() {
		return piclist;
	}
	public void setPiclist(String piclist) {
		this.piclist = piclist;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	
	
}

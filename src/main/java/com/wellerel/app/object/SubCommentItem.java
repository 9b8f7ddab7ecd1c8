/*
 * Holds one sub-comment with its sender and receiver nicknames, remark text and ids. The values
 * are set by the constructor and exposed through accessors. The field mCid is filled from the
 * constructor parameter cId and is read through getmCid and setmCid.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class SubCommentItem {
	private String fromnickname;
	private int commentid;
	private String remark;
	private String nickname;
	private int userid;
	/**
	 * Assigned from the sixth constructor argument, which is named cId there.
	 */
	private int mCid;

	/**
	 * commentid, userid and cId are ints, and fromnickname, remark and nickname are Strings. Swaps
	 * within either group compile without error.
	 */
	public SubCommentItem(String fromnickname, int commentid, String remark,
			String nickname, int userid, int cId) {
		super();
		this.fromnickname = fromnickname;
		this.commentid = commentid;
		this.remark = remark;
		this.nickname = nickname;
		this.userid = userid;
		this.mCid = cId;
	}

	public String getFromnickname() {
		return fromnickname;
	}

	public void setFromnickname(String fromnickname) {
		this.fromnickname = fromnickname;
	}

	public int getCommentid() {
		return commentid;
	}

	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getmCid() {
		return mCid;
	}

	public void setmCid(int mCid) {
		this.mCid = mCid;
	}

}

package com.wellerel.app.object;

import java.util.List;

//CHECKSTYLE:OFF
public class CommentItem {
	private int commentid;
	private int userid;
	private String remark;
	private String nickname;
	private String cDateString;
	/**
	 * The replies under this comment; the caller always passes a list, empty when there are none.
	 */
	private List<SubCommentItem> subCommentList;
	private String headUrl;

	/**
	 * cdate fills cDateString and photourl fills headUrl; keep the shown argument order.
	 */
	public CommentItem(int commentid, int userid, String remark,
			String nickname, String cdate, List<SubCommentItem> subComments,
			String photourl) {
		super();
		this.commentid = commentid;
		this.userid = userid;
		this.remark = remark;
		this.nickname = nickname;
		this.cDateString = cdate;
		this.subCommentList = subComments;
		this.headUrl = photourl;
	}

	public int getCommentid() {
		return commentid;
	}

	public int getUserid() {
		return userid;
	}

	public String getRemark() {
		return remark;
	}

	public String getNickname() {
		return nickname;
	}

	public String getcDateString() {
		return cDateString;
	}

	public List<SubCommentItem> getSubCommentList() {
		return subCommentList;
	}

	public String getHeadUrl() {
		return headUrl;
	}

}

package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class TopicInfo {
	public Integer shareid;
	public String photourl;
	public String picurl;
	public String title;
	public String nickname;
	public String sharedesc;
	/**
	 * readnum, goodnum and commentnum may be absent and then stay null; picnum is always sent.
	 */
	public Integer readnum;
	public Integer goodnum;
	public Integer commentnum;
	public Integer picnum;
}

package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class TopicCategoryInfo {
	public Integer id;
	public String faceurl;
	public String title;
	public String content;
}

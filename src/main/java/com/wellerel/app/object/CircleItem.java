/*
 * Pairs a circle's display name with its id, both held as strings and set in that order by the
 * constructor.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class CircleItem {
	private String circleNameString;
	private String circleId;
	/**
	 * Name comes first, then id. Both are Strings, so swapping them compiles.
	 */
	public CircleItem(String circleNameString, String circleId) {
		super();
		this.circleNameString = circleNameString;
		this.circleId = circleId;
	}
	public String getCircleNameString() {
		return circleNameString;
	}
	public void setCircleNameString(String circleNameString) {
		this.circleNameString = circleNameString;
	}
	public String getCircleId() {
		return circleId;
	}
	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}
	
	
}

/*
 * Couples a picture URL with an integer share type. Both are set once by the constructor and are
 * changeable through setters.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class CircleListPic {
	private int sharetype;
	private String url;
	/**
	 * The type comes first and the URL second.
	 */
	public CircleListPic(int sharetype, String url) {
		super();
		this.sharetype = sharetype;
		this.url = url;
	}
	public int getSharetype() {
		return sharetype;
	}
	public void setSharetype(int sharetype) {
		this.sharetype = sharetype;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}

/*
 * Holds one shared picture's id with two URLs. All three values are fixed by the constructor and
 * changeable through setters that do no checking.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class ShareImageItem {

	private int picId;
	private String imageUrl;
	private String midUrl;

	/**
	 * Arguments go id, then imageUrl, then midUrl. The two URLs are adjacent Strings, so swapping
	 * them compiles but shows the wrong image.
	 */
	public ShareImageItem(int picId, String imageUrl, String midUrl) {
		super();
		this.picId = picId;
		this.imageUrl = imageUrl;
		this.midUrl = midUrl;
	}

	public int getPicId() {
		return picId;
	}

	public void setPicId(int picId) {
		this.picId = picId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getMidUrl() {
		return midUrl;
	}

	public void setMidUrl(String midUrl) {
		this.midUrl = midUrl;
	}

}

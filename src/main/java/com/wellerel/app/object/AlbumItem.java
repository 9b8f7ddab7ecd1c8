/*
 * Describes one album line with its product, pricing, page and size values. All fields are public,
 * so callers can change them directly and skip the setters.
 */
package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class AlbumItem {
	public Long serverAlbumId;
	public Long albumId;
	public String albumNameString;
	public String productid;
	public String productNameString;
	/**
	 * Kept as given; nothing here derives it from other fields.
	 */
	public double singlePirce;
	public int count;
	/**
	 * Stored independently of singlePirce and count, and nothing in the class recomputes it. For
	 * example, setCount(3) after construction leaves totalPrice at its old value, so callers must
	 * update both.
	 */
	public double totalPrice;
	public String albumUrl;
	/**
	 * The page and size values are boxed and may be null. Unboxing a null into an int or double in
	 * caller code throws NullPointerException, unlike the primitive price and count fields, which
	 * default to zero.
	 */
	public Integer headBlankPages;
	public Integer footBlankPages;
	public Double productWidth;
	public Double productHeight;
	/**
	 * Thirteen positional arguments. serverAlbumId and albumId are adjacent Longs, and productid
	 * and productNameString are adjacent Strings, so swapped values compile without error.
	 */
	public AlbumItem(Long serverAlbumId, Long albumId, String albumNameString,
			String productid, String productNameString, double singlePirce, int count,
			double totalPrice, String albumUrl, Integer headBlankPages,
			Integer footBlankPages, Double productWidth, Double productHeight) {
		super();
		this.serverAlbumId = serverAlbumId;
		this.albumId = albumId;
		this.albumNameString = albumNameString;
		this.productid = productid;
		this.productNameString = productNameString;
		this.singlePirce = singlePirce;
		this.count = count;
		this.totalPrice = totalPrice;
		this.albumUrl = albumUrl;
		this.headBlankPages = headBlankPages;
		this.footBlankPages = footBlankPages;
		this.productWidth = productWidth;
		this.productHeight = productHeight;
	}
	public Long getServerAlbumId() {
		return serverAlbumId;
	}
	public void setServerAlbumId(Long serverAlbumId) {
		this.serverAlbumId = serverAlbumId;
	}
	public Long getAlbumId() {
		return albumId;
	}
	public void setAlbumId(Long albumId) {
		this.albumId = albumId;
	}
	public String getAlbumNameString() {
		return albumNameString;
	}
	public void setAlbumNameString(String albumNameString) {
		this.albumNameString = albumNameString;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	public String getProductNameString() {
		return productNameString;
	}
	public void setProductNameString(String productNameString) {
		this.productNameString = productNameString;
	}
	public double getSinglePirce() {
		return singlePirce;
	}
	public void setSinglePirce(double singlePirce) {
		this.singlePirce = singlePirce;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public double getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getAlbumUrl() {
		return albumUrl;
	}
	public void setAlbumUrl(String albumUrl) {
		this.albumUrl = albumUrl;
	}
	public Integer getHeadBlankPages() {
		return headBlankPages;
	}
	public void setHeadBlankPages(Integer headBlankPages) {
		this.headBlankPages = headBlankPages;
	}
	public Integer getFootBlankPages() {
		return footBlankPages;
	}
	public void setFootBlankPages(Integer footBlankPages) {
		this.footBlankPages = footBlankPages;
	}
	public Double getProductWidth() {
		return productWidth;
	}
	public void setProductWidth(Double productWidth) {
		this.productWidth = productWidth;
	}
	public Double getProductHeight() {
		return productHeight;
	}
	public void setProductHeight(Double productHeight) {
		this.productHeight = productHeight;
	}
}

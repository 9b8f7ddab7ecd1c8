package com.wellerel.app.object;

//CHECKSTYLE:OFF
public class ProductItem {
	private String id;
	private String productName;
	private double width;
	private double height;
	private int headBlankPages;
	private int footBlankPages;
	private String productUrl;
	/**
	 * price is public and also has accessors; ProductChooseAdapter reads the field directly.
	 */
	public double price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public int getHeadBlankPages() {
		return headBlankPages;
	}

	public void setHeadBlankPages(int headBlankPages) {
		this.headBlankPages = headBlankPages;
	}

	public int getFootBlankPages() {
		return footBlankPages;
	}

	public void setFootBlankPages(int footBlankPages) {
		this.footBlankPages = footBlankPages;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

}

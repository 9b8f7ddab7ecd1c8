package com.wellerel.app.object;

/**
 * Entity mapped to table "TEMP_ORDER_ENTITY": one album of an order, kept locally so that the
 * uploader finds the albums of an order and the product size to print them at.
 */
public class TempOrderEntity {

	private Long id;
	/**
	 * Local albumEntity id.
	 */
	private Long albumId;
	private String orderId;
	/**
	 * Album id given by the server.
	 */
	private Long serverAlbumId;
	private String productId;
	private String productName;
	private Double productWidth;
	private Double productHeight;
	private Integer headBlankPages;
	private Integer footBlankPages;

	public TempOrderEntity() {
	}

	public TempOrderEntity(Long id) {
		this.id = id;
	}

	/**
	 * The parameter order is the column order of TempOrderEntityDao.
	 */
	public TempOrderEntity(Long id, Long albumId, String orderId, Long serverAlbumId, String productId, String productName, Double productWidth, Double productHeight, Integer headBlankPages, Integer footBlankPages) {
		this.id = id;
		this.albumId = albumId;
		this.orderId = orderId;
		this.serverAlbumId = serverAlbumId;
		this.productId = productId;
		this.productName = productName;
		this.productWidth = productWidth;
		this.productHeight = productHeight;
		this.headBlankPages = headBlankPages;
		this.footBlankPages = footBlankPages;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(Long albumId) {
		this.albumId = albumId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Long getServerAlbumId() {
		return serverAlbumId;
	}

	public void setServerAlbumId(Long serverAlbumId) {
		this.serverAlbumId = serverAlbumId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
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
}

/*
 * Holds one record of flat values as a mutable bean, with every field marked @Expose so that a
 * Gson instance built with excludeFieldsWithoutExposeAnnotation serializes and deserializes all of
 * them. Values come in through the no-argument constructor plus setters, through the id-only
 * constructor, or through the all-values constructor. They go out through the getters or the
 * public TempletList field. Field initializers give most fields a non-null starting value, while
 * id and TempletList start as null. Apart from the constructors, each method reads or writes one
 * field, and nothing checks values or needs a call order.
 */
package com.wellerel.app.object;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Date;

/**
 * The fields use boxed types, so every setter accepts null. A caller that unboxes a getter result,
 * such as int n = getPageCount(), throws NullPointerException after a null was stored.
 */
public class suitEntity {
	 
	 	/**
	 	 * The zero and empty-string initializers run in every constructor. When Gson uses the
	 	 * no-argument constructor, a field missing from the JSON keeps this default instead of
	 	 * becoming null.
	 	 */
	 	@Expose
	    private Integer headBlankPages = 0;
	 	@Expose
	    private Integer footBlankPages = 0;
	 	@Expose
	    private Integer userId = 0;
	 	@Expose
	    private String orderId = "";
	 	@Expose
	    private String serverAlbumId = "";
	 	@Expose
	    private Integer designRule = 0;
	 	@Expose
	    private Boolean heart = false;
	 	@Expose
	    private Boolean upload = false;
	 	@Expose
	    private String userName = "";
	 	@Expose
	    private String tag = "";
	 	@Expose
	    private String name = "";
	 	@Expose
	    private String albumState = "";
	 	@Expose
	    private String productType = "";
	 	@Expose
	    private String productName = "";
	 	@Expose
	    private String imagesUrl = "";
	 	@Expose
	    private String albumPath = "";
	 	@Expose
	    private String corverUrl = "";
	 	@Expose
	    private String jsonUrl = "";
	 	/**
	 	 * The value is the time the object was built, not when it was saved or sent. Two entities
	 	 * built a moment apart get different defaults.
	 	 */
	 	@Expose
	    private Date date = new Date();
	 	@Expose
	    private Integer pageCount = 0;
	 	@Expose
	    private Integer state = 0;
	 	@Expose
	    private Integer photoCount = 0;
	 	@Expose
	    private Integer canPrintFor = 0;
	 
	 	/**
	 	 * This field is declared out of step with its getter, setter and constructor parameter,
	 	 * which sit next to designRule. Placement here has no effect on Gson, which matches by
	 	 * field name.
	 	 */
	 	@Expose
	    private Float templetLevel = 0f;
	 	@Expose
	    private String description = "";
	 	/**
	 	 * The Float fields start at 0f, so a reader cannot tell an unset size from a real zero.
	 	 */
	 	@Expose
	    private Float width = 0f;
	 	@Expose
	    private Float height = 0f;
	 	@Expose
	    private String barcode = "";
	 	@Expose
	    private Float barcodeX = 0f;
	 	@Expose
	    private Float barcodeY = 0f;
	 	@Expose
	    private Float barcodeW = 0f;
	 	@Expose
	    private Float barcodeH = 0f;
	 	@Expose
	    private Float fullWidth = 0f;
	 	@Expose
	    private Float fullHeight = 0f;
	 	@Expose
	    private String suitId = "";
	 	@Expose
	    private String suitName = "";
	 	@Expose
	    private String themeId = "";
	 	@Expose
	    private String themeName = "";
	 	@Expose
	    private String styleId = "";
	 	@Expose
	    private String styleName = "";
	 	@Expose
	    private String suitForProduct = "";
	 	@Expose
	    private String keyForJson = "";
	 	@Expose
	    private Boolean isHide = false;
	 	/**
	 	 * The trailing comment is kept as written. Like the other String fields, this one defaults
	 	 * to empty rather than null.
	 	 */
	 	@Expose
	    private String templateDir = ""; //模板路径
	 	@Expose
	    private String suitNameEn = ""; //套装名称
	 	/**
	 	 * This is the only public field and the only one with no getter or setter. No constructor
	 	 * assigns it, so it stays null until a caller or Gson fills it, and code that iterates it
	 	 * must check for null first.
	 	 */
	 	@Expose
	    public ArrayList<templetEntity> TempletList;
		/**
		 * Leaves id and TempletList null and every other field at its initializer value.
		 */
		public suitEntity() {
			super();
		}

		/**
		 * Declared after the constructor but still exposed to Gson like the rest. It has no
		 * initializer, so it is null unless a constructor, setter or deserialization supplies it.
		 */
		@Expose
		private Long id;
		/**
		 * Returns null for an entity built with the no-argument constructor and never given an id.
		 */
		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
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

		public Integer getUserId() {
			return userId;
		}

		public void setUserId(Integer userId) {
			this.userId = userId;
		}

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getServerAlbumId() {
			return serverAlbumId;
		}

		public void setServerAlbumId(String serverAlbumId) {
			this.serverAlbumId = serverAlbumId;
		}

		public Integer getDesignRule() {
			return designRule;
		}

		public void setDesignRule(Integer designRule) {
			this.designRule = designRule;
		}

		public Float getTempletLevel() {
			return templetLevel;
		}

		public void setTempletLevel(Float templetLevel) {
			this.templetLevel = templetLevel;
		}

		public Boolean getHeart() {
			return heart;
		}

		public void setHeart(Boolean heart) {
			this.heart = heart;
		}

		public Boolean getUpload() {
			return upload;
		}

		public void setUpload(Boolean upload) {
			this.upload = upload;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAlbumState() {
			return albumState;
		}

		public void setAlbumState(String albumState) {
			this.albumState = albumState;
		}

		public String getProductType() {
			return productType;
		}

		public void setProductType(String productType) {
			this.productType = productType;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public String getImagesUrl() {
			return imagesUrl;
		}

		public void setImagesUrl(String imagesUrl) {
			this.imagesUrl = imagesUrl;
		}

		public String getAlbumPath() {
			return albumPath;
		}

		public void setAlbumPath(String albumPath) {
			this.albumPath = albumPath;
		}

		public String getCorverUrl() {
			return corverUrl;
		}

		public void setCorverUrl(String corverUrl) {
			this.corverUrl = corverUrl;
		}

		public String getJsonUrl() {
			return jsonUrl;
		}

		public void setJsonUrl(String jsonUrl) {
			this.jsonUrl = jsonUrl;
		}

		/**
		 * Returns the stored Date object itself. A caller that calls setTime on the result changes
		 * this entity's date as well.
		 */
		public Date getDate() {
			return date;
		}

		/**
		 * Keeps the caller's Date reference rather than a copy, so later changes to that object
		 * show through getDate. Passing null replaces the construction-time default.
		 */
		public void setDate(Date date) {
			this.date = date;
		}

		public Integer getPageCount() {
			return pageCount;
		}

		public void setPageCount(Integer pageCount) {
			this.pageCount = pageCount;
		}

		public Integer getState() {
			return state;
		}

		public void setState(Integer state) {
			this.state = state;
		}

		public Integer getPhotoCount() {
			return photoCount;
		}

		public void setPhotoCount(Integer photoCount) {
			this.photoCount = photoCount;
		}

		public Integer getCanPrintFor() {
			return canPrintFor;
		}

		public void setCanPrintFor(Integer canPrintFor) {
			this.canPrintFor = canPrintFor;
		}

		public Float getWidth() {
			return width;
		}

		public void setWidth(Float width) {
			this.width = width;
		}

		public Float getHeight() {
			return height;
		}

		public void setHeight(Float height) {
			this.height = height;
		}

		public String getBarcode() {
			return barcode;
		}

		public void setBarcode(String barcode) {
			this.barcode = barcode;
		}

		public Float getBarcodeX() {
			return barcodeX;
		}

		public void setBarcodeX(Float barcodeX) {
			this.barcodeX = barcodeX;
		}

		public Float getBarcodeY() {
			return barcodeY;
		}

		public void setBarcodeY(Float barcodeY) {
			this.barcodeY = barcodeY;
		}

		public Float getBarcodeW() {
			return barcodeW;
		}

		public void setBarcodeW(Float barcodeW) {
			this.barcodeW = barcodeW;
		}

		public Float getBarcodeH() {
			return barcodeH;
		}

		public void setBarcodeH(Float barcodeH) {
			this.barcodeH = barcodeH;
		}

		public Float getFullWidth() {
			return fullWidth;
		}

		public void setFullWidth(Float fullWidth) {
			this.fullWidth = fullWidth;
		}

		public Float getFullHeight() {
			return fullHeight;
		}

		public void setFullHeight(Float fullHeight) {
			this.fullHeight = fullHeight;
		}

		public String getSuitId() {
			return suitId;
		}

		public void setSuitId(String suitId) {
			this.suitId = suitId;
		}

		public String getSuitName() {
			return suitName;
		}

		public void setSuitName(String suitName) {
			this.suitName = suitName;
		}

		public String getThemeId() {
			return themeId;
		}

		public void setThemeId(String themeId) {
			this.themeId = themeId;
		}

		public String getThemeName() {
			return themeName;
		}

		public void setThemeName(String themeName) {
			this.themeName = themeName;
		}

		public String getStyleId() {
			return styleId;
		}

		public void setStyleId(String styleId) {
			this.styleId = styleId;
		}

		public String getStyleName() {
			return styleName;
		}

		public void setStyleName(String styleName) {
			this.styleName = styleName;
		}

		public String getSuitForProduct() {
			return suitForProduct;
		}

		public void setSuitForProduct(String suitForProduct) {
			this.suitForProduct = suitForProduct;
		}

		public String getKeyForJson() {
			return keyForJson;
		}

		public void setKeyForJson(String keyForJson) {
			this.keyForJson = keyForJson;
		}

		/**
		 * The getter keeps the field's name as is, returning the Boolean object, which can be null
		 * if set that way.
		 */
		public Boolean getIsHide() {
			return isHide;
		}

		public void setIsHide(Boolean isHide) {
			this.isHide = isHide;
		}

		public String getTemplateDir() {
			return templateDir;
		}

		public void setTemplateDir(String templateDir) {
			this.templateDir = templateDir;
		}

		public String getSuitNameEn() {
			return suitNameEn;
		}

		public void setSuitNameEn(String suitNameEn) {
			this.suitNameEn = suitNameEn;
		}

		/**
		 * Sets only id. Every other field keeps its initializer value, and TempletList stays null.
		 */
		public suitEntity(Long id) {
			super();
			this.id = id;
		}

		/**
		 * Parameters follow getter order, not field order: templetLevel comes right after
		 * designRule and description right after userName. Many neighbouring parameters share a
		 * type, for example the run of String values from orderId to jsonUrl. Swapping two of them
		 * compiles without error and stores values in the wrong fields.
		 */
		public suitEntity(Long id, Integer headBlankPages, Integer footBlankPages, Integer userId, String orderId,
				String serverAlbumId, Integer designRule, Float templetLevel, Boolean heart, Boolean upload,
				String userName, String description, String tag, String name, String albumState, String productType,
				String productName, String imagesUrl, String albumPath, String corverUrl, String jsonUrl, Date date,
				Integer pageCount, Integer state, Integer photoCount, Integer canPrintFor, Float width, Float height,
				String barcode, Float barcodeX, Float barcodeY, Float barcodeW, Float barcodeH, Float fullWidth,
				Float fullHeight, String suitId, String suitName, String themeId, String themeName, String styleId,
				String styleName, String suitForProduct, String keyForJson, Boolean isHide, String templateDir,
				String suitNameEn) {
			// Field initializers run after this super call and before the assignments below. Each
			// assignment therefore overwrites a default, and a null argument leaves that field
			// null.
			super();
			this.id = id;
			this.headBlankPages = headBlankPages;
			this.footBlankPages = footBlankPages;
			this.userId = userId;
			this.orderId = orderId;
			this.serverAlbumId = serverAlbumId;
			this.designRule = designRule;
			this.templetLevel = templetLevel;
			this.heart = heart;
			this.upload = upload;
			this.userName = userName;
			this.description = description;
			this.tag = tag;
			this.name = name;
			this.albumState = albumState;
			this.productType = productType;
			this.productName = productName;
			this.imagesUrl = imagesUrl;
			this.albumPath = albumPath;
			this.corverUrl = corverUrl;
			this.jsonUrl = jsonUrl;
			// If date is null here, the construction-time default is discarded and getDate returns
			// null.
			this.date = date;
			this.pageCount = pageCount;
			this.state = state;
			this.photoCount = photoCount;
			this.canPrintFor = canPrintFor;
			this.width = width;
			this.height = height;
			this.barcode = barcode;
			this.barcodeX = barcodeX;
			this.barcodeY = barcodeY;
			this.barcodeW = barcodeW;
			this.barcodeH = barcodeH;
			this.fullWidth = fullWidth;
			this.fullHeight = fullHeight;
			this.suitId = suitId;
			this.suitName = suitName;
			this.themeId = themeId;
			this.themeName = themeName;
			this.styleId = styleId;
			this.styleName = styleName;
			this.suitForProduct = suitForProduct;
			this.keyForJson = keyForJson;
			this.isHide = isHide;
			this.templateDir = templateDir;
			// This is the last assignment. TempletList is not among the parameters, so it remains
			// null after this constructor.
			this.suitNameEn = suitNameEn;
		}
	
 
 	
}

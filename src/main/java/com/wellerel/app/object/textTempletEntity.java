package com.wellerel.app.object;

import com.google.gson.annotations.Expose;

/**
 * Text block of a template page, the counterpart of textAlbumEntity. Read by Gson from
 * "TextTempletList" and stored in TEXT_TEMPLET_ENTITY.
 */
public class textTempletEntity {

	@Expose
	private Long id;

	/**
	 * These non-null defaults mean a new instance holds 0 or "" rather than null. They also apply
	 * when a parse omits a field, because Gson uses the no-argument constructor, which keeps them.
	 */
	@Expose
	private Long pageId = 0l;

	/**
	 * 模板id
	 */
	@Expose
	private String templetId = "";

	@Expose
	private Integer position = 0;

	/**
	 * 类型
	 */
	@Expose
	private Integer type = 0;

	/**
	 * 对齐方式
	 */
	@Expose
	private Integer alignment = 0;

	/**
	 * 文字x
	 */
	@Expose
	private String textX = "";

	/**
	 * 文字y
	 */
	@Expose
	private String textY = "";

	/**
	 * 文字宽
	 */
	@Expose
	private Float textW = 0f;

	/**
	 * 文字高
	 */
	@Expose
	private Float textH = 0f;

	/**
	 * 字体参数
	 */
	@Expose
	private String textFont;

	/**
	 * 文字(内容)
	 */
	@Expose
	private String text = "";

	/**
	 * 文字旋转角度
	 */
	@Expose
	private Float angle = 0f;

	/**
	 * 行高
	 */
	@Expose
	private Float textHeight = 0f;

	/**
	 * 行距
	 */
	@Expose
	private Float rowSpace = 0f;

	/**
	 * 文字大小
	 */
	@Expose
	private Integer textSize = 0;

	/**
	 * 文字颜色
	 */
	@Expose
	private String textColor = "";
	/**
	 * Exposed like the other values, so it is written and read with the rest of the serialized
	 * form.
	 */
	@Expose
	private String keyForJson = "";

	/**
	 * Keeps every field default, and gives Gson a constructor to use.
	 */
	public textTempletEntity() {
	}

	/**
	 * Sets only id; every other field keeps its default.
	 */
	public textTempletEntity(Long id) {
		this.id = id;
	}

	/**
	 * Assigns every field, including nulls, so the defaults do not apply on this path. The order
	 * is the column order of textTempletEntityDao.
	 */
	public textTempletEntity(Long id, Long pageId, String templetId, Integer position, Integer type, Integer alignment, String textX, String textY, Float textW, Float textH, String textFont, String text, Float angle, Float textHeight, Float rowSpace, Integer textSize, String textColor,String keyForJson) {
		this.id = id;
		this.pageId = pageId;
		this.templetId = templetId;
		this.position = position;
		this.type = type;
		this.alignment = alignment;
		this.textX = textX;
		this.textY = textY;
		this.textW = textW;
		this.textH = textH;
		this.textFont = textFont;
		this.text = text;
		this.angle = angle;
		this.textHeight = textHeight;
		this.rowSpace = rowSpace;
		this.textSize = textSize;
		this.textColor = textColor;
		this.keyForJson = keyForJson;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPageId() {
		return pageId;
	}

	public void setPageId(Long pageId) {
		this.pageId = pageId;
	}

	public String getTempletId() {
		return templetId;
	}

	public void setTempletId(String templetId) {
		this.templetId = templetId;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getAlignment() {
		return alignment;
	}

	public void setAlignment(Integer alignment) {
		this.alignment = alignment;
	}

	public String getTextX() {
		return textX;
	}

	public void setTextX(String textX) {
		this.textX = textX;
	}

	public String getTextY() {
		return textY;
	}

	public void setTextY(String textY) {
		this.textY = textY;
	}

	public Float getTextW() {
		return textW;
	}

	public void setTextW(Float textW) {
		this.textW = textW;
	}

	public Float getTextH() {
		return textH;
	}

	public void setTextH(Float textH) {
		this.textH = textH;
	}

	public String getTextFont() {
		return textFont;
	}

	public void setTextFont(String textFont) {
		this.textFont = textFont;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Float getAngle() {
		return angle;
	}

	public void setAngle(Float angle) {
		this.angle = angle;
	}

	public Float getTextHeight() {
		return textHeight;
	}

	public void setTextHeight(Float textHeight) {
		this.textHeight = textHeight;
	}

	public Float getRowSpace() {
		return rowSpace;
	}

	public void setRowSpace(Float rowSpace) {
		this.rowSpace = rowSpace;
	}

	public Integer getTextSize() {
		return textSize;
	}

	public void setTextSize(Integer textSize) {
		this.textSize = textSize;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getKeyForJson() {
		return keyForJson;
	}

	public void setKeyForJson(String keyForJson) {
		this.keyForJson = keyForJson;
	}
}

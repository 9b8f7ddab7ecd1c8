/*
 * Holds one page's layout data as a plain bean: an id, an album link, size and scale, template,
 * suit, theme and style values, and two public lists of image pieces and text items. Every field
 * carries Gson's @Expose, so it is included when Gson is set to serialize only exposed fields. The
 * companion pageEntityDao copies the scalar fields to and from the PAGE_ENTITY table through the
 * full constructor, the getters and the setters; the two lists have no column there.
 */
package com.wellerel.app.object;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Entity mapped to table "PAGE_ENTITY".
 */
public class pageEntity {

    /**
     * Stays null until it is set, or until the DAO writes back the SQLite row id after an insert;
     * it is the only field with no default.
     */
    @Expose private Long id;
    /**
     * These non-null defaults hold only for the no-arg and id constructors; the full constructor
     * assigns whatever it is given, including null.
     */
    @Expose private Boolean isBlank =false;
    /**
     * A primitive long, so it can never be null; this matches the NOT NULL ALBUM_ID column, and it
     * defaults to 0.
     */
    @Expose private long albumId=0;
    @Expose private Float scale =0f;
    @Expose private Boolean heart =false;
    @Expose private Integer photoCount =0;
    @Expose private String templetSrc ="";
    @Expose private String templetId ="";
    @Expose private Float width =0f;
    @Expose private Float height =0f;
    @Expose private String suitId ="";
    @Expose private Integer currentPage =0;
    @Expose private String suitForProduct ="";
    @Expose private String themeId ="";
    @Expose private String themeName ="";
    @Expose private String styleId ="";
    @Expose private String styleName ="";
    /**
     * Neither list is stored in PAGE_ENTITY, so they exist only in memory or in JSON. No
     * constructor replaces them, so each entity starts with its own empty list.
     */
    @Expose public ArrayList<imagePieceEntity> TempletPieceList=new ArrayList<>();
    @Expose public ArrayList<textAlbumEntity> TextTempletList=new ArrayList<>();

    public pageEntity() {
    }

    public pageEntity(Long id) {
        this.id = id;
    }

    /**
     * The DAO uses this to build an entity from a cursor row. Any argument except albumId may be
     * null, and a null replaces the field's default: a NULL PHOTO_COUNT column gives photoCount
     * null rather than 0.
     */
    public pageEntity(Long id, Boolean isBlank, long albumId, Float scale, Boolean heart, Integer photoCount, String templetSrc, String templetId, Float width, Float height, String suitId, Integer currentPage, String suitForProduct, String themeId, String themeName, String styleId, String styleName) {
        this.id = id;
        this.isBlank = isBlank;
        this.albumId = albumId;
        this.scale = scale;
        this.heart = heart;
        this.photoCount = photoCount;
        this.templetSrc = templetSrc;
        this.templetId = templetId;
        this.width = width;
        this.height = height;
        this.suitId = suitId;
        this.currentPage = currentPage;
        this.suitForProduct = suitForProduct;
        this.themeId = themeId;
        this.themeName = themeName;
        this.styleId = styleId;
        this.styleName = styleName;
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    /**
     * Returns the boxed value, which is null after loading a row whose IS_BLANK is NULL; unboxing
     * that value directly would throw a NullPointerException.
     */
    public Boolean getIsBlank() {
        return isBlank;
    }
    public void setIsBlank(Boolean isBlank) {
        this.isBlank = isBlank;
    }
    public long getAlbumId() {
        return albumId;
    }
    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }
    public Float getScale() {
        return scale;
    }
    public void setScale(Float scale) {
        this.scale = scale;
    }
    public Boolean getHeart() {
        return heart;
    }
    public void setHeart(Boolean heart) {
        this.heart = heart;
    }
    public Integer getPhotoCount() {
        return photoCount;
    }
    public void setPhotoCount(Integer photoCount) {
        this.photoCount = photoCount;
    }
    public String getTempletSrc() {
        return templetSrc;
    }
    public void setTempletSrc(String templetSrc) {
        this.templetSrc = templetSrc;
    }
    public String getTempletId() {
        return templetId;
    }
    public void setTempletId(String templetId) {
        this.templetId = templetId;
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
    public String getSuitId() {
        return suitId;
    }
    public void setSuitId(String suitId) {
        this.suitId = suitId;
    }
    public Integer getCurrentPage() {
        return currentPage;
    }
    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }
    public String getSuitForProduct() {
        return suitForProduct;
    }
    public void setSuitForProduct(String suitForProduct) {
        this.suitForProduct = suitForProduct;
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

}

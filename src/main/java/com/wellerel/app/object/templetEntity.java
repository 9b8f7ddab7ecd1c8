/*
 * Holds one row of the TEMPLET_ENTITY table: seventeen scalar columns with non-null defaults, plus
 * two in-memory lists that the table does not store. templetEntityDao builds instances through the
 * seventeen-argument constructor or the setters when reading rows, and reads them back through the
 * getters when writing. Gson serialization picks up every field marked @Expose. The no-argument
 * and id-only constructors keep the defaults, while the full constructor and the DAO replace a
 * default with null wherever a column is NULL.
 */
package com.wellerel.app.object;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Entity mapped to table "TEMPLET_ENTITY".
 */
public class templetEntity {
    /**
     * Not a table column: neither the constructors nor the DAO fill this list or TextTempletList,
     * so each stays null until code assigns it and travels only in memory and through Gson.
     */
    @Expose
    public ArrayList<templetPieceEntity> TempletPieceList;
    @Expose
    public ArrayList<textTempletEntity> TextTempletList;
    /**
     * Primary key, with no default; it stays null until an insert, after which the DAO sets it to
     * the row id SQLite assigned.
     */
    @Expose
    private Long id;

    @Expose
    private Boolean isBlank = false;
    /**
     * Primitive, so it can never be null; this matches the NOT NULL ALBUM_ID column, which the DAO
     * binds and reads with no null check.
     */
    @Expose
    private long albumId = 0;
    @Expose
    private Float scale = 0.0F;
    @Expose
    private Boolean heart = false;
    @Expose
    private Integer photoCount = 0;
    @Expose
    private String templetSrc = "";
    @Expose
    private String templetId = "";
    @Expose
    private Float width = 0.0F;
    @Expose
    private Float height = 0.0F;
    @Expose
    private String suitId = "";
    @Expose
    private Integer currentPage = 0;
    @Expose
    private String suitForProduct = "";
    @Expose
    private String themeId = "";
    @Expose
    private String themeName = "";
    @Expose
    private String styleId = "";
    @Expose
    private String styleName = "";


    /**
     * Keeps every field default, such as isBlank false, 0.0F sizes and empty strings, leaving only
     * id and the two lists null.
     */
    public templetEntity() {
    }

    public templetEntity(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the table's column order (id, isBlank, albumId, suitId, width, ...), not
     * the field declaration order, so positional callers must match the DAO ordinals 0 to 16; a
     * null argument replaces that field's default with null.
     */
    public templetEntity(Long id, Boolean isBlank, long albumId, String suitId, Float width, Float height, Float scale, String templetSrc, String templetId, Boolean heart, Integer photoCount, Integer currentPage, String suitForProduct, String themeId, String themeName, String styleId, String styleName) {
        this.id = id;
        this.isBlank = isBlank;
        this.albumId = albumId;
        this.suitId = suitId;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.templetSrc = templetSrc;
        this.templetId = templetId;
        this.heart = heart;
        this.photoCount = photoCount;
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

    public String getSuitId() {
        return suitId;
    }

    public void setSuitId(String suitId) {
        this.suitId = suitId;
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

    public Float getScale() {
        return scale;
    }

    public void setScale(Float scale) {
        this.scale = scale;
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

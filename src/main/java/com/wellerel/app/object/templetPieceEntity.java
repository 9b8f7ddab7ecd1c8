/*
 * Holds the values of one item in templetEntity's TempletPieceList: page and position, a source
 * string, a type code, crop, image and output rectangles, angle, scaling, filter and two path
 * strings, each with a non-null default. The shown code only stores and returns these values; no
 * method computes anything from them. Every field is marked @Expose, so Gson serialization limited
 * to exposed fields writes all of them.
 */
package com.wellerel.app.object;

import com.google.gson.annotations.Expose;

public class templetPieceEntity {

    /**
     * Unlike the other fields it has no default, so it stays null unless a constructor or setId
     * supplies it.
     */
    @Expose
    private Long id;
    /**
     * Defaults to 0L rather than null, so an untouched instance reports page 0 instead of no page.
     */
    @Expose
    private Long pageId = 0L;
    @Expose
    private Integer position = 0;
    @Expose
    private String templetId = "";
    @Expose
    private String src = "";
    @Expose
    private Integer type = 0;
    /**
     * Kept as an opaque string; nothing here parses it.
     */
    @Expose
    private String matrixString = "";
    /**
     * The crop, image and out groups each hold an x and y plus a width and height as Floats
     * starting at 0.0F; nothing here relates one group to another.
     */
    @Expose
    private Float cropX = 0.0F;
    @Expose
    private Float cropY = 0.0F;
    @Expose
    private Float cropWidth = 0.0F;
    @Expose
    private Float cropHeight = 0.0F;
    @Expose
    private Float cropRotate = 0.0F;
    @Expose
    private Float cropScale = 0.0F;
    @Expose
    private Float imageX = 0.0F;
    @Expose
    private Float imageY = 0.0F;
    @Expose
    private Float imageW = 0.0F;
    @Expose
    private Float imageH = 0.0F;
    @Expose
    private Float angle = 0.0F;
    @Expose
    private Integer filter = 0;
    @Expose
    private Float scaling = 0.0F;
    @Expose
    private String pointPath = "";
    @Expose
    private String maskPath = "";
    @Expose
    private Float outX = 0.0F;
    @Expose
    private Float outY = 0.0F;
    @Expose
    private Float outW = 0.0F;
    @Expose
    private Float outH = 0.0F;
    @Expose
    private Integer lowDpi = 0;

    /**
     * Leaves every field at its default (zeros, 0.0F and empty strings), with only id null.
     */
    public templetPieceEntity() {
    }

    /**
     * Sets only id; every other field keeps its default.
     */
    public templetPieceEntity(Long id) {
        this.id = id;
    }

    /**
     * Parameter order differs from the field order: outX, outY, outW, outH and lowDpi come right
     * after imageH, before angle, filter, scaling, pointPath and maskPath, so positional callers
     * must follow this list. A null argument replaces the field's default with null.
     */
    public templetPieceEntity(Long id, Long pageId, Integer position, String templetId, String src, Integer type, String matrixString, Float cropX, Float cropY, Float cropWidth, Float cropHeight, Float cropRotate, Float cropScale, Float imageX, Float imageY, Float imageW, Float imageH, Float outX, Float outY, Float outW, Float outH, Integer lowDpi, Float angle, Integer filter, Float scaling, String pointPath, String maskPath) {
        this.id = id;
        this.pageId = pageId;
        this.position = position;
        this.templetId = templetId;
        this.src = src;
        this.type = type;
        this.matrixString = matrixString;
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.cropRotate = cropRotate;
        this.cropScale = cropScale;
        this.imageX = imageX;
        this.imageY = imageY;
        this.imageW = imageW;
        this.imageH = imageH;
        this.outX = outX;
        this.outY = outY;
        this.outW = outW;
        this.outH = outH;
        this.lowDpi = lowDpi;
        this.angle = angle;
        this.filter = filter;
        this.scaling = scaling;
        this.pointPath = pointPath;
        this.maskPath = maskPath;
    }

    /**
     * The getters and setters below pass values straight through with no checks, so a setter can
     * store null, and its getter will then return null despite the field's default.
     */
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

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getTempletId() {
        return templetId;
    }

    public void setTempletId(String templetId) {
        this.templetId = templetId;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getMatrixString() {
        return matrixString;
    }

    public void setMatrixString(String matrixString) {
        this.matrixString = matrixString;
    }

    public Float getCropX() {
        return cropX;
    }

    public void setCropX(Float cropX) {
        this.cropX = cropX;
    }

    public Float getCropY() {
        return cropY;
    }

    public void setCropY(Float cropY) {
        this.cropY = cropY;
    }

    public Float getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(Float cropWidth) {
        this.cropWidth = cropWidth;
    }

    public Float getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(Float cropHeight) {
        this.cropHeight = cropHeight;
    }

    public Float getCropRotate() {
        return cropRotate;
    }

    public void setCropRotate(Float cropRotate) {
        this.cropRotate = cropRotate;
    }

    public Float getCropScale() {
        return cropScale;
    }

    public void setCropScale(Float cropScale) {
        this.cropScale = cropScale;
    }

    public Float getImageX() {
        return imageX;
    }

    public void setImageX(Float imageX) {
        this.imageX = imageX;
    }

    public Float getImageY() {
        return imageY;
    }

    public void setImageY(Float imageY) {
        this.imageY = imageY;
    }

    public Float getImageW() {
        return imageW;
    }

    public void setImageW(Float imageW) {
        this.imageW = imageW;
    }

    public Float getImageH() {
        return imageH;
    }

    public void setImageH(Float imageH) {
        this.imageH = imageH;
    }

    public Float getOutX() {
        return outX;
    }

    public void setOutX(Float outX) {
        this.outX = outX;
    }

    public Float getOutY() {
        return outY;
    }

    public void setOutY(Float outY) {
        this.outY = outY;
    }

    public Float getOutW() {
        return outW;
    }

    public void setOutW(Float outW) {
        this.outW = outW;
    }

    public Float getOutH() {
        return outH;
    }

    public void setOutH(Float outH) {
        this.outH = outH;
    }

    /**
     * Returns the Integer as stored; unboxing it to int throws a NullPointerException if null was
     * stored through the constructor or setLowDpi.
     */
    public Integer getLowDpi() {
        return lowDpi;
    }

    public void setLowDpi(Integer lowDpi) {
        this.lowDpi = lowDpi;
    }

    public Float getAngle() {
        return angle;
    }

    public void setAngle(Float angle) {
        this.angle = angle;
    }

    public Integer getFilter() {
        return filter;
    }

    public void setFilter(Integer filter) {
        this.filter = filter;
    }

    public Float getScaling() {
        return scaling;
    }

    public void setScaling(Float scaling) {
        this.scaling = scaling;
    }

    public String getPointPath() {
        return pointPath;
    }

    public void setPointPath(String pointPath) {
        this.pointPath = pointPath;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }


}

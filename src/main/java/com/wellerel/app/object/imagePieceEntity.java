/*
 * Holds one image piece placed on a page: where its source image is, which crop rectangle of the
 * original it uses, where and how it is drawn on screen, and its angle, filter, liquify and mask
 * data. Every field except imgView carries @Expose and maps to a column handled by
 * imagePieceEntityDao. That DAO rebuilds objects through the full constructor and writes them back
 * through the getters; imgView is live view state that the table does not hold.
 */
package com.wellerel.app.object;

import com.google.gson.annotations.Expose;
import com.wellerel.app.album.ZoomImageView;

public class imagePieceEntity {
    public ZoomImageView imgView;
    
    //页ID
    @Expose
    private Long pageId=0l;
    //此图片块的位置
    @Expose
    private Integer position=0;
    //此图片块对应的模板ID
    @Expose
    private String templetId="";
    //此图片路径
    @Expose
    private String src="";
    //图片类型
    @Expose
    private Integer type=0;
    //图片布局矩阵
    @Expose
    private String matrixString="";
    
    //裁剪框在原图中的位置
    @Expose
    private Float cropX=0f;
    @Expose
    private Float cropY=0f;
    @Expose
    private Float cropWidth=0f;
    @Expose
    private Float cropHeight=0f;
    @Expose
    private Float cropRotate=0f;
    @Expose
    private Float cropScale=0f;
    
    //图片在屏幕中的位置
    @Expose
    private Float imageX=0f;
    @Expose
    private Float imageY=0f;
    @Expose
    private Float imageW=0f;
    @Expose
    private Float imageH=0f;
    
    //图片的角度
    @Expose
    private Float angle=0f;
    //图片滤镜效果
    @Expose
    private Integer filter=0;
    //液化系数
    @Expose
    private Float scaling=0f;
    
    //液化前坐标
    @Expose
    private String pointPath="";
    //拟合凸多边形坐标
    @Expose
    private String maskPath="";
    
    //图片去边框后的误差矩形范围
    @Expose
    private Float outX=0f;
    @Expose
    private Float outY=0f;
    @Expose
    private Float outW=0f;
    @Expose
    private Float outH=0f;
    
    //图片是否低像素
    @Expose
    private Integer lowDpi=0;

    /**
     * Unlike the other fields, id has no default, so it is null after the no-argument constructor.
     * On insert the DAO then leaves the key column unbound, SQLite assigns a new row id, and the
     * DAO copies it back through setId.
     */
    @Expose
    private Long id;

    /**
     * Leaves every field at its declared default, with id null.
     */
    public imagePieceEntity(){
        
    }
    
    /**
     * Sets only the key; every other field keeps its declared default.
     */
    public imagePieceEntity(Long id) {
        this.id=id;
    }
    
    /**
     * Argument order follows the table's column order, not the field order above: the out
     * rectangle and lowDpi come before angle, filter and scaling, matching readEntity's offsets 17
     * to 26. Swapping two Float arguments would still compile but store values in the wrong
     * fields. Any argument may be null, and a null replaces the field's default.
     */
    public imagePieceEntity(Long id, Long pageId, Integer position, String templetId, String src, Integer type, String matrixString, Float cropX, Float cropY,Float cropWidth,Float cropHeight,Float cropRotate,Float cropScale, Float imageX,Float imageY,Float imageW,Float imageH,
            Float outX, Float outY, Float outW,Float outH,Integer lowDpi,Float angle,Integer filter,Float scaling,String pointPath,String maskPath) {
        this.id = id;
        this.pageId = pageId;
        this.position = position;
        this.templetId = templetId;
        this.src = src;
        this.type=type;
        this.matrixString = matrixString;
        this.cropX=cropX;
        this.cropY=cropY;
        this.cropWidth=cropWidth;
        this.cropHeight=cropHeight;
        this.cropRotate=cropRotate;
        this.cropScale=cropScale;
        this.imageX=imageX;
        this.imageY=imageY;
        this.imageW=imageW;
        this.imageH=imageH;
        this.outX=outX;
        this.outY=outY;
        this.outW=outW;
        this.outH=outH;
        this.lowDpi=lowDpi;
        this.angle=angle;
        this.filter=filter;
        this.scaling=scaling;
        this.pointPath=pointPath;
        this.maskPath=maskPath;
    }
    
    public Long getId() {
        return id;
    }

    /**
     * Called by the DAO after an insert, with the row id SQLite assigned.
     */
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

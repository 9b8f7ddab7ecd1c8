/*
 * Holds one album's metadata as a mutable bean, with Gson's @Expose on every field. A Gson
 * instance set to skip fields without @Expose therefore still reads and writes all of them, and
 * under Gson's default naming the JSON keys are the Java field names, so renaming a field changes
 * the JSON format. Nearly every field starts with a non-null default (an empty string, zero,
 * false, or the current time); id and templateDir start as null. Values come in through the wide
 * constructor or the getter and setter pairs, which store and return references with no checks or
 * copies. The page list TempletList has no accessor and is read and filled through its public
 * field.
 */
package com.wellerel.app.object;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Date;

/**
 * Every number and flag uses a boxed type, so a field can hold null once a null is passed in.
 * Unboxing such a value into a primitive, as in an if test or arithmetic, then throws
 * NullPointerException.
 */
public class albumEntity {
    /**
     * This field has no initializer, so it stays null after the no-argument constructor until
     * setId or the one-argument constructor assigns it.
     */
    @Expose private Long id;
    @Expose private Integer headBlankPages = 0;
    @Expose private Integer footBlankPages = 0;
    @Expose private Integer userId = 0;
    @Expose private String orderId = "";
    @Expose private String serverAlbumId = "";
    @Expose private Integer designRule = 0;
    @Expose private Boolean heart = false;
    @Expose private Boolean upload = false;
    // 用户名
    @Expose private String userName = "";
    // 有标示相册状态的，比如：备份（B_），等
    @Expose private String tag =  "";
    // 相册名称，json中的粗略名称
    @Expose private String name =  "";
    // 相册状态
    @Expose private String albumState = "";

    // 产品id
    @Expose private String productType = "";
    // 产品名称
    @Expose private String productName = "";
    // 相册目录路径
    @Expose private String imagesUrl = "";
    // 相册压缩包路径，完整路径
    @Expose private String albumPath = "";
    // 封面路径
    @Expose private String corverUrl = "";
    /**
     * Like the other path and name strings, this defaults to "" rather than null, so an unset path
     * and an empty path look the same to callers.
     */
    @Expose private String jsonUrl = "";
    // 相册创建时间
    @Expose private Date date = new Date();
    // 相册页面总数
    @Expose private Integer pageCount = 0;
    // 相册打包状态
    @Expose private Integer state = 0;
    // 相册照片数量，包含未使用及已使用
    @Expose private Integer photoCount = 0;
    /**
     * Starts at 0 and accepts any Integer through its setter, null included; no range is enforced
     * in this class.
     */
    @Expose private Integer canPrintFor = 0;
    // 抽象模板层次
    @Expose private Float templetLevel = 0.00f;
    @Expose private String description = "";

    // 模板实际出血宽度及高度
    @Expose private Float width = 0.0f;
    @Expose private Float height = 0.0f;

    // 模板条形码
    @Expose private String barcode = "";
    // 条形码的尺寸，位置等
    @Expose private Float barcodeX = 0.0f;
    /**
     * The four barcode values default to 0.0f and are stored independently; nothing here checks
     * that the box lies inside width and height.
     */
    @Expose private Float barcodeY = 0.0f;
    @Expose private Float barcodeW = 0.0f;
    @Expose private Float barcodeH = 0.0f;

    // 没有结构线的边框
    @Expose private Float fullWidth = 0.0f;
    /**
     * fullWidth and fullHeight are kept apart from width and height and are not derived from them;
     * each pair changes only through its own setters or constructor arguments.
     */
    @Expose private Float fullHeight = 0.0f;
    // 套系
    @Expose private String suitId = "";
    // 套系名称
    @Expose private String suitName = "";
    // 主题id
    @Expose private String themeId = "";
    // 主题名称
    @Expose private String themeName = "";
    // 样式id
    @Expose private String styleId = "";
    // 样式名称
    @Expose private String styleName = "";
    // 适用的产品
    @Expose private String suitForProduct = "";
    // 产品KEY
    @Expose private String keyForJson = "";

    // 相册是否隐藏
    @Expose private Boolean isHide = false;

    /**
     * Like id, this has no initializer and is null until set, unlike the other String fields,
     * which start as "".
     */
    @Expose private String templateDir;
    // 该相册对应json中的所有图层数据
    @Expose public ArrayList<pageEntity> TempletList = new ArrayList<pageEntity>();
    /**
     * Leaves every field at its declared default, with an empty TempletList. Gson calls a
     * no-argument constructor when one exists, so JSON that lacks a key leaves that field at its
     * default rather than null.
     */
    public albumEntity() {
    }

    /**
     * Sets only id; every other field keeps its declared default, including the creation-time date
     * and the empty page list.
     */
    public albumEntity(Long id) {
        this.id = id;
    }

    /**
     * Assigns every field except TempletList straight from its argument, so passing null replaces
     * a non-null default, and TempletList stays an empty list. Parameters follow the field
     * declaration order, and many neighbours share a type, such as the run of String ids and
     * names, so a swapped pair still compiles.
     */
    public albumEntity(Long id, Integer headBlankPages, Integer footBlankPages, Integer userId, String orderId, 
            String serverAlbumId, Integer designRule, Boolean heart, Boolean upload, String userName, String tag, 
            String name, String albumState, String productType, String productName, String imagesUrl, String albumPath, 
            String corverUrl, String jsonUrl, Date date, Integer pageCount, Integer state, Integer photoCount, 
            Integer canPrintFor, Float templetLevel, String description, Float width, Float height, String barcode, 
            Float barcodeX, Float barcodeY, Float barcodeW, Float barcodeH, Float fullWidth, Float fullHeight, 
            String suitId, String suitName, String themeId, String themeName, String styleId, String styleName, 
            String suitForProduct, String keyForJson, Boolean isHide, String templateDir) {
        this.id = id;
        this.headBlankPages = headBlankPages;
        this.footBlankPages = footBlankPages;
        this.userId = userId;
        this.orderId = orderId;
        this.serverAlbumId = serverAlbumId;
        this.designRule = designRule;
        this.heart = heart;
        this.upload = upload;
        this.userName = userName;
        this.tag = tag;
        this.name = name;
        this.albumState = albumState;
        this.productType = productType;
        this.productName = productName;
        this.imagesUrl = imagesUrl;
        this.albumPath = albumPath;
        this.corverUrl = corverUrl;
        this.jsonUrl = jsonUrl;
        // The Date reference is kept as given, not copied, so a later change the caller makes to
        // that Date object also changes this album's creation time.
        this.date = date;
        this.pageCount = pageCount;
        this.state = state;
        this.photoCount = photoCount;
        this.canPrintFor = canPrintFor;
        this.templetLevel = templetLevel;
        this.description = description;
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
    }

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

    /**
     * Returns the boxed value. If setHeart(null) was called, a caller that uses the result
     * directly as a condition throws NullPointerException on unboxing.
     */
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

    public void setUserName(String userName){
        this.userName = userName;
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
     * Returns the stored Date itself, so modifying the returned object alters this album's date
     * without going through setDate.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    /**
     * Stores the count as given. It is not recomputed from TempletList, so the two can disagree
     * when only one of them is updated.
     */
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

    /**
     * Holds whatever was last set; this class does not count photos from imagesUrl or from the
     * pages in TempletList.
     */
    public void setPhotoCount(Integer photoCount) {
        this.photoCount = photoCount;
    }

    public Integer getCanPrintFor() {
        return canPrintFor;
    }

    public void setCanPrintFor(Integer canPrintFor) {
        this.canPrintFor = canPrintFor;
    }

    public Float getTempletLevel() {
        return templetLevel;
    }

    public void setTempletLevel(Float templetLevel) {
        this.templetLevel = templetLevel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Float getWidth() {
        return width;
    }

    /**
     * No validation, so a zero or negative width is stored as is, and later layout math that
     * divides by it would see that value.
     */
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
     * Named getIsHide after the field. Gson reads the field, not this method, so the JSON key
     * stays isHide whatever the getter is called.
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

    /**
     * Accepts null, which is also the starting value, so code that reads templateDir must handle
     * null even when every other path field holds a string.
     */
    public void setTemplateDir(String templateDir) {
        this.templateDir = templateDir;
    }

}

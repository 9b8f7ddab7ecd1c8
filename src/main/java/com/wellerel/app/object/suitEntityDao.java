/*
 * Maps suitEntity objects to rows of the SQLite table SUIT_ENTITY for the greenDAO AbstractDao
 * base class, which drives inserts, loads and updates through the hooks defined here. Each of the
 * 46 columns has a fixed position: Properties gives it an ordinal, createTable declares it in that
 * order, bindValues binds it at ordinal plus one, and both readEntity methods read it at cursor
 * offset plus ordinal. Adding, removing or reordering a column therefore has to be done in all
 * four places at once, or values land in the wrong fields. Null object fields become SQL NULL and
 * come back as null, while Boolean and Date values are stored as integers.
 */
package com.wellerel.app.object;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.wellerel.app.DaoSession;

import java.util.Date;

/**
 * DAO for table "SUIT_ENTITY".
*/
public class suitEntityDao extends AbstractDao<suitEntity, Long> {

    /**
     * Public table name; createTable and dropTable write the same name as a literal instead of
     * using this constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "SUIT_ENTITY";

    /**
     * Properties of entity suitEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property carries the column ordinal, Java type, field name, primary-key flag and
         * column name. The ordinal is the cursor offset used in readEntity, so Id at 0 is read
         * from offset + 0 and HeadBlankPages at 1 from offset + 1. Id is the only entry flagged as
         * primary key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HeadBlankPages = new Property(1, Integer.class, "headBlankPages", false, "HEAD_BLANK_PAGES");
        public final static Property FootBlankPages = new Property(2, Integer.class, "footBlankPages", false, "FOOT_BLANK_PAGES");
        public final static Property UserId = new Property(3, Integer.class, "userId", false, "USER_ID");
        public final static Property OrderId = new Property(4, String.class, "orderId", false, "ORDER_ID");
        public final static Property ServerAlbumId = new Property(5, String.class, "serverAlbumId", false, "SERVER_ALBUM_ID");
        public final static Property DesignRule = new Property(6, Integer.class, "designRule", false, "DESIGN_RULE");
        public final static Property TempletLevel = new Property(7, Float.class, "templetLevel", false, "TEMPLET_LEVEL");
        /**
         * Boolean properties such as Heart, Upload and IsHide are held in INTEGER columns as 1 or
         * 0; bindValues writes that form and readEntity converts it back.
         */
        public final static Property Heart = new Property(8, Boolean.class, "heart", false, "HEART");
        public final static Property Upload = new Property(9, Boolean.class, "upload", false, "UPLOAD");
        public final static Property UserName = new Property(10, String.class, "userName", false, "USER_NAME");
        public final static Property Description = new Property(11, String.class, "description", false, "DESCRIPTION");
        public final static Property Tag = new Property(12, String.class, "tag", false, "TAG");
        public final static Property Name = new Property(13, String.class, "name", false, "NAME");
        public final static Property AlbumState = new Property(14, String.class, "albumState", false, "ALBUM_STATE");
        public final static Property ProductType = new Property(15, String.class, "productType", false, "PRODUCT_TYPE");
        public final static Property ProductName = new Property(16, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property ImagesUrl = new Property(17, String.class, "imagesUrl", false, "IMAGES_URL");
        public final static Property AlbumPath = new Property(18, String.class, "albumPath", false, "ALBUM_PATH");
        public final static Property CorverUrl = new Property(19, String.class, "corverUrl", false, "CORVER_URL");
        public final static Property JsonUrl = new Property(20, String.class, "jsonUrl", false, "JSON_URL");
        /**
         * Date is kept in an INTEGER column as milliseconds since the epoch, taken from
         * Date.getTime() when binding and turned back through new Date(long) when reading; for
         * example a Date of 1000 ms is stored as 1000.
         */
        public final static Property Date = new Property(21, java.util.Date.class, "date", false, "DATE");
        public final static Property PageCount = new Property(22, Integer.class, "pageCount", false, "PAGE_COUNT");
        public final static Property State = new Property(23, Integer.class, "state", false, "STATE");
        public final static Property PhotoCount = new Property(24, Integer.class, "photoCount", false, "PHOTO_COUNT");
        public final static Property CanPrintFor = new Property(25, Integer.class, "canPrintFor", false, "CAN_PRINT_FOR");
        public final static Property Width = new Property(26, Float.class, "width", false, "WIDTH");
        public final static Property Height = new Property(27, Float.class, "height", false, "HEIGHT");
        public final static Property Barcode = new Property(28, String.class, "barcode", false, "BARCODE");
        public final static Property BarcodeX = new Property(29, Float.class, "barcodeX", false, "BARCODE_X");
        public final static Property BarcodeY = new Property(30, Float.class, "barcodeY", false, "BARCODE_Y");
        public final static Property BarcodeW = new Property(31, Float.class, "barcodeW", false, "BARCODE_W");
        public final static Property BarcodeH = new Property(32, Float.class, "barcodeH", false, "BARCODE_H");
        public final static Property FullWidth = new Property(33, Float.class, "fullWidth", false, "FULL_WIDTH");
        public final static Property FullHeight = new Property(34, Float.class, "fullHeight", false, "FULL_HEIGHT");
        public final static Property SuitId = new Property(35, String.class, "suitId", false, "SUIT_ID");
        public final static Property SuitName = new Property(36, String.class, "suitName", false, "SUIT_NAME");
        public final static Property ThemeId = new Property(37, String.class, "themeId", false, "THEME_ID");
        public final static Property ThemeName = new Property(38, String.class, "themeName", false, "THEME_NAME");
        public final static Property StyleId = new Property(39, String.class, "styleId", false, "STYLE_ID");
        public final static Property StyleName = new Property(40, String.class, "styleName", false, "STYLE_NAME");
        public final static Property SuitForProduct = new Property(41, String.class, "suitForProduct", false, "SUIT_FOR_PRODUCT");
        public final static Property KeyForJson = new Property(42, String.class, "keyForJson", false, "KEY_FOR_JSON");
        public final static Property IsHide = new Property(43, Boolean.class, "isHide", false, "IS_HIDE");
        public final static Property TemplateDir = new Property(44, String.class, "templateDir", false, "TEMPLATE_DIR");
        public final static Property SuitNameEn = new Property(45, String.class, "suitNameEn", false, "SUIT_NAME_EN");
    }


    /**
     * Builds the DAO from a DaoConfig alone, so AbstractDao gets no DaoSession.
     */
    public suitEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with both its config and the DaoSession it belongs to, passing both on to
     * AbstractDao.
     */
    public suitEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(android.database.sqlite.SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the argument order in
        // readEntity. _id is declared INTEGER PRIMARY KEY, so SQLite fills it with the row id when
        // an insert leaves it NULL; updateKeyAfterInsert then copies that id back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"SUIT_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HEAD_BLANK_PAGES\" INTEGER," + // 1: headBlankPages
                "\"FOOT_BLANK_PAGES\" INTEGER," + // 2: footBlankPages
                "\"USER_ID\" INTEGER," + // 3: userId
                "\"ORDER_ID\" TEXT," + // 4: orderId
                "\"SERVER_ALBUM_ID\" TEXT," + // 5: serverAlbumId
                "\"DESIGN_RULE\" INTEGER," + // 6: designRule
                "\"TEMPLET_LEVEL\" REAL," + // 7: templetLevel
                "\"HEART\" INTEGER," + // 8: heart
                "\"UPLOAD\" INTEGER," + // 9: upload
                "\"USER_NAME\" TEXT," + // 10: userName
                "\"DESCRIPTION\" TEXT," + // 11: description
                "\"TAG\" TEXT," + // 12: tag
                "\"NAME\" TEXT," + // 13: name
                "\"ALBUM_STATE\" TEXT," + // 14: albumState
                "\"PRODUCT_TYPE\" TEXT," + // 15: productType
                "\"PRODUCT_NAME\" TEXT," + // 16: productName
                "\"IMAGES_URL\" TEXT," + // 17: imagesUrl
                "\"ALBUM_PATH\" TEXT," + // 18: albumPath
                "\"CORVER_URL\" TEXT," + // 19: corverUrl
                "\"JSON_URL\" TEXT," + // 20: jsonUrl
                "\"DATE\" INTEGER," + // 21: date
                "\"PAGE_COUNT\" INTEGER," + // 22: pageCount
                "\"STATE\" INTEGER," + // 23: state
                "\"PHOTO_COUNT\" INTEGER," + // 24: photoCount
                "\"CAN_PRINT_FOR\" INTEGER," + // 25: canPrintFor
                "\"WIDTH\" REAL," + // 26: width
                "\"HEIGHT\" REAL," + // 27: height
                "\"BARCODE\" TEXT," + // 28: barcode
                "\"BARCODE_X\" REAL," + // 29: barcodeX
                "\"BARCODE_Y\" REAL," + // 30: barcodeY
                "\"BARCODE_W\" REAL," + // 31: barcodeW
                "\"BARCODE_H\" REAL," + // 32: barcodeH
                "\"FULL_WIDTH\" REAL," + // 33: fullWidth
                "\"FULL_HEIGHT\" REAL," + // 34: fullHeight
                "\"SUIT_ID\" TEXT," + // 35: suitId
                "\"SUIT_NAME\" TEXT," + // 36: suitName
                "\"THEME_ID\" TEXT," + // 37: themeId
                "\"THEME_NAME\" TEXT," + // 38: themeName
                "\"STYLE_ID\" TEXT," + // 39: styleId
                "\"STYLE_NAME\" TEXT," + // 40: styleName
                "\"SUIT_FOR_PRODUCT\" TEXT," + // 41: suitForProduct
                "\"KEY_FOR_JSON\" TEXT," + // 42: keyForJson
                "\"IS_HIDE\" INTEGER," + // 43: isHide
                "\"TEMPLATE_DIR\" TEXT," + // 44: templateDir
                "\"SUIT_NAME_EN\" TEXT);"); // 45: suitNameEn
    }

    /** Drops the underlying database table. */
    public static void dropTable(android.database.sqlite.SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent makes execSQL throw an SQLException;
        // with it, the call does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUIT_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity, one parameter per column, using
     * 1-based indexes equal to the Properties ordinal plus one; for example HeadBlankPages,
     * ordinal 1, is bound at index 2.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, suitEntity entity) {
        // The statement object can be reused between entities, so old bindings are cleared first.
        // Any field left unbound below because it is null is then sent as SQL NULL rather than as
        // the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so an insert writes NULL into _id and SQLite
        // assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer headBlankPages = entity.getHeadBlankPages();
        if (headBlankPages != null) {
            // Integer fields go through bindLong; widening an int to long keeps every value
            // exactly, negatives included.
            stmt.bindLong(2, headBlankPages);
        }
 
        Integer footBlankPages = entity.getFootBlankPages();
        if (footBlankPages != null) {
            stmt.bindLong(3, footBlankPages);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(4, userId);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(5, orderId);
        }
 
        String serverAlbumId = entity.getServerAlbumId();
        if (serverAlbumId != null) {
            stmt.bindString(6, serverAlbumId);
        }
 
        Integer designRule = entity.getDesignRule();
        if (designRule != null) {
            stmt.bindLong(7, designRule);
        }
 
        Float templetLevel = entity.getTempletLevel();
        if (templetLevel != null) {
            // Float values are widened to double for bindDouble and stored as REAL. For example,
            // 0.1f is bound as about 0.10000000149011612, and getFloat in readEntity narrows it
            // back to 0.1f.
            stmt.bindDouble(8, templetLevel);
        }
 
        Boolean heart = entity.getHeart();
        if (heart != null) {
            // true binds 1 and false binds 0; readEntity turns the stored integer back into a
            // Boolean with getShort != 0.
            stmt.bindLong(9, heart ? 1L: 0L);
        }
 
        Boolean upload = entity.getUpload();
        if (upload != null) {
            stmt.bindLong(10, upload ? 1L: 0L);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(11, userName);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(12, description);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(13, tag);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(14, name);
        }
 
        String albumState = entity.getAlbumState();
        if (albumState != null) {
            stmt.bindString(15, albumState);
        }
 
        String productType = entity.getProductType();
        if (productType != null) {
            stmt.bindString(16, productType);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(17, productName);
        }
 
        String imagesUrl = entity.getImagesUrl();
        if (imagesUrl != null) {
            stmt.bindString(18, imagesUrl);
        }
 
        String albumPath = entity.getAlbumPath();
        if (albumPath != null) {
            stmt.bindString(19, albumPath);
        }
 
        String corverUrl = entity.getCorverUrl();
        if (corverUrl != null) {
            stmt.bindString(20, corverUrl);
        }
 
        String jsonUrl = entity.getJsonUrl();
        if (jsonUrl != null) {
            stmt.bindString(21, jsonUrl);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // The Date goes in as its epoch millisecond count, the same long that readEntity later
            // passes to new Date(long).
            stmt.bindLong(22, date.getTime());
        }
 
        Integer pageCount = entity.getPageCount();
        if (pageCount != null) {
            stmt.bindLong(23, pageCount);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(24, state);
        }
 
        Integer photoCount = entity.getPhotoCount();
        if (photoCount != null) {
            stmt.bindLong(25, photoCount);
        }
 
        Integer canPrintFor = entity.getCanPrintFor();
        if (canPrintFor != null) {
            stmt.bindLong(26, canPrintFor);
        }
 
        Float width = entity.getWidth();
        if (width != null) {
            stmt.bindDouble(27, width);
        }
 
        Float height = entity.getHeight();
        if (height != null) {
            stmt.bindDouble(28, height);
        }
 
        String barcode = entity.getBarcode();
        if (barcode != null) {
            stmt.bindString(29, barcode);
        }
 
        Float barcodeX = entity.getBarcodeX();
        if (barcodeX != null) {
            stmt.bindDouble(30, barcodeX);
        }
 
        Float barcodeY = entity.getBarcodeY();
        if (barcodeY != null) {
            stmt.bindDouble(31, barcodeY);
        }
 
        Float barcodeW = entity.getBarcodeW();
        if (barcodeW != null) {
            stmt.bindDouble(32, barcodeW);
        }
 
        Float barcodeH = entity.getBarcodeH();
        if (barcodeH != null) {
            stmt.bindDouble(33, barcodeH);
        }
 
        Float fullWidth = entity.getFullWidth();
        if (fullWidth != null) {
            stmt.bindDouble(34, fullWidth);
        }
 
        Float fullHeight = entity.getFullHeight();
        if (fullHeight != null) {
            stmt.bindDouble(35, fullHeight);
        }
 
        String suitId = entity.getSuitId();
        if (suitId != null) {
            stmt.bindString(36, suitId);
        }
 
        String suitName = entity.getSuitName();
        if (suitName != null) {
            stmt.bindString(37, suitName);
        }
 
        String themeId = entity.getThemeId();
        if (themeId != null) {
            stmt.bindString(38, themeId);
        }
 
        String themeName = entity.getThemeName();
        if (themeName != null) {
            stmt.bindString(39, themeName);
        }
 
        String styleId = entity.getStyleId();
        if (styleId != null) {
            stmt.bindString(40, styleId);
        }
 
        String styleName = entity.getStyleName();
        if (styleName != null) {
            stmt.bindString(41, styleName);
        }
 
        String suitForProduct = entity.getSuitForProduct();
        if (suitForProduct != null) {
            stmt.bindString(42, suitForProduct);
        }
 
        String keyForJson = entity.getKeyForJson();
        if (keyForJson != null) {
            stmt.bindString(43, keyForJson);
        }
 
        Boolean isHide = entity.getIsHide();
        if (isHide != null) {
            stmt.bindLong(44, isHide ? 1L: 0L);
        }
 
        String templateDir = entity.getTemplateDir();
        if (templateDir != null) {
            stmt.bindString(45, templateDir);
        }
 
        String suitNameEn = entity.getSuitNameEn();
        if (suitNameEn != null) {
            // Index 46 is the last of the 46 parameters and belongs to SUIT_NAME_EN, ordinal 45; a
            // new column would be bound at 47.
            stmt.bindString(46, suitNameEn);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block of columns. With offset 0 that
        // is cursor column 0; with offset 5, where five other columns come first in the row, it is
        // column 5. A NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public suitEntity readEntity(Cursor cursor, int offset) {
        // Arguments go positionally to the suitEntity constructor, so their order must match both
        // its parameter list and the table's column order. Each column is checked with isNull
        // first because the typed getters do not return null for a NULL column, and without the
        // check a missing value would come back as a number or flag.
        suitEntity entity = new suitEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // headBlankPages
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // footBlankPages
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // orderId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // serverAlbumId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // designRule
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // templetLevel
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // heart
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // upload
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // description
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // tag
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // name
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // albumState
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // productType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // productName
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // imagesUrl
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // albumPath
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // corverUrl
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // jsonUrl
            cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)), // date
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // pageCount
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // state
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // photoCount
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // canPrintFor
            cursor.isNull(offset + 26) ? null : cursor.getFloat(offset + 26), // width
            cursor.isNull(offset + 27) ? null : cursor.getFloat(offset + 27), // height
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // barcode
            cursor.isNull(offset + 29) ? null : cursor.getFloat(offset + 29), // barcodeX
            cursor.isNull(offset + 30) ? null : cursor.getFloat(offset + 30), // barcodeY
            cursor.isNull(offset + 31) ? null : cursor.getFloat(offset + 31), // barcodeW
            cursor.isNull(offset + 32) ? null : cursor.getFloat(offset + 32), // barcodeH
            cursor.isNull(offset + 33) ? null : cursor.getFloat(offset + 33), // fullWidth
            cursor.isNull(offset + 34) ? null : cursor.getFloat(offset + 34), // fullHeight
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // suitId
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // suitName
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // themeId
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // themeName
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // styleId
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // styleName
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // suitForProduct
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // keyForJson
            cursor.isNull(offset + 43) ? null : cursor.getShort(offset + 43) != 0, // isHide
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // templateDir
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45) // suitNameEn
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row at offset. Where a column is NULL,
     * the field is set to null, so no value held before the call survives. The offsets and
     * conversions match those of the constructor-based readEntity above.
     */
    @Override
    public void readEntity(Cursor cursor, suitEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHeadBlankPages(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFootBlankPages(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setOrderId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setServerAlbumId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDesignRule(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTempletLevel(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        // Any nonzero stored value reads as true, so a 2 written by other SQL becomes true and is
        // rewritten as 1 on the next update through bindValues.
        entity.setHeart(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setUpload(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setUserName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDescription(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTag(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAlbumState(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setProductType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setProductName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setImagesUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAlbumPath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCorverUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setJsonUrl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // The stored millisecond count becomes a new Date on each read, so the entity never shares
        // a Date instance with an earlier load.
        entity.setDate(cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)));
        entity.setPageCount(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setState(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setPhotoCount(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setCanPrintFor(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setWidth(cursor.isNull(offset + 26) ? null : cursor.getFloat(offset + 26));
        entity.setHeight(cursor.isNull(offset + 27) ? null : cursor.getFloat(offset + 27));
        entity.setBarcode(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setBarcodeX(cursor.isNull(offset + 29) ? null : cursor.getFloat(offset + 29));
        entity.setBarcodeY(cursor.isNull(offset + 30) ? null : cursor.getFloat(offset + 30));
        entity.setBarcodeW(cursor.isNull(offset + 31) ? null : cursor.getFloat(offset + 31));
        entity.setBarcodeH(cursor.isNull(offset + 32) ? null : cursor.getFloat(offset + 32));
        entity.setFullWidth(cursor.isNull(offset + 33) ? null : cursor.getFloat(offset + 33));
        entity.setFullHeight(cursor.isNull(offset + 34) ? null : cursor.getFloat(offset + 34));
        entity.setSuitId(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setSuitName(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setThemeId(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setThemeName(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setStyleId(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setStyleName(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setSuitForProduct(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setKeyForJson(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setIsHide(cursor.isNull(offset + 43) ? null : cursor.getShort(offset + 43) != 0);
        entity.setTemplateDir(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        // SUIT_NAME_EN at offset + 45 is the final column and must stay in step with the last
        // constructor argument in the other readEntity and with bind index 46.
        entity.setSuitNameEn(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
     }
    
    /**
     * Receives the row id SQLite reported after an insert, writes it into the entity so later
     * updates and deletes can find the row, and returns it as the key. For example, inserting an
     * entity with a null id into an empty table gives rowId 1, and the entity's id becomes 1.
     */
    @Override
    protected Long updateKeyAfterInsert(suitEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(suitEntity entity) {
        // Returns null both for a null entity and for an entity whose id has not been set yet,
        // such as one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
     }

    /**
     * Reports to AbstractDao that suitEntity can be changed in place. Both updateKeyAfterInsert
     * and the in-place readEntity depend on this, since they write into an existing entity through
     * its setters.
     */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps rows of one SQLite table to albumEntity objects and back for the greenDAO AbstractDao base
 * class, which drives inserts, loads and updates by calling the hook methods below. Each of the 45
 * fields has a fixed ordinal that must agree in four places: the Properties list, the column order
 * in createTable, the 1-based bind index in bindValues (ordinal plus one) and the cursor column
 * (offset plus ordinal) in both readEntity methods. Nulls travel as SQL NULL, booleans as 0/1
 * integers, dates as millisecond longs and floats as REAL. After an insert the base class passes
 * the new row id to updateKeyAfterInsert, which stores it as the entity's id.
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
 * DAO for table "ALBUM_ENTITY".
*/
public class albumEntityDao extends AbstractDao<albumEntity, Long> {

    /**
     * Table name without quotes; createTable and dropTable spell the same name inside quotes, so a
     * rename has to change all three.
     */
    public static final String TABLENAME = "ALBUM_ENTITY";

    /**
     * Properties of entity albumEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal must match the column's position in createTable, its bind index
         * minus one in bindValues and its cursor offset in readEntity. Only Id is flagged as the
         * key, and it maps to the column "_id" rather than "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HeadBlankPages = new Property(1, Integer.class, "headBlankPages", false, "HEAD_BLANK_PAGES");
        public final static Property FootBlankPages = new Property(2, Integer.class, "footBlankPages", false, "FOOT_BLANK_PAGES");
        public final static Property UserId = new Property(3, Integer.class, "userId", false, "USER_ID");
        public final static Property OrderId = new Property(4, String.class, "orderId", false, "ORDER_ID");
        public final static Property ServerAlbumId = new Property(5, String.class, "serverAlbumId", false, "SERVER_ALBUM_ID");
        public final static Property DesignRule = new Property(6, Integer.class, "designRule", false, "DESIGN_RULE");
        /**
         * Boolean properties such as this one, Upload and IsHide live in INTEGER columns:
         * bindValues writes 1 or 0, and readEntity turns any nonzero value back into true.
         */
        public final static Property Heart = new Property(7, Boolean.class, "heart", false, "HEART");
        public final static Property Upload = new Property(8, Boolean.class, "upload", false, "UPLOAD");
        public final static Property UserName = new Property(9, String.class, "userName", false, "USER_NAME");
        public final static Property Tag = new Property(10, String.class, "tag", false, "TAG");
        public final static Property Name = new Property(11, String.class, "name", false, "NAME");
        public final static Property AlbumState = new Property(12, String.class, "albumState", false, "ALBUM_STATE");
        public final static Property ProductType = new Property(13, String.class, "productType", false, "PRODUCT_TYPE");
        public final static Property ProductName = new Property(14, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property ImagesUrl = new Property(15, String.class, "imagesUrl", false, "IMAGES_URL");
        public final static Property AlbumPath = new Property(16, String.class, "albumPath", false, "ALBUM_PATH");
        public final static Property CorverUrl = new Property(17, String.class, "corverUrl", false, "CORVER_URL");
        public final static Property JsonUrl = new Property(18, String.class, "jsonUrl", false, "JSON_URL");
        /**
         * Stored in an INTEGER column as the value of Date.getTime(), so a Date whose getTime() is
         * 1500 is saved as 1500 and read back as new Date(1500).
         */
        public final static Property Date = new Property(19, Date.class, "date", false, "DATE");
        public final static Property PageCount = new Property(20, Integer.class, "pageCount", false, "PAGE_COUNT");
        public final static Property State = new Property(21, Integer.class, "state", false, "STATE");
        public final static Property PhotoCount = new Property(22, Integer.class, "photoCount", false, "PHOTO_COUNT");
        public final static Property CanPrintFor = new Property(23, Integer.class, "canPrintFor", false, "CAN_PRINT_FOR");
        /**
         * Float properties are stored in REAL columns; bindValues widens them to double and
         * readEntity narrows them back with getFloat.
         */
        public final static Property TempletLevel = new Property(24, Float.class, "templetLevel", false, "TEMPLET_LEVEL");
        public final static Property Description = new Property(25, String.class, "description", false, "DESCRIPTION");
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
    }


    /**
     * Builds the DAO from table and column configuration alone, without a session.
     */
    public albumEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument constructor, but also passes the owning session on to the base
     * class.
     */
    public albumEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS", so calling it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here sets the ordinals that bindValues and readEntity rely on.
        // Declaring "_id" as INTEGER PRIMARY KEY makes it SQLite's rowid, so a row inserted with a
        // NULL id gets a new number assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"ALBUM_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HEAD_BLANK_PAGES\" INTEGER," + // 1: headBlankPages
                "\"FOOT_BLANK_PAGES\" INTEGER," + // 2: footBlankPages
                "\"USER_ID\" INTEGER," + // 3: userId
                "\"ORDER_ID\" TEXT," + // 4: orderId
                "\"SERVER_ALBUM_ID\" TEXT," + // 5: serverAlbumId
                "\"DESIGN_RULE\" INTEGER," + // 6: designRule
                "\"HEART\" INTEGER," + // 7: heart
                "\"UPLOAD\" INTEGER," + // 8: upload
                "\"USER_NAME\" TEXT," + // 9: userName
                "\"TAG\" TEXT," + // 10: tag
                "\"NAME\" TEXT," + // 11: name
                "\"ALBUM_STATE\" TEXT," + // 12: albumState
                "\"PRODUCT_TYPE\" TEXT," + // 13: productType
                "\"PRODUCT_NAME\" TEXT," + // 14: productName
                "\"IMAGES_URL\" TEXT," + // 15: imagesUrl
                "\"ALBUM_PATH\" TEXT," + // 16: albumPath
                "\"CORVER_URL\" TEXT," + // 17: corverUrl
                "\"JSON_URL\" TEXT," + // 18: jsonUrl
                "\"DATE\" INTEGER," + // 19: date
                "\"PAGE_COUNT\" INTEGER," + // 20: pageCount
                "\"STATE\" INTEGER," + // 21: state
                "\"PHOTO_COUNT\" INTEGER," + // 22: photoCount
                "\"CAN_PRINT_FOR\" INTEGER," + // 23: canPrintFor
                "\"TEMPLET_LEVEL\" REAL," + // 24: templetLevel
                "\"DESCRIPTION\" TEXT," + // 25: description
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
                "\"TEMPLATE_DIR\" TEXT);"); // 44: templateDir
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true the statement becomes "DROP TABLE IF EXISTS", so dropping a table
        // that is not there does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALBUM_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, albumEntity entity) {
        // Null fields below are skipped rather than bound, so clearing first is what leaves them
        // as NULL. Without it, a reused statement would keep the previous entity's value at that
        // index and write it into this row.
        stmt.clearBindings();
 
        // Bind indexes start at 1, so ordinal 0 (id) binds at 1. A null id stays unbound, and
        // because "_id" is the rowid alias SQLite then picks the key; updateKeyAfterInsert later
        // copies it into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Integer values are unboxed and widened to long for bindLong, so a value of 2 is stored
        // as the INTEGER 2.
        Integer headBlankPages = entity.getHeadBlankPages();
        if (headBlankPages != null) {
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
 
        // Booleans are bound as 1L for true and 0L for false; a null Boolean is left unbound and
        // stored as NULL, so three states survive the round trip.
        Boolean heart = entity.getHeart();
        if (heart != null) {
            stmt.bindLong(8, heart ? 1L: 0L);
        }
 
        Boolean upload = entity.getUpload();
        if (upload != null) {
            stmt.bindLong(9, upload ? 1L: 0L);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(11, tag);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(12, name);
        }
 
        String albumState = entity.getAlbumState();
        if (albumState != null) {
            stmt.bindString(13, albumState);
        }
 
        String productType = entity.getProductType();
        if (productType != null) {
            stmt.bindString(14, productType);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(15, productName);
        }
 
        String imagesUrl = entity.getImagesUrl();
        if (imagesUrl != null) {
            stmt.bindString(16, imagesUrl);
        }
 
        String albumPath = entity.getAlbumPath();
        if (albumPath != null) {
            stmt.bindString(17, albumPath);
        }
 
        String corverUrl = entity.getCorverUrl();
        if (corverUrl != null) {
            stmt.bindString(18, corverUrl);
        }
 
        String jsonUrl = entity.getJsonUrl();
        if (jsonUrl != null) {
            stmt.bindString(19, jsonUrl);
        }
 
        // Only the millisecond count is stored; the time zone is not stored, and readEntity
        // rebuilds the Date from that count alone.
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(20, date.getTime());
        }
 
        Integer pageCount = entity.getPageCount();
        if (pageCount != null) {
            stmt.bindLong(21, pageCount);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(22, state);
        }
 
        Integer photoCount = entity.getPhotoCount();
        if (photoCount != null) {
            stmt.bindLong(23, photoCount);
        }
 
        Integer canPrintFor = entity.getCanPrintFor();
        if (canPrintFor != null) {
            stmt.bindLong(24, canPrintFor);
        }
 
        // The float is widened to double for binding, so 0.1f is stored as 0.10000000149011612;
        // readEntity's getFloat narrows it back to 0.1f.
        Float templetLevel = entity.getTempletLevel();
        if (templetLevel != null) {
            stmt.bindDouble(25, templetLevel);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(26, description);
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
 
        // Bound like heart and upload: 1L or 0L, or NULL when the field is null.
        Boolean isHide = entity.getIsHide();
        if (isHide != null) {
            stmt.bindLong(44, isHide ? 1L: 0L);
        }
 
        // The last column binds at 45, one past its ordinal 44. Any field added later needs a
        // column in createTable, a Property, a bind here and a read in both readEntity methods,
        // all with the same position.
        String templateDir = entity.getTemplateDir();
        if (templateDir != null) {
            stmt.bindString(45, templateDir);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset plus 0, and returns null when that column is NULL.
        // The offset lets the base class read this entity from a cursor where other columns come
        // first, for example offset 3 puts the id at column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public albumEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one cursor row, passing the 45 columns to the constructor in
        // ordinal order. With offset 0 the id comes from column 0 and templateDir from column 44;
        // with offset 3 they come from columns 3 and 47. Each NULL column becomes a null field, so
        // no primitive default such as 0 or false appears in its place.
        albumEntity entity = new albumEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // headBlankPages
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // footBlankPages
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // orderId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // serverAlbumId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // designRule
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // heart
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // upload
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tag
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // name
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // albumState
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // productType
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // productName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // imagesUrl
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // albumPath
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // corverUrl
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // jsonUrl
            cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)), // date
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // pageCount
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // state
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // photoCount
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // canPrintFor
            cursor.isNull(offset + 24) ? null : cursor.getFloat(offset + 24), // templetLevel
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // description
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
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44) // templateDir
        );
        // The entity is returned without being attached to any cache here; keying and caching are
        // left to the base class through readKey and getKey.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, albumEntity entity, int offset) {
        // Fills an existing entity instead of building one, using the same columns and conversions
        // as the constructor-based readEntity; the two methods must stay in step. Every field is
        // overwritten, including with null for NULL columns, so nothing set earlier on the object
        // survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHeadBlankPages(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFootBlankPages(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setOrderId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setServerAlbumId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDesignRule(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // Reads the stored 0/1 as a short; any nonzero value gives true, 0 gives false and NULL
        // gives null.
        entity.setHeart(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setUpload(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setUserName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTag(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAlbumState(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setProductType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setProductName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setImagesUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAlbumPath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCorverUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setJsonUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // Rebuilds the Date from the stored millisecond count in the same way as the other
        // readEntity.
        entity.setDate(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
        entity.setPageCount(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setState(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setPhotoCount(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setCanPrintFor(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        // REAL columns are read back with getFloat, undoing the widening to double done in
        // bindValues.
        entity.setTempletLevel(cursor.isNull(offset + 24) ? null : cursor.getFloat(offset + 24));
        entity.setDescription(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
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
        // Same nonzero-means-true reading as heart and upload.
        entity.setIsHide(cursor.isNull(offset + 43) ? null : cursor.getShort(offset + 43) != 0);
        entity.setTemplateDir(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
     }
    
    /**
     * Called by the base class after an insert with SQLite's row id; since "_id" is the rowid
     * alias, that value is the row's primary key. Writing it into the entity lets a later update
     * or delete find the row even when the entity was inserted with a null id.
     */
    @Override
    protected Long updateKeyAfterInsert(albumEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Null-safe: a null entity gives a null key instead of throwing, and an entity not yet
     * inserted also gives null because its id is still unset.
     */
    @Override
    public Long getKey(albumEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Tells the base class that albumEntity objects may be changed after they are loaded, which
     * matches the setter-based readEntity above.
     */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

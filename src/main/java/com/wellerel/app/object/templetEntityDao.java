/*
 * Maps templetEntity objects to and from the TEMPLET_ENTITY SQLite table for greenDAO's
 * AbstractDao, which runs the statements and cursors and calls back into this class. The
 * Properties ordinals, the column order in createTable, the bind indices in bindValues and the
 * cursor offsets in both readEntity methods all describe the same seventeen columns, so adding or
 * moving a column means changing all four together. Wrapper-typed fields map to nullable columns,
 * and only albumId is NOT NULL. After an insert, updateKeyAfterInsert writes the new row id into
 * the entity, and getKey reads it back as the entity's identity.
 */
package com.wellerel.app.object;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.wellerel.app.DaoSession;

/**
 * DAO for table "TEMPLET_ENTITY".
 */
public class templetEntityDao extends AbstractDao<templetEntity, Long> {

    /**
     * createTable and dropTable spell this name out literally in their SQL, so a rename must
     * change all three.
     */
    public static final String TABLENAME = "TEMPLET_ENTITY";

    /**
     * Properties of entity templetEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the cursor offset used in readEntity and one less than the bind index in
         * bindValues, so StyleName at 16 is bound at 17.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsBlank = new Property(1, Boolean.class, "isBlank", false, "IS_BLANK");
        public final static Property AlbumId = new Property(2, long.class, "albumId", false, "ALBUM_ID");
        public final static Property SuitId = new Property(3, String.class, "suitId", false, "SUIT_ID");
        public final static Property Width = new Property(4, Float.class, "width", false, "WIDTH");
        public final static Property Height = new Property(5, Float.class, "height", false, "HEIGHT");
        public final static Property Scale = new Property(6, Float.class, "scale", false, "SCALE");
        public final static Property TempletSrc = new Property(7, String.class, "templetSrc", false, "TEMPLET_SRC");
        public final static Property TempletId = new Property(8, String.class, "templetId", false, "TEMPLET_ID");
        public final static Property Heart = new Property(9, Boolean.class, "heart", false, "HEART");
        public final static Property PhotoCount = new Property(10, Integer.class, "photoCount", false, "PHOTO_COUNT");
        public final static Property CurrentPage = new Property(11, Integer.class, "currentPage", false, "CURRENT_PAGE");
        public final static Property SuitForProduct = new Property(12, String.class, "suitForProduct", false, "SUIT_FOR_PRODUCT");
        public final static Property ThemeId = new Property(13, String.class, "themeId", false, "THEME_ID");
        public final static Property ThemeName = new Property(14, String.class, "themeName", false, "THEME_NAME");
        public final static Property StyleId = new Property(15, String.class, "styleId", false, "STYLE_ID");
        public final static Property StyleName = new Property(16, String.class, "styleName", false, "STYLE_NAME");
    }


    public templetEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session is only handed to the base class; nothing in this class reads it.
     */
    public templetEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id declared INTEGER PRIMARY KEY is SQLite's row id alias, so an insert without an id
        // gets one assigned; Boolean columns hold INTEGER 0 or 1 and Float columns REAL.
        db.execSQL("CREATE TABLE " + constraint + "'TEMPLET_ENTITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'IS_BLANK' INTEGER," + // 1: isBlank
                "'ALBUM_ID' INTEGER NOT NULL ," + // 2: albumId
                "'SUIT_ID' TEXT," + // 3: suitId
                "'WIDTH' REAL," + // 4: width
                "'HEIGHT' REAL," + // 5: height
                "'SCALE' REAL," + // 6: scale
                "'TEMPLET_SRC' TEXT," + // 7: templetSrc
                "'TEMPLET_ID' TEXT," + // 8: templetId
                "'HEART' INTEGER," + // 9: heart
                "'PHOTO_COUNT' INTEGER," + // 10: photoCount
                "'CURRENT_PAGE' INTEGER," + // 11: currentPage
                "'SUIT_FOR_PRODUCT' TEXT," + // 12: suitForProduct
                "'THEME_ID' TEXT," + // 13: themeId
                "'THEME_NAME' TEXT," + // 14: themeName
                "'STYLE_ID' TEXT," + // 15: styleId
                "'STYLE_NAME' TEXT);"); // 16: styleName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping an absent table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEMPLET_ENTITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, templetEntity entity) {
        // The compiled statement is reused across entities, and a null field below leaves its
        // parameter unbound; clearing first makes such a parameter NULL instead of the previous
        // entity's value.
        stmt.clearBindings();

        // Bind indices are 1-based, one above each Property ordinal; leaving id unbound lets
        // SQLite choose the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Boolean isBlank = entity.getIsBlank();
        if (isBlank != null) {
            // Stored as 1 for true and 0 for false; readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(2, isBlank ? 1L: 0L);
        }
        // Bound unconditionally because albumId is a primitive long and its column is NOT NULL.
        stmt.bindLong(3, entity.getAlbumId());

        String suitId = entity.getSuitId();
        if (suitId != null) {
            stmt.bindString(4, suitId);
        }
 
        Float width = entity.getWidth();
        if (width != null) {
            // bindDouble widens the Float to a double, and readEntity narrows it back with
            // getFloat, so a value that began as a float returns unchanged.
            stmt.bindDouble(5, width);
        }
 
        Float height = entity.getHeight();
        if (height != null) {
            stmt.bindDouble(6, height);
        }
 
        Float scale = entity.getScale();
        if (scale != null) {
            stmt.bindDouble(7, scale);
        }
 
        String templetSrc = entity.getTempletSrc();
        if (templetSrc != null) {
            stmt.bindString(8, templetSrc);
        }
 
        String templetId = entity.getTempletId();
        if (templetId != null) {
            stmt.bindString(9, templetId);
        }
 
        Boolean heart = entity.getHeart();
        if (heart != null) {
            stmt.bindLong(10, heart ? 1L: 0L);
        }
 
        Integer photoCount = entity.getPhotoCount();
        if (photoCount != null) {
            stmt.bindLong(11, photoCount);
        }
 
        Integer currentPage = entity.getCurrentPage();
        if (currentPage != null) {
            stmt.bindLong(12, currentPage);
        }
 
        String suitForProduct = entity.getSuitForProduct();
        if (suitForProduct != null) {
            stmt.bindString(13, suitForProduct);
        }
 
        String themeId = entity.getThemeId();
        if (themeId != null) {
            stmt.bindString(14, themeId);
        }
 
        String themeName = entity.getThemeName();
        if (themeName != null) {
            stmt.bindString(15, themeName);
        }
 
        String styleId = entity.getStyleId();
        if (styleId != null) {
            stmt.bindString(16, styleId);
        }
 
        String styleName = entity.getStyleName();
        if (styleName != null) {
            stmt.bindString(17, styleName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the _id column at offset + 0 is read; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public templetEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's column order, each read at offset plus its ordinal so
        // these columns can sit anywhere in a wider row; a NULL column gives null, overriding the
        // field default, and albumId is read unchecked because its column is NOT NULL.
        templetEntity entity = new templetEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isBlank
            cursor.getLong(offset + 2), // albumId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // suitId
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // width
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // height
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // scale
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // templetSrc
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // templetId
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // heart
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // photoCount
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // currentPage
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // suitForProduct
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // themeId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // themeName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // styleId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // styleName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, templetEntity entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructor
        // path above; the two in-memory lists are left untouched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsBlank(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setAlbumId(cursor.getLong(offset + 2));
        entity.setSuitId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWidth(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setHeight(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setScale(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setTempletSrc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTempletId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHeart(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setPhotoCount(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setCurrentPage(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setSuitForProduct(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setThemeId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setThemeName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStyleId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setStyleName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(templetEntity entity, long rowId) {
        // rowId is what SQLite assigned on insert: for an entity with a null id in a table whose
        // largest _id is 4, it is typically 5, which becomes both the entity's id and the returned
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(templetEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always true: this entity is mutable, and the DAO writes its id and columns back through
        // setters, as updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }
    
}

/*
 * Maps pageEntity objects to the SQLite table PAGE_ENTITY through hooks that greenDAO's
 * AbstractDao calls. bindValues fills an insert or update statement from an entity, readKey and
 * readEntity rebuild values from a cursor row, and updateKeyAfterInsert writes the generated row
 * id back. All of these share one fixed column order, from 0 for _id through 16 for STYLE_NAME.
 * The Properties ordinals, the CREATE TABLE text, the bind positions (ordinal plus one) and the
 * cursor offsets all follow that order, so adding or moving a column means changing all four
 * together.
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
 * DAO for table "PAGE_ENTITY".
*/
public class pageEntityDao extends AbstractDao<pageEntity, Long> {

    /**
     * The SQL text below repeats this name as a literal instead of reading this constant.
     */
    public static final String TABLENAME = "PAGE_ENTITY";

    /**
     * Properties of entity pageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the column ordinal, Java type, entity field name, primary-key flag
         * and column name; only Id is the key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsBlank = new Property(1, Boolean.class, "isBlank", false, "IS_BLANK");
        /**
         * Declared as primitive long, to match the NOT NULL column and the field that cannot be
         * null.
         */
        public final static Property AlbumId = new Property(2, long.class, "albumId", false, "ALBUM_ID");
        public final static Property Scale = new Property(3, Float.class, "scale", false, "SCALE");
        public final static Property Heart = new Property(4, Boolean.class, "heart", false, "HEART");
        public final static Property PhotoCount = new Property(5, Integer.class, "photoCount", false, "PHOTO_COUNT");
        public final static Property TempletSrc = new Property(6, String.class, "templetSrc", false, "TEMPLET_SRC");
        public final static Property TempletId = new Property(7, String.class, "templetId", false, "TEMPLET_ID");
        public final static Property Width = new Property(8, Float.class, "width", false, "WIDTH");
        public final static Property Height = new Property(9, Float.class, "height", false, "HEIGHT");
        public final static Property SuitId = new Property(10, String.class, "suitId", false, "SUIT_ID");
        public final static Property CurrentPage = new Property(11, Integer.class, "currentPage", false, "CURRENT_PAGE");
        public final static Property SuitForProduct = new Property(12, String.class, "suitForProduct", false, "SUIT_FOR_PRODUCT");
        public final static Property ThemeId = new Property(13, String.class, "themeId", false, "THEME_ID");
        public final static Property ThemeName = new Property(14, String.class, "themeName", false, "THEME_NAME");
        public final static Property StyleId = new Property(15, String.class, "styleId", false, "STYLE_ID");
        public final static Property StyleName = new Property(16, String.class, "styleName", false, "STYLE_NAME");
    };


    /**
     * Builds the DAO from the config alone, with no DaoSession.
     */
    public pageEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes the DaoSession on to AbstractDao.
     */
    public pageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS 'PAGE_ENTITY' (...), so
        // running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY, it serves as SQLite's row id and is filled in when
        // an insert leaves it unbound. Booleans are stored as INTEGER 0 or 1, and Float fields as
        // REAL.
        db.execSQL("CREATE TABLE " + constraint + "'PAGE_ENTITY' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'IS_BLANK' INTEGER," + // 1: isBlank
                "'ALBUM_ID' INTEGER NOT NULL ," + // 2: albumId
                "'SCALE' REAL," + // 3: scale
                "'HEART' INTEGER," + // 4: heart
                "'PHOTO_COUNT' INTEGER," + // 5: photoCount
                "'TEMPLET_SRC' TEXT," + // 6: templetSrc
                "'TEMPLET_ID' TEXT," + // 7: templetId
                "'WIDTH' REAL," + // 8: width
                "'HEIGHT' REAL," + // 9: height
                "'SUIT_ID' TEXT," + // 10: suitId
                "'CURRENT_PAGE' INTEGER," + // 11: currentPage
                "'SUIT_FOR_PRODUCT' TEXT," + // 12: suitForProduct
                "'THEME_ID' TEXT," + // 13: themeId
                "'THEME_NAME' TEXT," + // 14: themeName
                "'STYLE_ID' TEXT," + // 15: styleId
                "'STYLE_NAME' TEXT);"); // 16: styleName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PAGE_ENTITY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, pageEntity entity) {
        // Clears bindings left from any earlier use of this statement, so a null field below
        // leaves its parameter NULL instead of carrying over an old value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions start at 1, so ordinal 0 binds at position 1. A null id stays NULL,
            // and on insert SQLite then assigns a new row id.
            stmt.bindLong(1, id);
        }
 
        Boolean isBlank = entity.getIsBlank();
        if (isBlank != null) {
            // Stored as 1 or 0, so true binds 1L; readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(2, isBlank ? 1L: 0L);
        }
        // Bound with no null check, because the getter returns a primitive and the column is NOT
        // NULL.
        stmt.bindLong(3, entity.getAlbumId());
 
        Float scale = entity.getScale();
        if (scale != null) {
            // The Float is widened to double for the REAL column; getFloat narrows it again when
            // the row is read back.
            stmt.bindDouble(4, scale);
        }
 
        Boolean heart = entity.getHeart();
        if (heart != null) {
            stmt.bindLong(5, heart ? 1L: 0L);
        }
 
        Integer photoCount = entity.getPhotoCount();
        if (photoCount != null) {
            // The Integer is unboxed and widened to long; a null photoCount is skipped and stays
            // NULL.
            stmt.bindLong(6, photoCount);
        }
 
        String templetSrc = entity.getTempletSrc();
        if (templetSrc != null) {
            // Strings are bound as they are, so pageEntity's empty-string defaults are stored as
            // empty text, not NULL.
            stmt.bindString(7, templetSrc);
        }
 
        String templetId = entity.getTempletId();
        if (templetId != null) {
            stmt.bindString(8, templetId);
        }
 
        Float width = entity.getWidth();
        if (width != null) {
            stmt.bindDouble(9, width);
        }
 
        Float height = entity.getHeight();
        if (height != null) {
            stmt.bindDouble(10, height);
        }
 
        String suitId = entity.getSuitId();
        if (suitId != null) {
            stmt.bindString(11, suitId);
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
            // Position 17 is the last parameter; it matches ordinal 16 and the STYLE_NAME column.
            stmt.bindString(17, styleName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column, at offset + 0; offset is where this entity's
        // columns begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public pageEntity readEntity(Cursor cursor, int offset) {
        // Reads the row in column order through the full constructor. Each nullable column is
        // checked with isNull first, so a NULL becomes a Java null rather than a number. Booleans
        // come back as getShort(...) != 0, so a stored 1 gives true and 0 gives false.
        pageEntity entity = new pageEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isBlank
            cursor.getLong(offset + 2), // albumId
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // scale
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // heart
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // photoCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // templetSrc
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // templetId
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // width
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // height
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // suitId
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // currentPage
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // suitForProduct
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // themeId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // themeName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // styleId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // styleName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, pageEntity entity, int offset) {
        // Uses the same mapping as the constructor form, but fills an existing entity through its
        // setters. This overwrites every stored field and leaves the two lists unchanged.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsBlank(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        // Read with no isNull check, because ALBUM_ID is NOT NULL.
        entity.setAlbumId(cursor.getLong(offset + 2));
        entity.setScale(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setHeart(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setPhotoCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTempletSrc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTempletId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWidth(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setHeight(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setSuitId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCurrentPage(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setSuitForProduct(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setThemeId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setThemeName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStyleId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setStyleName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    @Override
    protected Long updateKeyAfterInsert(pageEntity entity, long rowId) {
        // Copies the row id that SQLite produced into the entity, so an entity inserted with a
        // null id then holds its key: a rowId of 42 makes getId() return 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(pageEntity entity) {
        // Returns null for a null entity instead of throwing; otherwise it returns the id, which
        // is still null if the entity was never inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to update rows that already exist for this entity.
        return true;
    }
    
}

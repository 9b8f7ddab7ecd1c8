/*
 * Maps imagePieceEntity objects to rows of one SQLite table through greenDAO's AbstractDao, keyed
 * by a Long in the _id column. Three orderings must stay in step: the ordinals in Properties, the
 * column order in createTable, and the 1-based bind indexes in bindValues, which sit one above the
 * cursor offsets used by readKey and both readEntity methods. Writes go through bindValues and
 * loads through readEntity; after an insert the base class calls updateKeyAfterInsert so the
 * object learns its new id. Null fields become NULL columns, and NULL columns come back as null
 * fields.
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
 * DAO for table "IMAGE_PIECE_ENTITY".
*/
public class imagePieceEntityDao extends AbstractDao<imagePieceEntity, Long> {

    /**
     * Table name for the base class; createTable and dropTable repeat the same literal instead of
     * reading this constant, so a rename has to change all three.
     */
    public static final String TABLENAME = "IMAGE_PIECE_ENTITY";

    /**
     * Properties of entity imagePieceEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only property marked as primary key; ordinal 0 matches cursor offset 0 and bind
         * index 1. The column names here are what QueryBuilder conditions use, so
         * Properties.PageId.eq(x) filters on PAGE_ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PageId = new Property(1, Long.class, "pageId", false, "PAGE_ID");
        public final static Property Position = new Property(2, Integer.class, "position", false, "POSITION");
        public final static Property TempletId = new Property(3, String.class, "templetId", false, "TEMPLET_ID");
        public final static Property Src = new Property(4, String.class, "src", false, "SRC");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property MatrixString = new Property(6, String.class, "matrixString", false, "MATRIX_STRING");
        public final static Property CropX = new Property(7, Float.class, "cropX", false, "CROP_X");
        public final static Property CropY = new Property(8, Float.class, "cropY", false, "CROP_Y");
        public final static Property CropWidth = new Property(9, Float.class, "cropWidth", false, "CROP_WIDTH");
        public final static Property CropHeight = new Property(10, Float.class, "cropHeight", false, "CROP_HEIGHT");
        public final static Property CropRotate = new Property(11, Float.class, "cropRotate", false, "CROP_ROTATE");
        public final static Property CropScale = new Property(12, Float.class, "cropScale", false, "CROP_SCALE");
        public final static Property ImageX = new Property(13, Float.class, "imageX", false, "IMAGE_X");
        public final static Property ImageY = new Property(14, Float.class, "imageY", false, "IMAGE_Y");
        public final static Property ImageW = new Property(15, Float.class, "imageW", false, "IMAGE_W");
        public final static Property ImageH = new Property(16, Float.class, "imageH", false, "IMAGE_H");
        public final static Property OutX = new Property(17, Float.class, "outX", false, "OUT_X");
        public final static Property OutY = new Property(18, Float.class, "outY", false, "OUT_Y");
        public final static Property OutW = new Property(19, Float.class, "outW", false, "OUT_W");
        public final static Property OutH = new Property(20, Float.class, "outH", false, "OUT_H");
        public final static Property LowDpi = new Property(21, Integer.class, "lowDpi", false, "LOW_DPI");
        public final static Property Angle = new Property(22, Float.class, "angle", false, "ANGLE");
        public final static Property Filter = new Property(23, Integer.class, "filter", false, "FILTER");
        public final static Property Scaling = new Property(24, Float.class, "scaling", false, "SCALING");
        public final static Property PointPath = new Property(25, String.class, "pointPath", false, "POINT_PATH");
        /**
         * The last ordinal, 26, gives 27 columns in all, which is the number of parameters
         * bindValues binds and the number of columns readEntity reads.
         */
        public final static Property MaskPath = new Property(26, String.class, "maskPath", false, "MASK_PATH");
    };


    /**
     * For use without a session.
     */
    public imagePieceEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Takes the session that owns this DAO; the base class keeps it.
     */
    public imagePieceEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's row id. Inserting NULL there
        // therefore gets a fresh id, and the rowId later passed to updateKeyAfterInsert equals the
        // stored key. No column is NOT NULL, so any field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'IMAGE_PIECE_ENTITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PAGE_ID' INTEGER," + // 1: pageId
                "'POSITION' INTEGER," + // 2: position
                "'TEMPLET_ID' TEXT," + // 3: templetId
                "'SRC' TEXT," + // 4: src
                "'TYPE' INTEGER," + // 5: type
                "'MATRIX_STRING' TEXT," + // 6: matrixString
                "'CROP_X' REAL," + // 7: cropX
                "'CROP_Y' REAL," + // 8: cropY
                "'CROP_WIDTH' REAL," + // 9: cropWidth
                "'CROP_HEIGHT' REAL," + // 10: cropHeight
                "'CROP_ROTATE' REAL," + // 11: cropRotate
                "'CROP_SCALE' REAL," + // 12: cropScale
                "'IMAGE_X' REAL," + // 13: imageX
                "'IMAGE_Y' REAL," + // 14: imageY
                "'IMAGE_W' REAL," + // 15: imageW
                "'IMAGE_H' REAL," + // 16: imageH
                "'OUT_X' REAL," + // 17: outX
                "'OUT_Y' REAL," + // 18: outY
                "'OUT_W' REAL," + // 19: outW
                "'OUT_H' REAL," + // 20: outH
                "'LOW_DPI' INTEGER," + // 21: lowDpi
                "'ANGLE' REAL," + // 22: angle
                "'FILTER' INTEGER," + // 23: filter
                "'SCALING' REAL," + // 24: scaling
                "'POINT_PATH' TEXT," + // 25: pointPath
                "'MASK_PATH' TEXT);"); // 26: maskPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMAGE_PIECE_ENTITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, imagePieceEntity entity) {
        // The base class reuses prepared statements across entities. Clearing first resets every
        // parameter to NULL, so a field that is null now does not keep the value bound for the
        // previous entity.
        stmt.clearBindings();
 
        // Each null check leaves its parameter NULL. Bind indexes are the property ordinal plus
        // one because SQLite parameters start at 1: pageId has ordinal 1 and index 2, and maskPath
        // has ordinal 26 and index 27.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long pageId = entity.getPageId();
        if (pageId != null) {
            stmt.bindLong(2, pageId);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            // Integer values widen to long for bindLong; readEntity narrows them back with getInt.
            stmt.bindLong(3, position);
        }
 
        String templetId = entity.getTempletId();
        if (templetId != null) {
            stmt.bindString(4, templetId);
        }
 
        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(5, src);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
 
        String matrixString = entity.getMatrixString();
        if (matrixString != null) {
            stmt.bindString(7, matrixString);
        }
 
        Float cropX = entity.getCropX();
        if (cropX != null) {
            // A float widens exactly to double for the REAL column, and readEntity narrows it back
            // with getFloat, so a value such as 1.5f round-trips unchanged.
            stmt.bindDouble(8, cropX);
        }
 
        Float cropY = entity.getCropY();
        if (cropY != null) {
            stmt.bindDouble(9, cropY);
        }
 
        Float cropWidth = entity.getCropWidth();
        if (cropWidth != null) {
            stmt.bindDouble(10, cropWidth);
        }
 
        Float cropHeight = entity.getCropHeight();
        if (cropHeight != null) {
            stmt.bindDouble(11, cropHeight);
        }
 
        Float cropRotate = entity.getCropRotate();
        if (cropRotate != null) {
            stmt.bindDouble(12, cropRotate);
        }
 
        Float cropScale = entity.getCropScale();
        if (cropScale != null) {
            stmt.bindDouble(13, cropScale);
        }
 
        Float imageX = entity.getImageX();
        if (imageX != null) {
            stmt.bindDouble(14, imageX);
        }
 
        Float imageY = entity.getImageY();
        if (imageY != null) {
            stmt.bindDouble(15, imageY);
        }
 
        Float imageW = entity.getImageW();
        if (imageW != null) {
            stmt.bindDouble(16, imageW);
        }
 
        Float imageH = entity.getImageH();
        if (imageH != null) {
            stmt.bindDouble(17, imageH);
        }
 
        Float outX = entity.getOutX();
        if (outX != null) {
            stmt.bindDouble(18, outX);
        }
 
        Float outY = entity.getOutY();
        if (outY != null) {
            stmt.bindDouble(19, outY);
        }
 
        Float outW = entity.getOutW();
        if (outW != null) {
            stmt.bindDouble(20, outW);
        }
 
        Float outH = entity.getOutH();
        if (outH != null) {
            stmt.bindDouble(21, outH);
        }
 
        Integer lowDpi = entity.getLowDpi();
        if (lowDpi != null) {
            stmt.bindLong(22, lowDpi);
        }
 
        Float angle = entity.getAngle();
        if (angle != null) {
            stmt.bindDouble(23, angle);
        }
 
        Integer filter = entity.getFilter();
        if (filter != null) {
            stmt.bindLong(24, filter);
        }
 
        Float scaling = entity.getScaling();
        if (scaling != null) {
            stmt.bindDouble(25, scaling);
        }
 
        String pointPath = entity.getPointPath();
        if (pointPath != null) {
            stmt.bindString(26, pointPath);
        }
 
        String maskPath = entity.getMaskPath();
        if (maskPath != null) {
            stmt.bindString(27, maskPath);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in the cursor row, as in a joined
        // query. The key is the first of those columns, and a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public imagePieceEntity readEntity(Cursor cursor, int offset) {
        // Builds a fresh object through the full constructor, so a NULL column replaces the
        // field's default with null rather than 0 or an empty string. imgView stays null.
        imagePieceEntity entity = new imagePieceEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // pageId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // position
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // templetId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // src
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // matrixString
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // cropX
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // cropY
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // cropWidth
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // cropHeight
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // cropRotate
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // cropScale
            cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // imageX
            cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14), // imageY
            cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15), // imageW
            cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16), // imageH
            cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17), // outX
            cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18), // outY
            cursor.isNull(offset + 19) ? null : cursor.getFloat(offset + 19), // outW
            cursor.isNull(offset + 20) ? null : cursor.getFloat(offset + 20), // outH
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // lowDpi
            cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22), // angle
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // filter
            cursor.isNull(offset + 24) ? null : cursor.getFloat(offset + 24), // scaling
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // pointPath
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // maskPath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, imagePieceEntity entity, int offset) {
        // Refreshes an existing object in place, overwriting all 27 stored fields including id
        // with the same NULL-to-null rule. imgView keeps whatever view it held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPageId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPosition(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTempletId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSrc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setMatrixString(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCropX(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setCropY(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setCropWidth(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setCropHeight(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setCropRotate(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setCropScale(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setImageX(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setImageY(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setImageW(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setImageH(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setOutX(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        entity.setOutY(cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18));
        entity.setOutW(cursor.isNull(offset + 19) ? null : cursor.getFloat(offset + 19));
        entity.setOutH(cursor.isNull(offset + 20) ? null : cursor.getFloat(offset + 20));
        entity.setLowDpi(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setAngle(cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22));
        entity.setFilter(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setScaling(cursor.isNull(offset + 24) ? null : cursor.getFloat(offset + 24));
        entity.setPointPath(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setMaskPath(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(imagePieceEntity entity, long rowId) {
        // Writing the id into the object lets later update and delete calls find its row through
        // getKey.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(imagePieceEntity entity) {
        // A null entity gives a null key instead of throwing, and so does an entity not yet
        // inserted, whose id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that these rows carry a key and may be updated in
        // place, matched on _id.
        return true;
    }

}

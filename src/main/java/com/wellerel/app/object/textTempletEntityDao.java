package com.wellerel.app.object;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.wellerel.app.DaoSession;

/**
 * DAO for table "TEXT_TEMPLET_ENTITY".
*/
public class textTempletEntityDao extends AbstractDao<textTempletEntity, Long> {

	public static final String TABLENAME = "TEXT_TEMPLET_ENTITY";

	/**
	 * Properties of entity textTempletEntity.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		/**
		 * Ordinals 0..17 are the column order of createTable and the cursor offsets in readEntity;
		 * bindValues binds each at its ordinal plus one.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property PageId = new Property(1, Long.class, "pageId", false, "PAGE_ID");
		public final static Property TempletId = new Property(2, String.class, "templetId", false, "TEMPLET_ID");
		public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
		public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
		public final static Property Alignment = new Property(5, Integer.class, "alignment", false, "ALIGNMENT");
		public final static Property TextX = new Property(6, String.class, "textX", false, "TEXT_X");
		public final static Property TextY = new Property(7, String.class, "textY", false, "TEXT_Y");
		public final static Property TextW = new Property(8, Float.class, "textW", false, "TEXT_W");
		public final static Property TextH = new Property(9, Float.class, "textH", false, "TEXT_H");
		public final static Property TextFont = new Property(10, String.class, "textFont", false, "TEXT_FONT");
		public final static Property Text = new Property(11, String.class, "text", false, "TEXT");
		public final static Property Angle = new Property(12, Float.class, "angle", false, "ANGLE");
		public final static Property TextHeight = new Property(13, Float.class, "textHeight", false, "TEXT_HEIGHT");
		public final static Property RowSpace = new Property(14, Float.class, "rowSpace", false, "ROW_SPACE");
		public final static Property TextSize = new Property(15, Integer.class, "textSize", false, "TEXT_SIZE");
		public final static Property TextColor = new Property(16, String.class, "textColor", false, "TEXT_COLOR");
		public final static Property KeyForJson = new Property(17, String.class, "keyForJson", false, "KEY_FOR_JSON");
	}


	public textTempletEntityDao(DaoConfig config) {
		super(config);
	}

	public textTempletEntityDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// TEMPLET_ID holds the row id of the templet as text (TemplateLoader sets it with toString()).
		db.execSQL("CREATE TABLE " + constraint + "'TEXT_TEMPLET_ENTITY' (" +
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'PAGE_ID' INTEGER," + // 1: pageId
				"'TEMPLET_ID' TEXT," + // 2: templetId
				"'POSITION' INTEGER," + // 3: position
				"'TYPE' INTEGER," + // 4: type
				"'ALIGNMENT' INTEGER," + // 5: alignment
				"'TEXT_X' TEXT," + // 6: textX
				"'TEXT_Y' TEXT," + // 7: textY
				"'TEXT_W' REAL," + // 8: textW
				"'TEXT_H' REAL," + // 9: textH
				"'TEXT_FONT' TEXT," + // 10: textFont
				"'TEXT' TEXT," + // 11: text
				"'ANGLE' REAL," + // 12: angle
				"'TEXT_HEIGHT' REAL," + // 13: textHeight
				"'ROW_SPACE' REAL," + // 14: rowSpace
				"'TEXT_SIZE' INTEGER," + // 15: textSize
				"'TEXT_COLOR' TEXT," + // 16: textColor
				"'KEY_FOR_JSON' TEXT);"); // 17: keyForJson
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEXT_TEMPLET_ENTITY'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, textTempletEntity entity) {
		// The statement is reused across entities. Clearing it first makes each skipped null field
		// bind as NULL instead of keeping the previous entity's value.
		stmt.clearBindings();

		// A null id is left unbound so SQLite assigns the rowid, which updateKeyAfterInsert then
		// copies back.
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Long pageId = entity.getPageId();
		if (pageId != null) {
			stmt.bindLong(2, pageId);
		}

		String templetId = entity.getTempletId();
		if (templetId != null) {
			stmt.bindString(3, templetId);
		}

		Integer position = entity.getPosition();
		if (position != null) {
			stmt.bindLong(4, position);
		}

		Integer type = entity.getType();
		if (type != null) {
			stmt.bindLong(5, type);
		}

		Integer alignment = entity.getAlignment();
		if (alignment != null) {
			stmt.bindLong(6, alignment);
		}

		String textX = entity.getTextX();
		if (textX != null) {
			stmt.bindString(7, textX);
		}

		String textY = entity.getTextY();
		if (textY != null) {
			stmt.bindString(8, textY);
		}

		Float textW = entity.getTextW();
		if (textW != null) {
			stmt.bindDouble(9, textW);
		}

		Float textH = entity.getTextH();
		if (textH != null) {
			stmt.bindDouble(10, textH);
		}

		String textFont = entity.getTextFont();
		if (textFont != null) {
			stmt.bindString(11, textFont);
		}

		String text = entity.getText();
		if (text != null) {
			stmt.bindString(12, text);
		}

		Float angle = entity.getAngle();
		if (angle != null) {
			stmt.bindDouble(13, angle);
		}

		Float textHeight = entity.getTextHeight();
		if (textHeight != null) {
			stmt.bindDouble(14, textHeight);
		}

		Float rowSpace = entity.getRowSpace();
		if (rowSpace != null) {
			stmt.bindDouble(15, rowSpace);
		}

		Integer textSize = entity.getTextSize();
		if (textSize != null) {
			stmt.bindLong(16, textSize);
		}

		String textColor = entity.getTextColor();
		if (textColor != null) {
			stmt.bindString(17, textColor);
		}

		String keyForJson = entity.getKeyForJson();
		if (keyForJson != null) {
			stmt.bindString(18, keyForJson);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public textTempletEntity readEntity(Cursor cursor, int offset) {
		// A NULL column becomes a null field here, not the class default.
		textTempletEntity entity = new textTempletEntity(
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // pageId
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // templetId
			cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // position
			cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type
			cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // alignment
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // textX
			cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // textY
			cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // textW
			cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // textH
			cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // textFont
			cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // text
			cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // angle
			cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // textHeight
			cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14), // rowSpace
			cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // textSize
			cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // textColor
			cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // keyForJson
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, textTempletEntity entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setPageId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setTempletId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
		entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
		entity.setAlignment(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
		entity.setTextX(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setTextY(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setTextW(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
		entity.setTextH(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
		entity.setTextFont(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
		entity.setText(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
		entity.setAngle(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
		entity.setTextHeight(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
		entity.setRowSpace(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
		entity.setTextSize(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
		entity.setTextColor(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
		entity.setKeyForJson(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
	}

	@Override
	protected Long updateKeyAfterInsert(textTempletEntity entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(textTempletEntity entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}

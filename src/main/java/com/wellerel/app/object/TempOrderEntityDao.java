package com.wellerel.app.object;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.wellerel.app.DaoSession;

/**
 * DAO for table "TEMP_ORDER_ENTITY".
*/
public class TempOrderEntityDao extends AbstractDao<TempOrderEntity, Long> {

	public static final String TABLENAME = "TEMP_ORDER_ENTITY";

	/**
	 * Properties of entity TempOrderEntity.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		/**
		 * Ordinals 0..9 are the column order of createTable and the cursor offsets in readEntity;
		 * bindValues binds each at its ordinal plus one.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property AlbumId = new Property(1, Long.class, "albumId", false, "ALBUM_ID");
		public final static Property OrderId = new Property(2, String.class, "orderId", false, "ORDER_ID");
		public final static Property ServerAlbumId = new Property(3, Long.class, "serverAlbumId", false, "SERVER_ALBUM_ID");
		public final static Property ProductId = new Property(4, String.class, "productId", false, "PRODUCT_ID");
		public final static Property ProductName = new Property(5, String.class, "productName", false, "PRODUCT_NAME");
		public final static Property ProductWidth = new Property(6, Double.class, "productWidth", false, "PRODUCT_WIDTH");
		public final static Property ProductHeight = new Property(7, Double.class, "productHeight", false, "PRODUCT_HEIGHT");
		public final static Property HeadBlankPages = new Property(8, Integer.class, "headBlankPages", false, "HEAD_BLANK_PAGES");
		public final static Property FootBlankPages = new Property(9, Integer.class, "footBlankPages", false, "FOOT_BLANK_PAGES");
	}


	public TempOrderEntityDao(DaoConfig config) {
		super(config);
	}

	public TempOrderEntityDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'TEMP_ORDER_ENTITY' (" +
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'ALBUM_ID' INTEGER," + // 1: albumId
				"'ORDER_ID' TEXT," + // 2: orderId
				"'SERVER_ALBUM_ID' INTEGER," + // 3: serverAlbumId
				"'PRODUCT_ID' TEXT," + // 4: productId
				"'PRODUCT_NAME' TEXT," + // 5: productName
				"'PRODUCT_WIDTH' REAL," + // 6: productWidth
				"'PRODUCT_HEIGHT' REAL," + // 7: productHeight
				"'HEAD_BLANK_PAGES' INTEGER," + // 8: headBlankPages
				"'FOOT_BLANK_PAGES' INTEGER);"); // 9: footBlankPages
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEMP_ORDER_ENTITY'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, TempOrderEntity entity) {
		// The statement is reused across entities. Clearing it first makes each skipped null field
		// bind as NULL instead of keeping the previous entity's value.
		stmt.clearBindings();

		// A null id is left unbound so SQLite assigns the rowid, which updateKeyAfterInsert then
		// copies back.
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Long albumId = entity.getAlbumId();
		if (albumId != null) {
			stmt.bindLong(2, albumId);
		}

		String orderId = entity.getOrderId();
		if (orderId != null) {
			stmt.bindString(3, orderId);
		}

		Long serverAlbumId = entity.getServerAlbumId();
		if (serverAlbumId != null) {
			stmt.bindLong(4, serverAlbumId);
		}

		String productId = entity.getProductId();
		if (productId != null) {
			stmt.bindString(5, productId);
		}

		String productName = entity.getProductName();
		if (productName != null) {
			stmt.bindString(6, productName);
		}

		Double productWidth = entity.getProductWidth();
		if (productWidth != null) {
			stmt.bindDouble(7, productWidth);
		}

		Double productHeight = entity.getProductHeight();
		if (productHeight != null) {
			stmt.bindDouble(8, productHeight);
		}

		Integer headBlankPages = entity.getHeadBlankPages();
		if (headBlankPages != null) {
			stmt.bindLong(9, headBlankPages);
		}

		Integer footBlankPages = entity.getFootBlankPages();
		if (footBlankPages != null) {
			stmt.bindLong(10, footBlankPages);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public TempOrderEntity readEntity(Cursor cursor, int offset) {
		// A NULL column becomes a null field here, not the class default.
		TempOrderEntity entity = new TempOrderEntity(
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // albumId
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orderId
			cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // serverAlbumId
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // productId
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // productName
			cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // productWidth
			cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // productHeight
			cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // headBlankPages
			cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // footBlankPages
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, TempOrderEntity entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setAlbumId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setOrderId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setServerAlbumId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
		entity.setProductId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setProductName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setProductWidth(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
		entity.setProductHeight(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
		entity.setHeadBlankPages(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
		entity.setFootBlankPages(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
	}

	@Override
	protected Long updateKeyAfterInsert(TempOrderEntity entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(TempOrderEntity entity) {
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

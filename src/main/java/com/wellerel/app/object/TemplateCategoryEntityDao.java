package com.wellerel.app.object;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.wellerel.app.DaoSession;

/**
 * DAO for table "TEMPLATE_CATEGORY_ENTITY".
*/
public class TemplateCategoryEntityDao extends AbstractDao<TemplateCategoryEntity, Long> {

	public static final String TABLENAME = "TEMPLATE_CATEGORY_ENTITY";

	/**
	 * Properties of entity TemplateCategoryEntity.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		/**
		 * Ordinals 0..8 are the column order of createTable and the cursor offsets in readEntity;
		 * bindValues binds each at its ordinal plus one.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Category = new Property(1, String.class, "category", false, "CATEGORY");
		public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
		public final static Property Templatedate = new Property(3, String.class, "templatedate", false, "TEMPLATEDATE");
		public final static Property Templateid = new Property(4, String.class, "templateid", false, "TEMPLATEID");
		public final static Property Templatename = new Property(5, String.class, "templatename", false, "TEMPLATENAME");
		public final static Property Version = new Property(6, Integer.class, "version", false, "VERSION");
		public final static Property Order = new Property(7, Integer.class, "order", false, "ORDER");
		public final static Property Enabled = new Property(8, Integer.class, "enabled", false, "ENABLED");
	}


	public TemplateCategoryEntityDao(DaoConfig config) {
		super(config);
	}

	public TemplateCategoryEntityDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// ORDER is an SQL keyword, so raw SQL quotes that column (ChooseThemeActivity: `ORDER`).
		db.execSQL("CREATE TABLE " + constraint + "'TEMPLATE_CATEGORY_ENTITY' (" +
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'CATEGORY' TEXT," + // 1: category
				"'DESC' TEXT," + // 2: desc
				"'TEMPLATEDATE' TEXT," + // 3: templatedate
				"'TEMPLATEID' TEXT," + // 4: templateid
				"'TEMPLATENAME' TEXT," + // 5: templatename
				"'VERSION' INTEGER," + // 6: version
				"'ORDER' INTEGER," + // 7: order
				"'ENABLED' INTEGER);"); // 8: enabled
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEMPLATE_CATEGORY_ENTITY'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, TemplateCategoryEntity entity) {
		// The statement is reused across entities. Clearing it first makes each skipped null field
		// bind as NULL instead of keeping the previous entity's value.
		stmt.clearBindings();

		// A null id is left unbound so SQLite assigns the rowid, which updateKeyAfterInsert then
		// copies back.
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String category = entity.getCategory();
		if (category != null) {
			stmt.bindString(2, category);
		}

		String desc = entity.getDesc();
		if (desc != null) {
			stmt.bindString(3, desc);
		}

		String templatedate = entity.getTemplatedate();
		if (templatedate != null) {
			stmt.bindString(4, templatedate);
		}

		String templateid = entity.getTemplateid();
		if (templateid != null) {
			stmt.bindString(5, templateid);
		}

		String templatename = entity.getTemplatename();
		if (templatename != null) {
			stmt.bindString(6, templatename);
		}

		Integer version = entity.getVersion();
		if (version != null) {
			stmt.bindLong(7, version);
		}

		Integer order = entity.getOrder();
		if (order != null) {
			stmt.bindLong(8, order);
		}

		Integer enabled = entity.getEnabled();
		if (enabled != null) {
			stmt.bindLong(9, enabled);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public TemplateCategoryEntity readEntity(Cursor cursor, int offset) {
		// A NULL column becomes a null field here, not the class default.
		TemplateCategoryEntity entity = new TemplateCategoryEntity(
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // category
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // templatedate
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // templateid
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // templatename
			cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // version
			cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // order
			cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // enabled
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, TemplateCategoryEntity entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setCategory(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setTemplatedate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setTemplateid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setTemplatename(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setVersion(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
		entity.setOrder(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
		entity.setEnabled(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
	}

	@Override
	protected Long updateKeyAfterInsert(TemplateCategoryEntity entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(TemplateCategoryEntity entity) {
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

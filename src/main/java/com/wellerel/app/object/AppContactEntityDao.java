/*
 * Maps AppContactEntity to the SQLite table APP_CONTACT_ENTITY for greenDAO, with one column per
 * field. Property ordinals, the column order in createTable, bind indexes minus one and cursor
 * offsets all follow the same order (id, phoneNum, isRegister, userId). Adding or reordering a
 * column means changing all of these together.
 */
package com.wellerel.app.object;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.wellerel.app.DaoSession;

public class AppContactEntityDao extends AbstractDao<AppContactEntity, Long>{

	/**
	 * The table name is shared by createTable and dropTable and is quoted in both SQL strings.
	 */
	public static final String TABLENAME = "APP_CONTACT_ENTITY";
	
	
	/**
	 * Each Property gives the ordinal, Java type, field name, primary-key flag and column name.
	 * Only Id is marked as the key and maps to _id.
	 */
	public static class Properties{
		public final static Property Id=new Property(0,Long.class,"id",true,"_id");
		public final static Property PhoneNum=new Property(1,String.class,"phoneNum",false,"PHONE_NUM");
		public final static Property IsRegister=new Property(2, Boolean.class, "isRegister", false, "IS_REGISTER");
		public final static Property UserId=new Property(3, Integer.class, "userId", false, "USER_ID");
	}
	
	public AppContactEntityDao(DaoConfig config){
	        super(config);
	    }
	    
	/**
	 * The variant with a DaoSession ties this DAO to a session, while the config-only constructor
	 * does not.
	 */
	public AppContactEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
	
	 /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the clause separate from the quoted table name that follows.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY, so SQLite assigns the row id when none is bound. The
        // Boolean is stored as INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PHONE_NUM' TEXT," + // 1: phoneNum
                "'IS_REGISTER' INTEGER," + // 2: isRegister
                "'USER_ID' INTEGER" + // 3: userId
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }
    
    @Override
    protected void bindValues(SQLiteStatement stmt, AppContactEntity entity) {
        // Bindings are cleared first so that a null field leaves its parameter NULL instead of
        // reusing a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite generates a key on insert, and
        // updateKeyAfterInsert copies that key back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
       
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(2, phoneNum);
        }
 
        Boolean isRegister = entity.getIsRegister();
        if(isRegister !=null){
        	// Booleans are written as 1 for true and 0 for false. readEntity treats any nonzero
        	// value as true, so 1 round-trips to true.
        	stmt.bindLong(3, isRegister?1L:0L);
        }
        
        Integer userId = entity.getUserId();
        if (userId != null) {
        	stmt.bindLong(4, userId);
        }
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Adding offset to each index lets the same mapping read rows whose columns begin later in
        // the cursor. A NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override    
    public AppContactEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the four columns. Each NULL column becomes null, which
        // overrides the constructor-free defaults of false and 0.
        AppContactEntity entity = new AppContactEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneNum
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isRegister
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3)   // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppContactEntity entity, int offset) {
        // Refills an existing entity in place with the same column rules as the constructing
        // variant, so its fields end up equal to those of a freshly read entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoneNum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsRegister(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AppContactEntity entity, long rowId) {
        // Writes the generated row id into the entity, so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
	@Override
	public Long getKey(AppContactEntity entity) {
		 // A null entity gives a null key instead of throwing.
		 if(entity != null) {
	            return entity.getId();
	        } else {
	            return null;
	        }
	}
	@Override
	protected boolean isEntityUpdateable() {
		// Returning true allows greenDAO to issue UPDATE statements for existing rows.
		return true;
	}

}

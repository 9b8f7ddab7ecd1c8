/*
 * Entry point to the greenDAO database. The constructor registers every entity DAO class under
 * schema version 1005, and newSession hands the resulting config map to a DaoSession. OpenHelper
 * creates all tables when SQLite reports a new database, while DevOpenHelper only logs on upgrade.
 * createAllTables and the constructor must list the same DAO classes so that every registered DAO
 * has a table.
 */
package com.wellerel.app;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.wellerel.app.object.AppContactEntityDao;
import com.wellerel.app.object.TempOrderEntityDao;
import com.wellerel.app.object.TemplateCategoryEntityDao;
import com.wellerel.app.object.albumEntityDao;
import com.wellerel.app.object.imagePieceEntityDao;
import com.wellerel.app.object.pageEntityDao;
import com.wellerel.app.object.suitEntityDao;
import com.wellerel.app.object.templetEntityDao;
import com.wellerel.app.object.templetPieceEntityDao;
import com.wellerel.app.object.textAlbumEntityDao;
import com.wellerel.app.object.textTempletEntityDao;

/**
 * Master object for using greenDAO with SQLite. Holds global configurations (e.g. schema version) and DAO can be
 * obtained via {@link #newSession()}.
 * <p/>
 * The database schema is defined by a list of all DAO classes, which are used for
 * {@link #createAllTables(android.database.sqlite.SQLiteDatabase, boolean)}.
 */
public class DaoMaster extends AbstractDaoMaster {


    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // OpenHelper.onCreate passes ifNotExists as false, so every table is created outright on a
        // fresh database.
        imagePieceEntityDao.createTable(db, ifNotExists);
        textAlbumEntityDao.createTable(db, ifNotExists);
        pageEntityDao.createTable(db, ifNotExists);
        albumEntityDao.createTable(db, ifNotExists);
        templetPieceEntityDao.createTable(db, ifNotExists);
        textTempletEntityDao.createTable(db, ifNotExists);
        templetEntityDao.createTable(db, ifNotExists);
        suitEntityDao.createTable(db, ifNotExists);
        TempOrderEntityDao.createTable(db,ifNotExists);
        AppContactEntityDao.createTable(db,ifNotExists);
        TemplateCategoryEntityDao.createTable(db,ifNotExists);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities within this session; the overload below lets the
        // caller pick another scope type.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public DaoMaster(SQLiteDatabase db) {
        // 1005 must match the version OpenHelper passes to SQLiteOpenHelper, so the schema the
        // DAOs expect is the one the database file carries.
        super(db, 1005);
        registerDaoClass(imagePieceEntityDao.class);
        registerDaoClass(textAlbumEntityDao.class);
        registerDaoClass(pageEntityDao.class);
        registerDaoClass(albumEntityDao.class);
        registerDaoClass(templetPieceEntityDao.class);
        registerDaoClass(textTempletEntityDao.class);
        registerDaoClass(templetEntityDao.class);
        registerDaoClass(suitEntityDao.class);
        registerDaoClass(TempOrderEntityDao.class);
        registerDaoClass(AppContactEntityDao.class);
        registerDaoClass(TemplateCategoryEntityDao.class);
    }

    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in {@link #onCreate(SQLiteDatabase)} -
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrades are only logged: no table is dropped or altered, so a version change leaves
            // an existing database's tables as they were.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " ");
        }
    }

    public abstract static class OpenHelper extends SQLiteOpenHelper  {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 1005);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version 1005");
            // SQLiteOpenHelper calls this only when the database file is first created.
            createAllTables(db, false);
        }
    }
}

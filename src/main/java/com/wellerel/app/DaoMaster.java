package com.wellerel.app;

import a.a.a.b_2;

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
 * obtained via {@link #a()}.
 * <p/>
 * The database schema is defined by a list of all DAO classes, which are used for
 * {@link #createAllTables(android.database.sqlite.SQLiteDatabase, boolean)}.
 */
public class DaoMaster extends b_2 {


    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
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

    public DaoSession a() {
        return new DaoSession(a_5, a.a.a.a.d.Session, c_3);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, 1005);
        a(imagePieceEntityDao.class);
        a(textAlbumEntityDao.class);
        a(pageEntityDao.class);
        a(albumEntityDao.class);
        a(templetPieceEntityDao.class);
        a(textTempletEntityDao.class);
        a(templetEntityDao.class);
        a(suitEntityDao.class);
        a(TempOrderEntityDao.class);
        a(AppContactEntityDao.class);
        a(TemplateCategoryEntityDao.class);
    }

    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in {@link #onCreate(SQLiteDatabase)} -
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " ");
        }
    }

    public abstract static class DatabaseOpenHelper extends SQLiteOpenHelper  {
        public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 1005);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version 1005");
            createAllTables(db, false);
        }
    }
}

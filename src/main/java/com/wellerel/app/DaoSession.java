/*
 * Holds one DAO per entity for a single session, all sharing the same SQLiteDatabase. The
 * constructor takes the config map built by DaoMaster, clones each entry so this session gets its
 * own identity scope, and builds the DAO from that clone. It then registers each DAO under its
 * entity class so the session's generic methods can route an entity to its DAO. The getters return
 * these fixed instances. A DAO class missing from the map makes the constructor fail at the clone
 * call, so DaoMaster must register all eleven.
 */
package com.wellerel.app;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.sqlite.SQLiteDatabase;

import com.wellerel.app.object.AppContactEntity;
import com.wellerel.app.object.AppContactEntityDao;
import com.wellerel.app.object.TempOrderEntity;
import com.wellerel.app.object.TempOrderEntityDao;
import com.wellerel.app.object.TemplateCategoryEntity;
import com.wellerel.app.object.TemplateCategoryEntityDao;
import com.wellerel.app.object.albumEntity;
import com.wellerel.app.object.albumEntityDao;
import com.wellerel.app.object.imagePieceEntity;
import com.wellerel.app.object.imagePieceEntityDao;
import com.wellerel.app.object.pageEntity;
import com.wellerel.app.object.pageEntityDao;
import com.wellerel.app.object.suitEntity;
import com.wellerel.app.object.suitEntityDao;
import com.wellerel.app.object.templetEntity;
import com.wellerel.app.object.templetEntityDao;
import com.wellerel.app.object.templetPieceEntity;
import com.wellerel.app.object.templetPieceEntityDao;
import com.wellerel.app.object.textAlbumEntity;
import com.wellerel.app.object.textAlbumEntityDao;
import com.wellerel.app.object.textTempletEntity;
import com.wellerel.app.object.textTempletEntityDao;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each carries its own identity scope, so cached
     * entities are not shared between sessions.
     */
    private final DaoConfig imagePieceDaoConfig;
    private final DaoConfig textAlbumDaoConfig;
    private final DaoConfig pageDaoConfig;
    private final DaoConfig albumDaoConfig;
    private final DaoConfig templetPieceDaoConfig;
    private final DaoConfig textTempletDaoConfig;
    private final DaoConfig templetDaoConfig;
    private final DaoConfig suitDaoConfig;
    private final DaoConfig tempOrderDaoConfig;
    private final DaoConfig appContactDaoConfig;
    private final DaoConfig templateCategoryDaoConfig;

    /**
     * Created once in the constructor and returned unchanged by the getters; each works against
     * this session's database.
     */
    private final imagePieceEntityDao imagePieceDao;
    private final textAlbumEntityDao textAlbumDao;
    private final pageEntityDao pageDao;
    private final albumEntityDao albumDao;
    private final templetPieceEntityDao templetPieceDao;
    private final textTempletEntityDao textTempletDao;
    private final templetEntityDao templetDao;
    private final suitEntityDao suitDao;
    private final TempOrderEntityDao tempOrderDao;
    private final AppContactEntityDao appContactDao;
    private final TemplateCategoryEntityDao templateCategoryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's config untouched, so initIdentityScope affects only this
        // session; DaoMaster.newSession passes Session scope unless the caller gives a type.
        imagePieceDaoConfig = daoConfigMap.get(imagePieceEntityDao.class).clone();
        imagePieceDaoConfig.initIdentityScope(type);

        textAlbumDaoConfig = daoConfigMap.get(textAlbumEntityDao.class).clone();
        textAlbumDaoConfig.initIdentityScope(type);

        pageDaoConfig = daoConfigMap.get(pageEntityDao.class).clone();
        pageDaoConfig.initIdentityScope(type);

        albumDaoConfig = daoConfigMap.get(albumEntityDao.class).clone();
        albumDaoConfig.initIdentityScope(type);

        templetPieceDaoConfig = daoConfigMap.get(templetPieceEntityDao.class).clone();
        templetPieceDaoConfig.initIdentityScope(type);

        textTempletDaoConfig = daoConfigMap.get(textTempletEntityDao.class).clone();
        textTempletDaoConfig.initIdentityScope(type);

        templetDaoConfig = daoConfigMap.get(templetEntityDao.class).clone();
        templetDaoConfig.initIdentityScope(type);

        suitDaoConfig = daoConfigMap.get(suitEntityDao.class).clone();
        suitDaoConfig.initIdentityScope(type);

        tempOrderDaoConfig =  daoConfigMap.get(TempOrderEntityDao.class).clone();
        tempOrderDaoConfig.initIdentityScope(type);

        appContactDaoConfig =  daoConfigMap.get(AppContactEntityDao.class).clone();
        appContactDaoConfig.initIdentityScope(type);

        templateCategoryDaoConfig =  daoConfigMap.get(TemplateCategoryEntityDao.class).clone();
        templateCategoryDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope set, and each receives
        // this session as its owner.
        imagePieceDao = new imagePieceEntityDao(imagePieceDaoConfig, this);
        textAlbumDao = new textAlbumEntityDao(textAlbumDaoConfig, this);
        pageDao = new pageEntityDao(pageDaoConfig, this);
        albumDao = new albumEntityDao(albumDaoConfig, this);
        templetPieceDao = new templetPieceEntityDao(templetPieceDaoConfig, this);
        textTempletDao = new textTempletEntityDao(textTempletDaoConfig, this);
        templetDao = new templetEntityDao(templetDaoConfig, this);
        suitDao = new suitEntityDao(suitDaoConfig, this);
        tempOrderDao = new TempOrderEntityDao(tempOrderDaoConfig,this);
        appContactDao = new AppContactEntityDao(appContactDaoConfig,this);
        templateCategoryDao = new TemplateCategoryEntityDao(templateCategoryDaoConfig,this);

        // Maps each entity class to its DAO so that AbstractDaoSession's generic insert, update,
        // delete and load calls find the right DAO for an entity passed to them.
        registerDao(imagePieceEntity.class, imagePieceDao);
        registerDao(textAlbumEntity.class, textAlbumDao);
        registerDao(pageEntity.class, pageDao);
        registerDao(albumEntity.class, albumDao);
        registerDao(templetPieceEntity.class, templetPieceDao);
        registerDao(textTempletEntity.class, textTempletDao);
        registerDao(templetEntity.class, templetDao);
        registerDao(suitEntity.class, suitDao);
        registerDao(TempOrderEntity.class,tempOrderDao);
        registerDao(AppContactEntity.class,appContactDao);
        registerDao(TemplateCategoryEntity.class,templateCategoryDao);

    }

    public imagePieceEntityDao getImagePieceDao() {
        return imagePieceDao;
    }

    public textAlbumEntityDao getTextAlbumDao() {
        return textAlbumDao;
    }

    public pageEntityDao getPageDao() {
        return pageDao;
    }

    public albumEntityDao getAlbumDao() {
        return albumDao;
    }

    public templetPieceEntityDao getTempletPieceDao() {
        return templetPieceDao;
    }

    public textTempletEntityDao getTextTempletDao() {
        return textTempletDao;
    }

    public templetEntityDao getTempletDao() {
        return templetDao;
    }

    public suitEntityDao getSuitDao() {
        return suitDao;
    }

    public TempOrderEntityDao getTempOrderDao(){
        return tempOrderDao;
    }

    public AppContactEntityDao getAppContactEntityDao(){return appContactDao;}

    public TemplateCategoryEntityDao getTemplateCategoryDao(){
        return templateCategoryDao;
    }
}

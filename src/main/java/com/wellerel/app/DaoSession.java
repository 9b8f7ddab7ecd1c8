package com.wellerel.app;

import a.a.a.c_2;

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

public class DaoSession extends c_2 {

    private final a.a.a.b.a_2 imagePieceDaoConfig;
    private final a.a.a.b.a_2 textAlbumDaoConfig;
    private final a.a.a.b.a_2 pageDaoConfig;
    private final a.a.a.b.a_2 albumDaoConfig;
    private final a.a.a.b.a_2 templetPieceDaoConfig;
    private final a.a.a.b.a_2 textTempletDaoConfig;
    private final a.a.a.b.a_2 templetDaoConfig;
    private final a.a.a.b.a_2 suitDaoConfig;
    private final a.a.a.b.a_2 tempOrderDaoConfig;
    private final a.a.a.b.a_2 appContactDaoConfig;
    private final a.a.a.b.a_2 templateCategoryDaoConfig;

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

    public DaoSession(SQLiteDatabase db, a.a.a.a.d type, Map<Class<? extends a.a.a.a_2<?, ?>>, a.a.a.b.a_2>
            daoConfigMap) {
        super(db);

        imagePieceDaoConfig = daoConfigMap.get(imagePieceEntityDao.class).a();
        imagePieceDaoConfig.a(type);

        textAlbumDaoConfig = daoConfigMap.get(textAlbumEntityDao.class).a();
        textAlbumDaoConfig.a(type);

        pageDaoConfig = daoConfigMap.get(pageEntityDao.class).a();
        pageDaoConfig.a(type);

        albumDaoConfig = daoConfigMap.get(albumEntityDao.class).a();
        albumDaoConfig.a(type);

        templetPieceDaoConfig = daoConfigMap.get(templetPieceEntityDao.class).a();
        templetPieceDaoConfig.a(type);

        textTempletDaoConfig = daoConfigMap.get(textTempletEntityDao.class).a();
        textTempletDaoConfig.a(type);

        templetDaoConfig = daoConfigMap.get(templetEntityDao.class).a();
        templetDaoConfig.a(type);

        suitDaoConfig = daoConfigMap.get(suitEntityDao.class).a();
        suitDaoConfig.a(type);

        tempOrderDaoConfig =  daoConfigMap.get(TempOrderEntityDao.class).a();
        tempOrderDaoConfig.a(type);

        appContactDaoConfig =  daoConfigMap.get(AppContactEntityDao.class).a();
        appContactDaoConfig.a(type);

        templateCategoryDaoConfig =  daoConfigMap.get(TemplateCategoryEntityDao.class).a();
        templateCategoryDaoConfig.a(type);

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

        a(imagePieceEntity.class, imagePieceDao);
        a(textAlbumEntity.class, textAlbumDao);
        a(pageEntity.class, pageDao);
        a(albumEntity.class, albumDao);
        a(templetPieceEntity.class, templetPieceDao);
        a(textTempletEntity.class, textTempletDao);
        a(templetEntity.class, templetDao);
        a(suitEntity.class, suitDao);
        a(TempOrderEntity.class,tempOrderDao);
        a(AppContactEntity.class,appContactDao);
        a(TemplateCategoryEntity.class,templateCategoryDao);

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

    public AppContactEntityDao getAppContactDao(){return appContactDao;}

    public TemplateCategoryEntityDao getTemplateCategoryDao(){
        return templateCategoryDao;
    }
}

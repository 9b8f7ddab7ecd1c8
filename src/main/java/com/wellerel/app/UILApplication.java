package com.wellerel.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.d.a.b.e_2;
import com.wellerel.app.logic.AppUtils;

public class UILApplication extends Application {
	
	private static DaoMaster daoSession;
	private static DaoSession templateCategoryDao;

	@Override
	public void onCreate() {

		super.onCreate();

		initImageLoader(getApplicationContext());
	}

	public static DaoMaster getDaoSession(Context context){
		if (daoSession == null){
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "images-db", null);
			SQLiteDatabase db = helper.getWritableDatabase();
			daoSession = new DaoMaster(db);
		}
		return daoSession;
	}
	
	public static DaoSession getTemplateCategoryDao(Context context){
		if (templateCategoryDao == null){
			if ( daoSession == null)
				daoSession = getDaoSession(context);
			templateCategoryDao = daoSession.newSession();
		}
		return templateCategoryDao;
	}

	public static void initImageLoader(Context context) {
		int memoryCacheSize = 2 * 1024 * 1024;
		int diskCacheSize = 100 * 1024 * 1024;
		int width = Resources.getSystem().getDisplayMetrics().widthPixels;
		int height = Resources.getSystem().getDisplayMetrics().heightPixels;
		
			
		c_2 options = new c_2.a_2().a(R.drawable.ic_empty)
				.b(R.drawable.ic_error)
				.a(true).b(true)
				.d(true).e(true).c(100)
				.a(com.d.a.b.a.d.IN_SAMPLE_POWER_OF_2)
				.a(Bitmap.Config.RGB_565)
				.a(new com.d.a.b.c.b(300)).e(true).a();

		e_2 config = new e_2.a_2(context).b(4).a()
				.a(new com.d.a.a.a.b.c()).a(4)
				.a(new com.d.a.a.b.a.c(memoryCacheSize))
				.c(diskCacheSize).a(options).b();

		// Initialize ImageLoader with configuration.
		d_2.a().a(config);
		
		// Clears the image cache once when the stored cache version is outdated.
		if ( AppUtils.getCacheVersion(context) < 0 ){
			d_2.a().d();
			AppUtils.setCacheVersion(context, 0);
		}

	}
}

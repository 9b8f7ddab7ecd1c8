/*
 * Application subclass that configures the universal image loader when the process starts and
 * holds lazily created static database objects. getDaoMaster opens the "images-db" database
 * through DevOpenHelper once and caches the DaoMaster. getDaoSession builds a single shared
 * session on top of it, and getTemplateCategoryDao simply returns that session. initImageLoader
 * sets the caching and decoding defaults used by every displayImage call, then clears the disk
 * cache once when the stored cache version is below zero.
 */
package com.wellerel.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.SuitRepository;

public class UILApplication extends Application {
	
	/**
	 * Both are created once per process, and the context of the first caller is the one that opens
	 * the database.
	 */
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;

	@Override
	public void onCreate() {

		super.onCreate();

		initImageLoader(getApplicationContext());
	}

	public static DaoMaster getDaoMaster(Context context){
		if (daoMaster == null){
			// greenDAO's DevOpenHelper drops and recreates all tables when the schema version
			// rises, so stored rows do not survive a schema change.
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "images-db", null);
			SQLiteDatabase db = helper.getWritableDatabase();
			daoMaster = new DaoMaster(db);
		}
		return daoMaster;
	}
	
	public static DaoSession getDaoSession(Context context){
		if (daoSession == null){
			// Creates the master first if the session is the first database object requested.
			if ( daoMaster == null)
				daoMaster = getDaoMaster(context);
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}

	// The same session as getDaoSession, under the name most callers use.
	public static DaoSession getTemplateCategoryDao(Context context){
		return getDaoSession(context);
	}

	/**
	 * Returns a new repository on every call; nothing is cached.
	 */
	public static SuitRepository getSuitRepository(Context context){
		return new SuitRepository(context);
	}

	public static void initImageLoader(Context context) {
		// That is 2 MiB for the in-memory LRU cache, and 100 MiB on disk.
		int memoryCacheSize = 2 * 1024 * 1024;
		int diskCacheSize = 100 * 1024 * 1024;
		int width = Resources.getSystem().getDisplayMetrics().widthPixels;
		int height = Resources.getSystem().getDisplayMetrics().heightPixels;
		
			
		// Empty URIs and failed loads show placeholder drawables. Images load after a 100 ms
		// delay, are downsampled by powers of two and are decoded as RGB_565, which takes 2 bytes
		// per pixel instead of 4. They appear with a 300 ms fade.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).delayBeforeLoading(100)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).considerExifParams(true).build();

		// Keeps only one decoded size per URI in memory and names disk cache files by the MD5 of
		// the URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(4).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).threadPoolSize(4)
				.memoryCache(new LruMemoryCache(memoryCacheSize))
				.diskCacheSize(diskCacheSize).defaultDisplayImageOptions(options).build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		
		// Clears the image cache once when the stored cache version is outdated.
		if ( AppUtils.getCacheVersion(context) < 0 ){
			// Writing 0 afterwards means the clear does not run on later launches while the stored
			// value stays at or above zero.
			ImageLoader.getInstance().clearDiskCache();
			AppUtils.setCacheVersion(context, 0);
		}

	}
}

package com.wellerel.app.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for the session stored in the "wellerel" preferences, device info, units,
 * bitmaps and files. An instance lists and loads local images for the image picker.
 */
public class AppUtils {

	private static final String	PREFS_NAME			= "wellerel";
	// SMSSDK 的 app key / app secret
	private static final String	SMS_APP_KEY			= "wellerel-sms-key";
	private static final String	SMS_APP_SECRET		= "wellerel-sms-secret";
	/**
	 * Edge in pixels that picker thumbnails are decoded to.
	 */
	private static final int	THUMBNAIL_SIZE		= 200;

	private Context				context;

	public AppUtils(Context context) {
		this.context = context;
	}

	// 登录信息

	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getPrefsEditor(Context context) {
		return getPrefs(context).edit();
	}

	/**
	 * The id LoginActivity stored, or -1 when nobody has logged in.
	 */
	public static Integer getUserId(Context context) {
		return getPrefs(context).getInt("userid", -1);
	}

	/**
	 * null when logged out.
	 */
	public static String getSignature(Context context) {
		return getPrefs(context).getString("signature", null);
	}

	public static String getUsername(Context context) {
		return getPrefs(context).getString("username", null);
	}

	// The profile values below are the ones UserInfo.save writes; null (-100 for sex) when absent.
	public static String getNickname(Context context) {
		return getPrefs(context).getString("nickname", null);
	}

	public static String getPhotoUrl(Context context) {
		return getPrefs(context).getString("photourl", null);
	}

	public static String getHeadUrl(Context context) {
		return getPrefs(context).getString("photourl", null);
	}

	public static int getSex(Context context) {
		return getPrefs(context).getInt("sex", -100);
	}

	/**
	 * null until the phone book has been uploaded once.
	 */
	public static String getFlagUploadPhoneBook(Context context) {
		return getPrefs(context).getString("flagUploadPhoneBook", null);
	}

	/**
	 * -1 until setCacheVersion has stored a value.
	 */
	public static int getCacheVersion(Context context) {
		return getPrefs(context).getInt("cacheVersion", -1);
	}

	public static void setCacheVersion(Context context, int version) {
		getPrefsEditor(context).putInt("cacheVersion", version).commit();
	}

	/**
	 * True when the installed versionCode differs from the stored one (also on the first run).
	 * The installed one is stored, so the next call returns false.
	 */
	public static boolean hasVersionUpgraded(Context context) {
		int lastVersion = getPrefs(context).getInt("versionCode", -1);
		int currentVersion = getPackageInfo(context).versionCode;
		if (lastVersion == currentVersion) {
			return false;
		}
		getPrefsEditor(context).putInt("versionCode", currentVersion).commit();
		return true;
	}

	// 语言

	/**
	 * 0 for a Chinese locale, 1 for any other.
	 */
	public static int getLanguageCode(Context context) {
		if (context.getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * getLanguageCode as a String, so "lang" is sent the same way everywhere.
	 */
	public static String getLanguage(Context context) {
		return String.valueOf(getLanguageCode(context));
	}

	// 设备与应用

	/**
	 * [0] app key, [1] app secret for SMSSDK.initSDK.
	 */
	public static String[] getSmsCredentials(Context context) {
		return new String[] { SMS_APP_KEY, SMS_APP_SECRET };
	}

	public static String getAppVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static String getDeviceInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
				+ " (API " + Build.VERSION.SDK_INT + ")";
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// the app's own package is always installed
			throw new IllegalStateException(e);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when the active connection is a connected mobile (cellular) one.
	 */
	public static boolean isMobileConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	// 尺寸

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static float dpToPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static float dipToPx(Context context, float dip) {
		return dpToPx(context, dip);
	}

	// 图片与颜色

	public static Bitmap roundCorners(Bitmap bitmap, int radius) {
		return roundSelectedCorners(bitmap, radius, false, false, false, false);
	}

	/**
	 * Rounds the corners with the given radius; a true flag keeps that corner square (top left,
	 * top right, bottom left, bottom right). false, false, true, true rounds only the top.
	 */
	public static Bitmap roundSelectedCorners(Bitmap bitmap, int radius, boolean squareTopLeft,
			boolean squareTopRight, boolean squareBottomLeft, boolean squareBottomRight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);

		// The mask: a rounded rectangle, with square patches over the corners to keep.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		if (squareTopLeft)
			canvas.drawRect(0, 0, radius, radius, paint);
		if (squareTopRight)
			canvas.drawRect(width - radius, 0, width, radius, paint);
		if (squareBottomLeft)
			canvas.drawRect(0, height - radius, radius, height, paint);
		if (squareBottomRight)
			canvas.drawRect(width - radius, height - radius, width, height, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Euclidean RGB distance of two 6-digit hex colours ("#" optional), as a decimal string.
	 */
	public static String colorDistance(String hexA, String hexB) {
		int a = Integer.parseInt(hexA.replace("#", ""), 16);
		int b = Integer.parseInt(hexB.replace("#", ""), 16);
		int dr = ((a >> 16) & 0xFF) - ((b >> 16) & 0xFF);
		int dg = ((a >> 8) & 0xFF) - ((b >> 8) & 0xFF);
		int db = (a & 0xFF) - (b & 0xFF);
		return String.valueOf(Math.sqrt(dr * dr + dg * dg + db * db));
	}

	/**
	 * Index of the smallest number in the list; the first one on a tie.
	 */
	public static Integer indexOfMin(ArrayList<String> values) {
		Integer minIndex = 0;
		for (int i = 1; i < values.size(); i++) {
			if (Double.parseDouble(values.get(i)) < Double.parseDouble(values.get(minIndex))) {
				minIndex = i;
			}
		}
		return minIndex;
	}

	/**
	 * EXIF rotation in degrees: 0, 90, 180 or 270. 0 when the file has no readable EXIF.
	 */
	public static Integer getImageRotation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Writes the bitmap to file as JPEG; a failure is only logged.
	 */
	public static void saveJpeg(Bitmap bitmap, Integer quality, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 文件

	/**
	 * The asset's text (UTF-8), or "" when it is absent.
	 */
	public static String readAssetFile(Context context, String fileName) {
		try {
			return readStream(context.getAssets().open(fileName));
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * The file's text (UTF-8), or "" when it can't be read.
	 */
	public static String readFile(String path) {
		try {
			return readStream(new FileInputStream(path));
		} catch (IOException e) {
			return "";
		}
	}

	private static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int count;
		try {
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}

	public static void ensureDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * Deletes the file, or the folder with everything below it.
	 */
	public static void deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}

	/**
	 * Deletes the files in the folder and drops them from the image loader's memory and disk
	 * caches, so new files saved under the same names are shown. The folder itself stays.
	 */
	public static void clearImageCache(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		for (File file : files) {
			// 影集图片以 "file://" 和 "file:///" 两种地址加载
			String[] uris = { "file://" + file.getAbsolutePath(), "file:///" + file.getAbsolutePath() };
			for (String uri : uris) {
				MemoryCacheUtils.removeFromCache(uri, loader.getMemoryCache());
				DiskCacheUtils.removeFromCache(uri, loader.getDiskCache());
			}
			file.delete();
		}
	}

	/**
	 * Like clearImageCache, then deletes the folder too.
	 */
	public static void deleteWithCache(File dir) {
		clearImageCache(dir);
		dir.delete();
	}

	// 本地图片（实例）

	/**
	 * Paths of the .jpg/.jpeg/.png files directly in dir, in page order for numbered names
	 * ("2.jpg" before "10.jpg"). Empty when dir holds none.
	 */
	public ArrayList<String> listImagePaths(String dir) {
		ArrayList<String> paths = new ArrayList<String>();
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return paths;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.getName().length() != b.getName().length()) {
					return a.getName().length() - b.getName().length();
				}
				return a.getName().compareTo(b.getName());
			}
		});
		for (File file : files) {
			String name = file.getName().toLowerCase(Locale.US);
			if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
				paths.add(file.getAbsolutePath());
			}
		}
		return paths;
	}

	/**
	 * Decodes a thumbnail of the image in the background and hands it to setter on the main
	 * thread.
	 */
	public void loadImage(final ImageView imageView, final BitmapSetter setter, String path) {
		ImageLoader.getInstance().loadImage("file://" + path, new ImageSize(THUMBNAIL_SIZE, THUMBNAIL_SIZE),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						setter.setBitmap(imageView, loadedImage);
					}
				});
	}

	/**
	 * The device's images grouped by folder, newest first. Each entry holds at least one path.
	 */
	public List<FileTraversal> groupImagesByFolder() {
		LinkedHashMap<String, FileTraversal> folders = new LinkedHashMap<String, FileTraversal>();
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			int columnData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(columnData);
				String folder = new File(path).getParent();
				FileTraversal traversal = folders.get(folder);
				if (traversal == null) {
					traversal = new FileTraversal();
					traversal.filePath = folder;
					folders.put(folder, traversal);
				}
				traversal.imagePaths.add(path);
			}
			cursor.close();
		}
		return new ArrayList<FileTraversal>(folders.values());
	}
}

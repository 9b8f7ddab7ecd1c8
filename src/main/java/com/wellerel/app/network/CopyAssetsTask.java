/*
 * Copies the app's bundled assets into the template folder from FilePaths on a background thread,
 * then stores a "CopyAssets" flag in the default shared preferences. copyDir walks the asset tree
 * recursively from the root, and any name with no listed children goes to copyFile, which leaves
 * existing files in place. The flag is written on the main thread after the whole walk returns,
 * even when single copies failed, since their errors are only printed.
 */
package com.wellerel.app.network;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CopyAssetsTask extends AsyncTask{
	private 					Context context;
	
	
	public 						CopyAssetsTask(Context context) {
		this.context			= context;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// Params are ignored; the result is always "", and onCopyFinished does not read it.
		return copyInBackground();
	}

	@Override
	protected void onPostExecute(Object result) {
		onCopyFinished((String)result);
	}
	
	protected String copyInBackground(String ... input){
		Log.e("CopyAsset : ", "start");
		copyDir("", FilePaths.templateDir(context));
		return "";
	}

	protected void onCopyFinished(String code){
		super.onPostExecute(code);
		Log.e("CopyAsset : ", "end");
		// commit writes the flag synchronously, on the main thread.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("CopyAssets", true).commit();
	}
	
	// copies the asset tree recursively, skipping the children of some folders
	public void copyDir(String parent, String dest){
		AssetManager manager = context.getAssets();
		try {
			// list returns no entries for a file, and that is how files are told apart from
			// folders here; an empty folder also takes the copyFile branch, where open fails and
			// is printed.
			String[] fileNames = manager.list(parent);
			if(fileNames.length == 0) {
				copyFile(parent, dest);
			} else {
				// For the root, parent is "" and newDir is dest plus "/", so the template folder
				// itself is created first.
				String newDir = dest + "/" + parent;
				File f = new File(newDir);
				if (!f.exists()){
					f.mkdirs();
				}
				for(int i=0; i<fileNames.length; i++) {
					// The match is on the full relative path, so only top-level folders with these
					// names have their children skipped; the folder itself is still created, while
					// a nested "x/images" is copied.
					if(parent.equalsIgnoreCase("images") || parent.equalsIgnoreCase("sounds") || parent.equalsIgnoreCase("webkit") ||
						parent.equalsIgnoreCase("json") || parent.equalsIgnoreCase("html") || parent.equalsIgnoreCase("font"))
						continue;
					
					// The == compares references; it holds for the literal passed from
					// copyInBackground, so top-level children get paths such as "index.html"
					// rather than "/index.html".
					if (parent == ""){
						copyDir(parent+fileNames[i], dest);
					}
					else{	
						copyDir(parent + "/" + fileNames[i], dest);
					}
				}
			}
		} catch(Exception e) {e.printStackTrace();}
	}
	
	private void		copyFile(String fileName, String dest) {
		AssetManager manager = context.getAssets();
		InputStream in;
		
		try {
			in = manager.open(fileName);
			// templateDir ends in "/", so an asset "css/a.css" lands at dest + "css/a.css".
			String newFileName = dest + fileName;
			// An existing target is kept, so later runs copy only files that are missing.
			if (new File(newFileName).exists()){
				return;
			}
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(newFileName));
			byte[] buff = new byte[2048];

			BufferedInputStream r = new BufferedInputStream(in, 2048);

			int length = 0;
			// Copies 2048 bytes at a time until read returns -1 at end of stream.
			while ((length = r.read(buff)) != -1) {
				out.write(buff, 0, length);
			}

			r.close();

			in.close();

			out.flush();
			out.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}

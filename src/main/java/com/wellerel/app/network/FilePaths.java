/*
 * Builds absolute paths under the app's internal files folder: a thumbnail and a cover folder per
 * id, and one shared template folder. thumbnailDir and coverDir create their folder on each call
 * when it is missing, so callers can write into the result at once; templateDir only builds the
 * string. resolveTemplateUrl turns a template image name into a URI for the image loader, pointing
 * either at storage or at the bundled assets.
 */
package com.wellerel.app.network;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;

public class FilePaths {

	public static String 			thumbnailDir(Context context, Long userId){
		File thumbnailDir;
		thumbnailDir					= new File(context.getFilesDir()+"/"+userId+"/thumbnail/");
		if (!thumbnailDir.exists()) thumbnailDir.mkdirs();
		// getAbsolutePath drops the trailing slash, so callers add "/name" themselves, as in
		// ".../5/thumbnail/0.jpg".
		return thumbnailDir.getAbsolutePath();
	}
	
	public static String 			coverDir(Context context, Long userId){
		File coverDir;
		coverDir						= new File(context.getFilesDir()+"/"+userId+"/cover/");
		if (!coverDir.exists()) coverDir.mkdirs();
		return coverDir.getAbsolutePath();
	}

	public static String 			templateDir(Context context){
		// Unlike the two methods above, this keeps its trailing slash and does not create the
		// folder.
		return context.getFilesDir()+"/wellerel/template/";
	}
	
	// falls back to the copied template folder when the asset is missing
	public static String 			resolveTemplateUrl(Context context, String templateOrigin, String imageUrl){
		if(templateOrigin.equalsIgnoreCase("storage")){
			return "file://"+context.getFilesDir()+"/wellerel/template/"+imageUrl;
		}else{
			if(!imageUrl.equalsIgnoreCase("")){
				AssetManager asset 		= context.getResources().getAssets();
				Boolean assetExists		= true;
				try {
					// The opened stream only serves as a probe; an IOException is what marks the
					// asset as missing.
					asset.open(imageUrl);
				} catch (IOException e) {
					assetExists			= false;
					e.printStackTrace();
				}
				if(!assetExists){
					return "file://"+context.getFilesDir()+"/wellerel/template/"+imageUrl;
				}
			}
			return "assets://"+imageUrl;
		}
	}
	
}

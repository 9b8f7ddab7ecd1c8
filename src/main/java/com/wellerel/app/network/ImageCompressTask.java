/*
 * Decodes an image file off the main thread, optionally scales it down, and returns it as an
 * in-memory JPEG stream at quality 80. doInBackground runs compress on the path given to the
 * constructor, and onPostExecute passes the stream, or null, to the CompressCallback on the main
 * thread. An empty path or a file that fails to decode yields null.
 */
package com.wellerel.app.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageCompressTask extends AsyncTask{

	private Double 				maxWidth 						= 1500.0;
	private Double 				maxHeight 						= 1500.0;
	
	private 					Boolean scaleDown 				= false;
	private 					String path;
	private 					CompressCallback callback;
	
	
	public 					ImageCompressTask(String input, Boolean scale, CompressCallback cb) {
		path						= input;
		scaleDown 					= scale;
		callback					= cb;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return compressInBackground();
	}

	@Override
	protected void onPostExecute(Object result) {
		deliver((InputStream)result);
	}
	
	protected InputStream compressInBackground(String ... input){
		// An empty path skips decoding altogether and delivers null.
		return !path.equalsIgnoreCase("")?compress(path, scaleDown):null;
	}

	protected void deliver(InputStream code){
		if(callback != null)
			callback.onCompressed(code);
	}
	
	
	private InputStream compress(String uri, Boolean scaleDown){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
		Integer quality = 80;
		Bitmap bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		if(scaleDown){
			// read the bounds only, then scale down when both sides exceed the limits
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(uri, options);

			Double ratio = 1.0;
			Double bmpWidth = (double) options.outWidth, bmpHeight = (double) options.outHeight;
			// Worked number: a 3000x2000 image gives a ratio of 1500/3000 = 0.5 and a 1500x1000
			// result, while a 3000x1200 image stays full size because its height is within the
			// limit.
			if (bmpWidth > maxWidth && bmpHeight > maxHeight){
				// Only the longer side is fitted to its limit, so the aspect ratio is kept; the
				// Double limit makes the division floating point.
				if (options.outWidth > options.outHeight)
					ratio = maxWidth / options.outWidth; 
				else
					ratio = maxHeight / options.outHeight;
				bmpWidth *= ratio;
				bmpHeight *= ratio;
				
				options.inJustDecodeBounds = false;
				// The full image is decoded before resizing, and intValue truncates, so 1499.7
				// becomes 1499.
				bitmap = BitmapFactory.decodeFile(uri, options);
				
				bitmap = Bitmap.createScaledBitmap(bitmap, bmpWidth.intValue(), bmpHeight.intValue(), true);	

			}
			else{
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(uri, options);
			}
			
		}
		else
			bitmap = BitmapFactory.decodeFile(uri, options);
		// decodeFile returns null for a missing or undecodable file, and the callback then
		// receives null.
		if(bitmap == null)
			return null;
		bitmap.compress(compressFormat, quality, baos);
		// The stream wraps the compressed bytes, so it can be read without the bitmap.
		return new ByteArrayInputStream(baos.toByteArray());
	}
	
	public interface CompressCallback{
		void onCompressed(InputStream data);
	}

}

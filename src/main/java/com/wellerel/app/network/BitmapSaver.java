/*
 * Keeps a bitmap, a number and a target file, then hands them to AppUtils.saveJpeg on a new plain
 * thread. The caller returns at once and gets no completion signal or error back.
 */
package com.wellerel.app.network;

import android.graphics.Bitmap;

import com.wellerel.app.logic.AppUtils;

import java.io.File;

public class BitmapSaver {
	private Bitmap bitmap = null;
	private File file;
	private Integer number;

	public BitmapSaver(Bitmap bitmap, Integer number, File file) {
		super();
		this.bitmap = bitmap;
		this.number = number;
		this.file = file;
	}

	public void saveInBackground() {
		Runnable saver = new Runnable() {
			@Override
			public void run() {
				AppUtils.saveJpeg(bitmap, number, file);
			}
		};
		new Thread(saver).start();
	}
}

/*
 * Callback that puts a loaded bitmap into an image view.
 */
package com.wellerel.app.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface BitmapSetter {
	void setBitmap(ImageView view, Bitmap bm);
}

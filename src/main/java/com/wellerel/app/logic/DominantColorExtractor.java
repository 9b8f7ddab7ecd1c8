package com.wellerel.app.logic;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Iterator;

/**
 * Finds the most common colour of a bitmap. Pixels are counted in buckets of 16 levels per
 * channel; mostly transparent pixels (such as rounded-off corners) are skipped. The result is the
 * average of the pixels in the fullest bucket, or white when no pixel counts.
 */
public class DominantColorExtractor {

	private Bitmap bitmap;

	public DominantColorExtractor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getDominantColor() {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		CountingMap<Integer> buckets = new CountingMap<Integer>();
		for (int pixel : pixels) {
			if (Color.alpha(pixel) >= 128) {
				buckets.increment(bucketOf(pixel));
			}
		}
		if (buckets.isEmpty()) {
			return Color.WHITE;
		}

		// fullest bucket
		Integer dominant = null;
		Iterator<Integer> keys = buckets.keyIterator();
		while (keys.hasNext()) {
			Integer key = keys.next();
			if (dominant == null || buckets.getCount(key) > buckets.getCount(dominant)) {
				dominant = key;
			}
		}

		// average of its pixels
		long red = 0, green = 0, blue = 0;
		int count = 0;
		for (int pixel : pixels) {
			if (Color.alpha(pixel) >= 128 && bucketOf(pixel) == dominant) {
				red += Color.red(pixel);
				green += Color.green(pixel);
				blue += Color.blue(pixel);
				count++;
			}
		}
		return Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
	}

	private static int bucketOf(int pixel) {
		return ((Color.red(pixel) >> 4) << 8) | ((Color.green(pixel) >> 4) << 4) | (Color.blue(pixel) >> 4);
	}
}

/*
 * Stand-in for GPUImage's filter base (OpenGL ES is not available here; the code never names this
 * type): a colour matrix applied on the CPU, pixel by pixel. As it stands it is the identity, which
 * the stand-in GPUImage uses when no filter is set.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class GPUImageFilter {

	protected final ColorMatrix matrix = new ColorMatrix();

	/** A new ARGB_8888 bitmap: each pixel of source through the matrix, channels 0-255, clamped. */
	Bitmap apply(Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);

		float[] m = matrix.getArray();
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			float a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
			int r2 = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
			int g2 = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
			int b2 = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
			int a2 = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
			pixels[i] = (a2 << 24) | (r2 << 16) | (g2 << 8) | b2;
		}

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	private static int clamp(float v) {
		return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
	}
}

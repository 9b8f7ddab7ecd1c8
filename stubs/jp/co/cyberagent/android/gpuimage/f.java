/* Stand-in for a GPUImage filter (OpenGL ES is not available here): sepia. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class f extends GPUImageFilter {

	public f() {
		matrix.setSaturation(0);
		ColorMatrix tint = new ColorMatrix();
		tint.setScale(1f, 0.89f, 0.71f, 1f);
		matrix.postConcat(tint);
	}
}

/* Stand-in for a GPUImage filter (OpenGL ES is not available here): warm tone. */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class j extends GPUImageFilter {

	public j(Context context) {
		matrix.setScale(1.15f, 1.05f, 0.85f, 1f);
	}
}

/* Stand-in for a GPUImage filter (OpenGL ES is not available here): cool tone. */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class k extends GPUImageFilter {

	public k(Context context) {
		matrix.setScale(0.85f, 1f, 1.15f, 1f);
	}
}

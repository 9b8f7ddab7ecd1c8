/* Stand-in for a GPUImage filter (OpenGL ES is not available here): stronger contrast. */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class g extends GPUImageFilter {

	public g(Context context) {
		float contrast = 1.4f;
		float shift = (1 - contrast) * 128;
		matrix.set(new float[] {
				contrast, 0, 0, 0, shift,
				0, contrast, 0, 0, shift,
				0, 0, contrast, 0, shift,
				0, 0, 0, 1, 0 });
	}
}

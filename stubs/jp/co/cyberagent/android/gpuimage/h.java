/* Stand-in for a GPUImage filter (OpenGL ES is not available here): faded, muted colours. */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.ColorMatrix;

public class h extends GPUImageFilter {

	public h(Context context) {
		matrix.setSaturation(0.5f);
		float contrast = 0.8f;
		float lift = 40;
		ColorMatrix fade = new ColorMatrix(new float[] {
				contrast, 0, 0, 0, lift,
				0, contrast, 0, 0, lift,
				0, 0, contrast, 0, lift,
				0, 0, 0, 1, 0 });
		matrix.postConcat(fade);
	}
}

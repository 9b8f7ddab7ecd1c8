/* Stand-in for a GPUImage filter (OpenGL ES is not available here): grayscale. */
package jp.co.cyberagent.android.gpuimage;

public class d extends GPUImageFilter {

	public d() {
		matrix.setSaturation(0);
	}
}

/* Stand-in for GPUImage (OpenGL ES is not available here): applies the set filter on the CPU. */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class a_2 {

	private GPUImageFilter filter = new GPUImageFilter();

	public a_2(Context context) {
	}

	/** setFilter */
	public void a(GPUImageFilter filter) {
		this.filter = filter;
	}

	/** getBitmapWithFilterApplied: a new bitmap, the given one is left as it is. */
	public Bitmap b(Bitmap bitmap) {
		return filter.apply(bitmap);
	}
}

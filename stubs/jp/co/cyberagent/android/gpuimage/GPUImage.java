/* Stand-in for GPUImage (OpenGL ES is not available here): applies the set filter on the CPU. */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

	private GPUImageFilter filter = new GPUImageFilter();

	public GPUImage(Context context) {
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
	}

	/** A new bitmap, the given one is left as it is. */
	public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
		return filter.apply(bitmap);
	}
}

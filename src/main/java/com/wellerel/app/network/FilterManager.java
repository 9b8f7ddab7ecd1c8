/*
 * Loads a filter catalogue from three parallel string arrays in resources and applies a filter to
 * a bitmap by its numeric id. The constructor fills the list once, and getFilters returns that
 * same list, not a copy. applyFilter maps ids 1 to 6 onto GPUImage filters and runs the chosen one
 * through a new GPUImage on each call.
 */
package com.wellerel.app.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.wellerel.app.R;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.d;
import jp.co.cyberagent.android.gpuimage.f;
import jp.co.cyberagent.android.gpuimage.g;
import jp.co.cyberagent.android.gpuimage.h;
import jp.co.cyberagent.android.gpuimage.j;
import jp.co.cyberagent.android.gpuimage.k;

public class FilterManager {
	
	private ArrayList<FilterItem> 		filters;
	private Context 					context;

	public FilterManager(Context context) {
		filters 						= new ArrayList<FilterItem>();
		this.context 					= context;
		// Runs in the constructor, so the list is filled before any caller can read it.
		this.loadFilters				();
	}
	
	private void 						loadFilters(){
		// The three arrays are read by the same index, so the name and preview arrays must be at
		// least as long as the id array, and each id must parse as an int or the constructor
		// throws NumberFormatException.
		String [] filtersIds 			= context.getResources().getStringArray(R.array.image_filter_id);
		String [] filtersNames 			= context.getResources().getStringArray(R.array.image_filter_name);
		String [] filtersPreviews 		= context.getResources().getStringArray(R.array.image_filter_preview);
		
		for (int i = 0; i < filtersIds.length; i++) {
			FilterItem filter 			= new FilterItem();
			filter.filterId 			= Integer.parseInt(filtersIds[i]);
			filter.filterName 			= filtersNames[i];
			filter.previewPath 			= filtersPreviews[i];
			filters.add(filter);
		}
	}
	
	// filter 0 leaves the bitmap unchanged
	public Bitmap 						applyFilter(Bitmap input, Integer filter){
		// filter is an Integer and is unboxed by the comparison below, so a null id throws
		// NullPointerException.
		Bitmap ret 						= input;
		// For ids other than 0 to 6, no filter is set before getBitmapWithFilterApplied is called.
		if (filter != 0){
			// A new GPUImage is made per call, so nothing carries over between calls.
			GPUImage gpuImage 				= new GPUImage(context);
			switch (filter) {
			case 1:
				gpuImage.setFilter( new d());
				break;
			case 2:
				gpuImage.setFilter( new f());
				break;
			case 3:
				gpuImage.setFilter( new g(context));
				break;
			case 4:
				gpuImage.setFilter( new j(context));
				break;
			case 5:
				gpuImage.setFilter( new k(context));
				break;
			case 6:
				gpuImage.setFilter( new h(context));
				break;

			default:
				break;
			}
			// For any nonzero id, the filtered copy is returned instead of the input bitmap.
			ret 							= gpuImage.getBitmapWithFilterApplied(ret);
		}
		return ret;
	}

	/**
	 * Callers get the internal list, so their changes show up in later calls.
	 */
	public ArrayList<FilterItem> 		getFilters(){return filters;}
	
	public class FilterItem{
		public Integer 						filterId;
		public String 						filterName;
		public String 						previewPath;
	}
}

/*
 * Parcelable record of one image folder, holding its path and the image paths inside it, passed
 * between activities in an Intent bundle. writeToParcel writes the path and then the list, and
 * createFromParcel reads them back in that same order. Changing one order without the other would
 * scramble the fields.
 */
package com.wellerel.app.logic;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParcelCreator")
public class FileTraversal implements Parcelable {
	
	public String filePath;
	public List<String> imagePaths = new ArrayList<String>();
    
    public static final Parcelable.Creator<FileTraversal> CREATOR = new Parcelable.Creator<FileTraversal>() {
		@Override
		public FileTraversal createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		@Override
		public FileTraversal[] newArray(int size) {
			return createArray(size);
		}

		@SuppressWarnings("unchecked")
		public FileTraversal readFromParcel(Parcel in) {
			FileTraversal t = new FileTraversal();
			t.filePath = in.readString();
			t.imagePaths = in.readArrayList(FileTraversal.class.getClassLoader());
			return t;
		}

		public FileTraversal[] createArray(int size) {
			return null;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		out.writeString(filePath);
		out.writeList(imagePaths);
	}
}

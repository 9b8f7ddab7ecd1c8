/*
 * Cell views kept in a grid item's tag for reuse and click handling.
 */
package com.wellerel.app.logic;

import android.widget.CheckBox;
import android.widget.ImageView;

public  class SelectableItemHolder {
	ImageView imageView;
	CheckBox checkBox;
}

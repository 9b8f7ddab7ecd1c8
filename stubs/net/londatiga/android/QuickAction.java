/*
 * Stand-in for QuickAction (popup menu library, served by no registry): a popup under the anchor
 * view listing the action items (icon over title); a click closes it and goes to the listener with
 * the item's position and action id.
 */
package net.londatiga.android;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QuickAction {

	private final Context			mContext;
	private final LinearLayout		mTrack;
	private final PopupWindow		mWindow;
	private final List<ActionItem>	mActionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	/** orientation as LinearLayout's: 0 horizontal, 1 vertical. */
	public QuickAction(Context context, int orientation) {
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(orientation);
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setBackgroundDrawable(new ColorDrawable(0xcc333333));
	}

	public void addActionItem(ActionItem action) {
		mActionItems.add(action);
		final int pos = mActionItems.size() - 1;
		final int actionId = action.actionId;

		TextView view = new TextView(mContext);
		view.setGravity(Gravity.CENTER);
		view.setText(action.title);
		view.setCompoundDrawablesWithIntrinsicBounds(null, action.icon, null, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow.dismiss();
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
			}
		});
		mTrack.addView(view);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public ActionItem getActionItem(int index) {
		return mActionItems.get(index);
	}

	public void show(View anchor) {
		mWindow.showAsDropDown(anchor);
	}
}

/*
 * Fixes getView for swipe rows: subclasses supply new rows and binding, and getView decides which
 * to call.
 */
package com.ww.luzhoutong.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for lists of ZSwipeItem rows. A new row comes from generateView; every row, new or
 * reused, is filled by fillValues. A reused row is shut first, so it does not show another
 * item's actions.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/** Id of the ZSwipeItem inside the row of this position. */
	public abstract int getSwipeLayoutResourceId(int position);

	/** Makes a new row; it is filled by fillValues afterwards. */
	public abstract View generateView(int position, ViewGroup parent);

	/** Shows the item at position in the row. */
	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = generateView(position, parent);
		} else {
			// Looks up the swipe item by the id for this position; a row without one is refilled
			// as is.
			ZSwipeItem item = (ZSwipeItem) convertView.findViewById(getSwipeLayoutResourceId(position));
			if (item != null)
				item.close(false);
		}
		// Filling runs for new and reused rows alike, so fillValues must set every visible value.
		fillValues(position, convertView);
		return convertView;
	}
}

/*
 * A ListView drawn on a rounded-corner background that, on each touch-down, picks a selector
 * drawable matching the touched row's place in the list, so the pressed highlight follows the
 * corners. setRealHeight gives the view a fixed height that fits a given number of rows.
 */
package com.elveza.android.trust.activity.SeverList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elveza.android.trust.R;
import com.elveza.android.trust.ui.Utils.Utils;

public class CornerListView extends ListView {

	public CornerListView(Context context) {
		this(context, null);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundResource(R.drawable.corner_list_bg);
	}

	public void setRealHeight(Context c, int height, int size) {
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		// The row height argument is in dp and is converted to pixels before the sum below.
		int dp = Utils.dip2px(c, height);
		// Counts size rows and size - 1 dividers. For example, 60 px rows, 1 px dividers and
		// size 4 give 4*60 + 3*1 = 243 px.
		lp.height = dp * size + this.getDividerHeight()
				* (size - 1);
		this.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			// INVALID_POSITION means the touch hit no row, and the current selector is then kept.
			int itemnum = pointToPosition(x, y);
			if (itemnum != AdapterView.INVALID_POSITION) {
				if (itemnum == 0) {
					if (itemnum == (getAdapter().getCount() - 1)) { // 只有一项
						this.setSelector(R.drawable.corner_list_single_item);
					} else { // 第一项
						this.setSelector(R.drawable.corner_list_first_item);
					}
				} else if (itemnum == (getAdapter().getCount() - 1)) { // 最后一项
					this.setSelector(R.drawable.corner_list_last_item);
				} else { // 中间项
					this.setSelector(R.drawable.corner_list_item);
				}
			}
		}
		// Only the selector changes here; the event still goes through ListView's own
		// interception, and its result is returned unchanged.
		return super.onInterceptTouchEvent(ev);
	}

}

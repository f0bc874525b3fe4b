package com.elveza.android.trust.ui.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller the user drags. Every scroll it makes is copied onto the cover view, which
 * cannot be dragged itself, so the header above moves with the rows.
 */
public class HorizontalScrollCoveredView extends HorizontalScrollView {

	private HorizontalScrollCoverView mCover;

	public HorizontalScrollCoveredView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setConver(HorizontalScrollCoverView cover) {
		mCover = cover;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCover != null) {
			mCover.scrollTo(l, 0);
		}
	}
}

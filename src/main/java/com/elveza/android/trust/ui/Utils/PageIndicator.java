/*
 * Draws a row of page dots whose width follows the page count. setPageCount sizes the row and
 * makes it visible, while setCurrentPage only redraws to move the highlight.
 */
package com.elveza.android.trust.ui.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A row of page dots; the current page is drawn white, the others grey.
 */
public class PageIndicator extends View {
	private static final int DOT_DP = 6;
	private static final int GAP_DP = 6;

	private int pageCount;
	private int currentPage;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicator(Context context) {
		super(context);
	}

	public void setPageCount(int count) {
		pageCount = count;
		// A current page past the new count goes back to the first page; for example, page 4 with
		// a count of 3 becomes 0.
		if (currentPage >= count)
			currentPage = 0;
		setVisibility(View.VISIBLE);
		requestLayout();
		invalidate();
	}

	public void setCurrentPage(int index) {
		currentPage = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int dot = Utils.dip2px(getContext(), DOT_DP);
		int gap = Utils.dip2px(getContext(), GAP_DP);
		// At density 2, 6 dp is 12 px, so three pages measure 3*12 + 2*12 = 60 px wide and 12 px
		// tall. Zero pages take no width.
		int width = pageCount <= 0 ? 0 : pageCount * dot + (pageCount - 1) * gap;
		setMeasuredDimension(width, dot);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int dot = Utils.dip2px(getContext(), DOT_DP);
		int gap = Utils.dip2px(getContext(), GAP_DP);
		float r = dot / 2f;
		for (int i = 0; i < pageCount; i++) {
			paint.setColor(i == currentPage ? 0xFFFFFFFF : 0xFF808080);
			// Dot i is centred at i*(dot+gap)+r, so the first dot touches the left edge and the
			// dots sit gap apart.
			canvas.drawCircle(i * (dot + gap) + r, r, r, paint);
		}
	}
}

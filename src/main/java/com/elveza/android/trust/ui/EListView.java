/*
 * Draws a pinned copy of the header row of the group that owns the top visible row over the top of
 * an expandable list. On each scroll the listener asks the EAdapter which group owns the first
 * visible row, has the adapter rebuild that group's view into mHeaderView, then measures it and
 * lays it out. The header sits at the top, or is pushed up when the group's last row is leaving
 * the screen. dispatchDraw paints it after the list's own children. setAdapter registers the view
 * as the adapter's GroupExpandedListener, and group clicks refresh the adapter's row table before
 * the default toggle.
 */
package com.elveza.android.trust.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 自定义ExpandableListView，固定Group的View不动
 * 
 */
public class EListView extends ExpandableListView implements
		EAdapter.GroupExpandedListener {
	private View mHeaderView;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	private int mWidthMeasureSpec;
	private int mHeightMeasureSpec;

	private EListView mListView;

	public EListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public EListView(Context context) {
		super(context);

		init(context);
	}
	

	public EListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}
	
	private void init(final Context context) {
		// Kept because inside the anonymous listeners below "this" refers to the listener, and the
		// list itself must be passed as the parent view.
		mListView = this;

		setCacheColorHint(0xFF000000);
		setFadingEdgeLength(0);
		setGroupIndicator(null);
		setBackgroundColor(Color.BLACK);
		setDrawingCacheBackgroundColor(Color.BLACK);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				EAdapter adapter = (EAdapter<?, ?>) getExpandableListAdapter();
				
				System.out.println("mHeaderViewWidth = "+mHeaderViewWidth+", mHeaderViewHeight = " + mHeaderViewHeight);

				// Clearing mHeaderView here makes dispatchDraw skip the header when there are no
				// groups.
				if (adapter == null || adapter.getGroupCount() <= 0) {
					mHeaderView = null;
					return;
				}

				final int groupPosition = adapter
						.getGroupPosition(firstVisibleItem);
				// The previous header view is passed back as convertView so that the adapter can
				// reuse it.
				mHeaderView = adapter
						.getAGroupView(groupPosition,
								isGroupExpanded(groupPosition), mHeaderView,
								mListView);

				final View firstView = getChildAt(0);

				if (firstView == null) {
					return;
				}

				/**
				 * 测量headerView的宽高，以便在重绘时使用
				 */
				if (mHeaderViewWidth == 0) {
					onMeasure(mWidthMeasureSpec, mHeightMeasureSpec);
				}

				if (adapter.isPushing()) {	//当前组最后一项可见时，headerView随之上移
					// The first visible child is the group's last row. For example, with its
					// bottom at 20 and a header height of 50, the header spans -30 to 20, so its
					// bottom edge meets that row's bottom as it scrolls away.
					final int top = firstView.getBottom() - mHeaderViewHeight;
					mHeaderView.layout(0, top, mHeaderViewWidth, mHeaderViewHeight+top);
				} else {	//否则固定在顶部
					// Re-measures the header before pinning it at the top, using the specs
					// recorded by the last onMeasure call.
					onMeasure(mWidthMeasureSpec, mHeightMeasureSpec);
					mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
				}
			}
		});

		setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				EAdapter adapter = (EAdapter) getExpandableListAdapter();
				// Called before the list toggles the group, since returning false lets the default
				// expand or collapse proceed, so the adapter counts this group in its post-click
				// state.
				adapter.setExtent(groupPosition);
				
				return false;
			}
		});
	}
	

	
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// The cast requires an EAdapter, and any other adapter type throws ClassCastException.
		super.setAdapter(adapter);

		((EAdapter) adapter).setGroupExpandedListener(this);
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The specs are stored so that the scroll listener can re-measure the header outside a
		// normal layout pass.
		mWidthMeasureSpec = widthMeasureSpec;
		mHeightMeasureSpec = heightMeasureSpec;

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The header is drawn after the children so that it covers the rows beneath it.
		super.dispatchDraw(canvas);
		
		if (mHeaderView != null) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

}

package com.elveza.android.trust.ui.more;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * More-apps list of the more screen. It sits inside the page's scroll view below the menu rows,
 * so it measures itself at the full height of all its rows instead of scrolling on its own.
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

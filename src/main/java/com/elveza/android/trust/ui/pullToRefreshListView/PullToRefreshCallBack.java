/*
 * Contract for a refreshable list. It accepts a NewsRefreshListener and is told when a refresh
 * ends, with a status text and one of the UP, DOWN or FIRST_INIAL types.
 */
package com.elveza.android.trust.ui.pullToRefreshListView;

public interface PullToRefreshCallBack {
	final static int UP = 0 ;
	final static int DOWN = 1;
	final static int FIRST_INIAL = 2;
	/**
	 * @param text 显示的文字
	 * @param type 类型
	 */
    public void onRefreshComplete(CharSequence text, int type);
    /**
     * 载入刷新事件
     */
    public void setOnRefreshListener(NewsRefreshListener onRefresh);
}

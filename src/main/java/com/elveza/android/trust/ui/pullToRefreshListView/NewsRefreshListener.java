/*
 * Callbacks for the two refresh directions of a pull-to-refresh list.
 */
package com.elveza.android.trust.ui.pullToRefreshListView;

public interface NewsRefreshListener{
    /**
     * 向上刷新
     */
    public void onRefresh();
    /**
     * 向下刷新
     */
    public void onGetDown();
}

/*
 * Pairs a sort column index with a direction flag; the no-argument form gives column 0 and false.
 */
package com.elveza.android.trust.bean.product;

public class SortBean {
	public int col;
    public boolean SortType;
	
	public SortBean(int col, boolean sortType) {
		this.col      = col;
		this.SortType = sortType;
	}
	public SortBean() {
		this.col      = 0;
		this.SortType = false;
	}

}

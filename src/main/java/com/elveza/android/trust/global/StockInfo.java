/*
 * Package-private code/name pair held in NearStockManager's list, which matches entries by code.
 */
package com.elveza.android.trust.global;

class StockInfo {

	String code;
	String name;

	public StockInfo(String code, String name) {
		this.code = code;
		this.name = name;
	}

}

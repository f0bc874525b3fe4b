/*
 * Holds a stock's code, name and market, fixed at construction, plus an isAdded flag, the only
 * field that can change afterwards.
 */
package com.elveza.android.trust.network;

public class Stock {

	private String code;

	private String name;

	private String market;

	private boolean isAdded;

	public Stock(String code, String name, String market, boolean isAdded) {

		this.code = code;
		this.name = name;
		this.market = market;
		this.isAdded = isAdded;

	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getMarket() {
		return market;
	}

	public boolean getIsAdded() {

		return isAdded;

	}

	public void setIsAdded(boolean isAdded) {

		this.isAdded = isAdded;

	}

}

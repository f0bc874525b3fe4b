package com.elveza.android.trust.bean.Bank;

import android.graphics.drawable.Drawable;

/**
 * One bank as BankManager.getBankInfo returns it: name, code (from MyApp.map), logo drawable id
 * and the shared logo Drawable, which may be null.
 */
public class BankInfo {
	private String name;
	private String code;
	private int resId;
	private Drawable logo;

	public BankInfo(String name, String code, int resId, Drawable logo) {
		this.name = name;
		this.code = code;
		this.resId = resId;
		this.logo = logo;
	}

	public int getResId() {
		return resId;
	}
}

/*
 * Contract for a displayable item: its code, name, changed-field indices, and per-index text, text
 * colour and background colour.
 */
package com.elveza.android.trust.bean.product;

public interface InfoInterface {
	public int[] getChangeFields();
	public String getCode();
	public String getName();
	public String getInfo(int index);
	public int getColor(int index);
	public int getBackgroundColor(int index);
}

/*
 * Contract with a single no-argument setGoBack method for classes to implement.
 */
package com.elveza.android.trust.global;

public interface GoBackable {
	public void setGoBack();
}

/*
 * Lets sort code compare two objects by a chosen field index.
 */
package com.elveza.android.trust.data.manager;

public interface EMComparable { 
	abstract int comapre(EMComparable obj,int compareIndex);
}

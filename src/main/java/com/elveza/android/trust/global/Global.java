/*
 * App-wide static state: the data service connection and stock code vectors shared across screens;
 * vecFreeStockList's five slots start out null.
 */
package com.elveza.android.trust.global;

import com.elveza.android.trust.data.DataManagerServiceConnection;

import java.util.Vector;


public class Global {

	public static DataManagerServiceConnection dmsc = null;
	public static Vector<String> vecLaterStock = new Vector<String>();
	public static Vector<String> vecFreeStock = new Vector<String>();
	public static Vector<String>[] vecFreeStockList = new Vector[5];
	public static Vector<String[]> SelfStockList = new Vector<String[]>();
	public static int maxFreeStockList = 100;
	
	public static int statusBarHeight ;



}

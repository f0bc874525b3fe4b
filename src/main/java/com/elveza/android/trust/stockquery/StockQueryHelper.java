/*
 * Holds two mutable static paths: an external-storage folder and a fixed app files directory.
 */
package com.elveza.android.trust.stockquery;

import android.os.Environment;

public class StockQueryHelper {
	public static String DATABASE_PATH = Environment
			.getExternalStorageDirectory() + "/eastmoneylc/";
	public static String FILE_PATH = "/data/data/com.elveza.android.trust/files/";
}

/*
 * A plain holder for a compressed payload together with its original and compressed byte counts.
 */
package com.elveza.android.trust.network;

public class RespCompressed {
	public int originalSize;	// 原始数据量
	public int compressedSize;	// 压缩后数据量
	public byte[] data;	// 压缩后数据
}

/*
 * Byte codes for the free tier and three service levels, numbered 3 to 6.
 */
package com.elveza.android.trust.bean.user;

public class BSPermission {

	public static final byte FREE_AUTHORITY = 0x03;// 本地免费权限

	public static final byte LEVEL1_AUTHORITY = 0x04;// 一级服务

	public static final byte LEVEL2_AUTHORITY = 0x05;// 二级服务

	public static final byte LEVEL3_AUTHORITY = 0x06;// 三级服务

}

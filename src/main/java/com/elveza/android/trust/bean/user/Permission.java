/*
 * Byte codes for permission states, from -1 for none through 2 for charged server access.
 */
package com.elveza.android.trust.bean.user;

/**
 * 用户权限状态
 * 
 */
public class Permission {

	public static final byte NOT_OPEN = -1;// 无授权

	public static final byte FREE_AUTHORITY = 0x00;// 本地免费权限

	public static final byte EXPERIENCE_AUTHORITY = 0x01;// 服务器端体验权限

	public static final byte CHARGE_AUTHORITY = 0x02;// 服务器端收费权限

}

/*
 * Command codes for stock-list sync and account requests, plus shared user and group ids held in
 * static fields that start as empty strings.
 */
package com.elveza.android.trust.bean.stocksync;

/**
 * 
 * 同步自选股
 * 
 *
 */
public class SyncStockConst {
	/**
	 * These are static and not final, so every part of the app reads and writes the same two
	 * values.
	 */
	public static String mUID = "";
	public static String mGID = "";
	
	//命令列表
	public static final int COMM_SYNC_GROUPID = 0x03e9;//1001，需要初始化群组ID的命令码
	public static final int COMM_SYNC_GETLIST = 0x03ea;//1002，获取自选股列表命令码
	public static final int COMM_SYNC_ADDSTOCKSIMPLE = 0x03eb;//1003，简单添加自选股命令码
	public static final int COMM_SYNC_DELSTOCKSIMPLE = 0x03ec;//1004，简单删除自选股命令码
	public static final int COMM_SYNC_ADDSTOCKLIST = 0x03ed;//1005，列表添加自选股命令码，增加字段
	public static final int COMM_SYNC_DELSTOCKLIST = 0x03ee;//1006，列表删除自选股命令码，增加字段
	public static final int COMM_SYNC_SAVESTOCKLIST = 0x03ef;//1007，保存排序后的自选股列表
	
	public static final int COMM_PASS_LOGINVERIFY = 0x07d1;//2001，账号验证
	public static final int COMM_SYNC_MODIFYPSWD = 0x07d2;//2002，修改密码
	public static final int COMM_SYNC_GETNICKNAMEPI = 0x07d3;//2003，获取昵称和头像地址
}

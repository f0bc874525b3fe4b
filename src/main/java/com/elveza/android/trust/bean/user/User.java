/*
 * Holds the login flag, credentials, nickname, permission dates and PI string for one user, each
 * behind a getter and setter. The permission status is a static field that starts at
 * Permission.FREE_AUTHORITY, so it is shared by every User object rather than kept per instance.
 */
package com.elveza.android.trust.bean.user;

/**
 * 用户类 获取用户信息
 * 
 */
public class User {

	public static byte mPermissionStatus = Permission.FREE_AUTHORITY;

	private String mUsrName = "";

	private String mNickName = "";

	private String mUsrPswd = "";

	private String mCookie = "";

	private int mLID = 0;

	private int mPermissionStartDate = 0;

	private int mPermissionEndDate = 0;

	private String mPI = "";

	private boolean mIsLogon = false;

	public boolean isLogin() {
		return mIsLogon;
	}

	public void setIsLogon(boolean mLogin) {
		mIsLogon = mLogin;

	}

	public String getUserName() {
		return mUsrName;
	}

	public void setUserName(String mUsrName) {
		this.mUsrName = mUsrName;

	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public String getUserPswd() {
		return mUsrPswd;
	}

	public void setUserPswd(String mUsrPswd) {
		this.mUsrPswd = mUsrPswd;

	}

	public byte getPermissionStatus() {
		return mPermissionStatus;
	}

	/**
	 * Assigns through the class name, so the new status is seen through all User objects.
	 */
	public void setPermissionStatus(byte mPermissionStatus) {
		User.mPermissionStatus = mPermissionStatus;
	}

	public int getLID() {
		return mLID;
	}

	/**
	 * Java picks the overload by argument type: this int version stores mLID and leaves the
	 * permission status alone. An int literal such as 2 lands here, while a byte constant from
	 * Permission goes to the byte version.
	 */
	public void setPermissionStatus(int mLID) {
		this.mLID = mLID;
	}

	/**
	 * 获取用户权限开始日期
	 * 
	 * @return
	 */
	public int getPermissionStartDate() {
		return mPermissionStartDate;
	}

	public void setPermissionStartDate(int mPermissionStartDate) {
		this.mPermissionStartDate = mPermissionStartDate;
	}

	public int getPermissionEndDate() {
		return mPermissionEndDate;
	}

	public void setPermissionEndDate(int mPermissionEndDate) {
		this.mPermissionEndDate = mPermissionEndDate;
	}

	/**
	 * 获取用户PI--用于查询自选股列表信息
	 * 
	 * @return
	 */
	public String getPI() {
		return mPI;
	}

	public void setPI(String mPI) {
		this.mPI = mPI;
	}

	@Override
	public String toString() {
		return "User [mUsrName=" + mUsrName + ", mUsrPswd=" + mUsrPswd
				+ ", mCookie=" + mCookie + ", mLID=" + mLID
				+ ", mPermissionStartDate=" + mPermissionStartDate
				+ ", mPermissionEndDate=" + mPermissionEndDate + ", mPI=" + mPI
				+ "]";
	}

}

/*
 * Holds the fields of a login reply: a result byte, an id, a validity start and end stored as
 * ints, and a permission byte. Each field has a getter and a setter that store values without any
 * checks.
 */
package com.elveza.android.trust.network.bean;

public class Package351
{
	private byte mLoginResult;
	
	private int mLID;
	
	private int mValidStartTime;
	private int mValidEndTime;
	
	private byte mUserPermmision;
	
	public byte getLoginResult()
	{
		return mLoginResult;
	}
	public void setLoginResult(byte mLoginResult)
	{
		this.mLoginResult = mLoginResult;
	}
	public int getLID()
	{
		return mLID;
	}
	public void setLID(int iLID)
	{
		this.mLID = iLID;
	}
	public int getValidStartTime()
	{
		return mValidStartTime;
	}
	public void setValidStartTime(int iValidStartTime)
	{
		this.mValidStartTime = iValidStartTime;
	}
	public int getValidEndTime()
	{
		return mValidEndTime;
	}
	public void setValidEndTime(int iValidEndTime)
	{
		this.mValidEndTime = iValidEndTime;
	}
	public byte getUserPermmision()
	{
		return mUserPermmision;
	}
	public void setUserPermmision(byte iUserPermmision)
	{
		this.mUserPermmision = iUserPermmision;
	}
	@Override
	public String toString()
	{
		// Lists all five fields in declaration order, each under its field name.
		return "Package351 [mLoginResult=" + mLoginResult + ", mLID=" + mLID
				+ ", mValidStartTime=" + mValidStartTime + ", mValidEndTime="
				+ mValidEndTime + ", mUserPermmision=" + mUserPermmision + "]";
	}
	
	
}

/*
 * Plain holder for one "more apps" entry, with string fields set one by one and an optional
 * decoded image. Every field starts null until its setter runs.
 */
package com.elveza.android.trust.network.bean;

import android.graphics.Bitmap;

/**
 * One entry of the "more apps" list: url1 is the download address, url2 the package to launch.
 */
public class PackageMoreApps
{
	private String part;
	private String state;
	private String cTime;
	private String pic;
	private String url1;
	private String url2;
	private String app_tg;
	private String desc;
	/**
	 * The only non-string field; it holds a decoded image kept in memory, separate from the pic
	 * string.
	 */
	private Bitmap img;

	public String getPart()
	{
		return part;
	}
	public void setPart(String part)
	{
		this.part = part;
	}
	public String getState()
	{
		return state;
	}
	public void setState(String state)
	{
		this.state = state;
	}
	/**
	 * Accessor names follow the field names as written, for example getcTime for cTime.
	 */
	public String getcTime()
	{
		return cTime;
	}
	public void setcTime(String cTime)
	{
		this.cTime = cTime;
	}
	public String getPic()
	{
		return pic;
	}
	public void setPic(String pic)
	{
		this.pic = pic;
	}
	public String getUrl1()
	{
		return url1;
	}
	public void setUrl1(String url1)
	{
		this.url1 = url1;
	}
	public String getUrl2()
	{
		return url2;
	}
	public void setUrl2(String url2)
	{
		this.url2 = url2;
	}
	public String getApp_tg()
	{
		return app_tg;
	}
	public void setApp_tg(String app_tg)
	{
		this.app_tg = app_tg;
	}
	public String getDesc()
	{
		return desc;
	}
	public void setDesc(String desc)
	{
		this.desc = desc;
	}
	public Bitmap getImg()
	{
		return img;
	}
	public void setImg(Bitmap img)
	{
		this.img = img;
	}
}

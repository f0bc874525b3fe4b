package com.elveza.android.trust.model;

/**
 * Plain holder for news text fields. It is package-private and has no accessors here.
 */
public class NewsModel {

	/*新闻标题*/
	String newsTitle;
	/*发表日期*/
	String newsDate;
	/*写作日期*/
	String newsWriteDate;
	/*来源*/
	String newsSource;
	/*作者*/
	String newsWriter;
	
	public NewsModel(){
		
	}
}

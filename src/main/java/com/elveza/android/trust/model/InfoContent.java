/*
 * Holds one news article filled through setters: title, body, guidance line, show time, media and
 * author names, source url and image urls.
 */
package com.elveza.android.trust.model;

import java.util.ArrayList;

/**
 * One news article: title, body, the guidance line under the title, and the fields
 * InfoContentHandler reads from an article document.
 */
public class InfoContent {
	private String title;
	private String content;
	private String guidance;
	private String showTime;
	private String mediaName;
	private String authorName;
	private String url;
	/**
	 * The setter stores the caller's list itself, so later changes to that list are seen here.
	 */
	private ArrayList<String> imgUrlList;

	public InfoContent() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGuidance() {
		return guidance;
	}

	public void setGuidance(String guidance) {
		this.guidance = guidance;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Null is stored as given; nothing here replaces it with an empty list.
	 */
	public void setImgUrlList(ArrayList<String> imgUrlList) {
		this.imgUrlList = imgUrlList;
	}
}

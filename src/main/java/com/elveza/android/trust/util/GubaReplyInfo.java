/*
 * Holds one reply's content, author, time and loucent as plain strings. Each field has a getter
 * and a setter that store and return the value as given, null included.
 */
package com.elveza.android.trust.util;

/**
 * 股吧帖子的一条回复：楼层、内容、作者、时间
 */
public class GubaReplyInfo {
	private String content;
	private String author;
	private String time;
	private String loucent;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLoucent() {
		return loucent;
	}

	public void setLoucent(String loucent) {
		this.loucent = loucent;
	}
}

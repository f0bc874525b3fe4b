/*
 * Holds one forum post of a list as ten plain strings, each with a getter and a setter. Every
 * field stays null until its setter runs. No value is parsed or checked on the way in, so any
 * conversion to numbers or dates is left to the code that reads them.
 */
package com.elveza.android.trust.ui.Utils;

/**
 * 股吧帖子列表中的一条帖子
 */
public class GubaArticleInfo {
	private String state;
	private String link;
	private String title;
	private String lastUpdate;
	private String answer;
	private String click;
	private String author;
	private String topicBar;
	private String stockId;
	private String stockName;

	/**
	 * Getters return exactly what the last setter stored, null and empty strings included.
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTopicBar() {
		return topicBar;
	}

	public void setTopicBar(String topicBar) {
		this.topicBar = topicBar;
	}

	public String getStockId() {
		return stockId;
	}

	public void setStockId(String stockId) {
		this.stockId = stockId;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}
}

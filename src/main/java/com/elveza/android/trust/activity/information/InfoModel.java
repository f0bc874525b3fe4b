/*
 * Holds one news list row as filled by setters; FinanceNewsAdapter reads the title, source, show
 * time and code, and uses the clicked flag and the code to decide whether the row is shown as
 * read.
 */
package com.elveza.android.trust.activity.information;

/**
 * One row of the news list: record id, title, source, author, summary, show time and comment id,
 * plus whether the user has opened it.
 */
public class InfoModel {
	/**
	 * Compared by FinanceNewsAdapter.isRead against the read ids stored in the database.
	 */
	private String infoCode;
	private String infoTitle;
	private String infoSource;
	private String infoAuthor;
	private String infoSimTitle;
	private String infoShowTime;
	private String infoCommentId;
	/**
	 * Lets a row show as read at once, before the read ids are reloaded from the database;
	 * FinanceNewsAdapter checks it before the id scan.
	 */
	private boolean clicked = false;

	public InfoModel() {
	}

	public String getInfoCode() {
		return infoCode;
	}

	public void setInfoCode(String infoCode) {
		this.infoCode = infoCode;
	}

	public String getInfoTitle() {
		return infoTitle;
	}

	public void setInfoTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}

	public String getInfoSource() {
		return infoSource;
	}

	public void setInfoSource(String infoSource) {
		this.infoSource = infoSource;
	}

	public void setInfoAuthor(String infoAuthor) {
		this.infoAuthor = infoAuthor;
	}

	public void setInfoSimTitle(String infoSimTitle) {
		this.infoSimTitle = infoSimTitle;
	}

	public String getInfoShowTime() {
		return infoShowTime;
	}

	public void setInfoShowTime(String infoShowTime) {
		this.infoShowTime = infoShowTime;
	}

	public String getInfoCommentId() {
		return infoCommentId;
	}

	public void setInfoCommentId(String infoCommentId) {
		this.infoCommentId = infoCommentId;
	}

	public boolean isClicked() {
		return clicked;
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}
}

package com.elveza.android.trust.bean.product;

/**
 * Paging state of a product list. page, pages and size come from the server reply
 * (NameNotCretain.praseRes2); count is the page size asked for and myPage the number of pages
 * loaded so far, so a refresh asks for count * myPage rows from page 1.
 */
public class CountInfo {
	public int page;
	public int pages;
	public int size;
	public int count = 20;
	public int myPage = 1;
}

/*
 * Finds the first div written exactly as <div class=cls> and returns its text. Nested divs are
 * tracked with a depth counter to find the matching close tag, and the inner markup is then passed
 * to HtmlToStr.htmlToStr2.
 */
package com.elveza.android.trust.util;

/**
 * 从帖子正文页面中取出&lt;div class=xxx&gt;（如biaoti标题、huifu正文）的文字内容
 */
public class GubaListHandler {

	/**
	 * @param html 页面内容
	 * @param cls div的class名
	 * @return 第一个该class的div去掉标签后的文字，没有时返回""
	 */
	public String getContent(String html, String cls) {
		if (html == null) {
			return "";
		}
		String startTag = "<div class=" + cls + ">";
		int start = html.indexOf(startTag);
		if (start < 0) {
			return "";
		}
		start += startTag.length();
		// 跳过嵌套的div，找到与之配对的</div>
		int depth = 1;
		int pos = start;
		while (depth > 0) {
			int open = html.indexOf("<div", pos);
			int close = html.indexOf("</div>", pos);
			if (close < 0) {
				break;
			}
			if (open >= 0 && open < close) {
				depth++;
				// Adding 4 skips "<div", so the next search starts past this opening tag.
				pos = open + 4;
			} else {
				depth--;
				pos = close + 6;
			}
		}
		// With no matching </div>, the rest of the page is taken. Otherwise pos sits just past
		// "</div>", so pos - 6 is where that tag begins.
		int end = depth > 0 ? html.length() : pos - 6;
		return HtmlToStr.htmlToStr2(html.substring(start, end));
	}
}

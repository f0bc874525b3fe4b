/*
 * Picks a post host for a topic code using String.compareTo, which compares character by
 * character, not numerically. Code "300059" has its own host, and codes at or above "aaaaaa" get
 * post.board.example. The rest fall into descending ranges: for example, "600100" lies in
 * ["600070","600200") and gets post5. Shorter strings compare by prefix, so "12" sorts above
 * "100000" and gets post12, while anything below "000620", the empty string included, gets post8.
 * A null code throws at equals.
 */
package com.elveza.android.trust.util;

public class GubaUrlPost {
	public static String getArea(String qitopic_code) {
		String url_post1;
		if (qitopic_code.equals("300059")) {
			url_post1 = "post11.board.example";
		} else if (qitopic_code.compareTo("aaaaaa") >= 0) {
			url_post1 = "post.board.example";
		} else if (qitopic_code.compareTo("601500") >= 0 && qitopic_code.compareTo("aaaaaa") < 0) {
			url_post1 = "post9.board.example";
		} else if (qitopic_code.compareTo("600730") >= 0 && qitopic_code.compareTo("601500") < 0) {
			url_post1 = "post2.board.example";
		} else if (qitopic_code.compareTo("600490") >= 0 && qitopic_code.compareTo("600730") < 0) {
			url_post1 = "post3.board.example";
		} else if (qitopic_code.compareTo("600200") >= 0 && qitopic_code.compareTo("600490") < 0) {
			url_post1 = "post4.board.example";
		} else if (qitopic_code.compareTo("600070") >= 0 && qitopic_code.compareTo("600200") < 0) {
			url_post1 = "post5.board.example";
		} else if (qitopic_code.compareTo("600000") >= 0 && qitopic_code.compareTo("600070") < 0) {
			url_post1 = "post10.board.example";
		} else if (qitopic_code.compareTo("100000") >= 0 && qitopic_code.compareTo("600000") < 0) {
			url_post1 = "post12.board.example";
		} else if (qitopic_code.compareTo("000930") >= 0 && qitopic_code.compareTo("100000") < 0) {
			url_post1 = "post6.board.example";
		} else if (qitopic_code.compareTo("000620") >= 0 && qitopic_code.compareTo("000930") < 0) {
			url_post1 = "post7.board.example";
		} else {
			url_post1 = "post8.board.example";
		}
		return url_post1;
	}

}

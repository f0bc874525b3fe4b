/*
 * Turns the HTML of a reply page into a list of GubaReplyInfo records. The text from the first
 * "<div class=cl>" onward has its louceng, huifu and biaoti divs swapped for plain tokens, is
 * flattened by Html.fromHtml, and is split on the louceng token. Each chunk after the first yields
 * one record with floor text, reply content, author and time.
 */
package com.elveza.android.trust.util;

import android.text.Html;

import java.util.ArrayList;

public class GubaReplyParser {
	private static HttpDownloader httpDownloader = new HttpDownloader();
	
	public static ArrayList<GubaReplyInfo> gubaReplyParser(String content) {
		String temp;
		ArrayList<GubaReplyInfo> arrayList = null;
		// Only a marker found past index 0 counts; otherwise null is returned instead of a list.
		if(content.indexOf("<div class=cl>")>0)
		{
		content = content.substring(content.indexOf("<div class=cl>"));
		content = content.replaceAll("<div class=louceng>", "tempLouceng");
		// The trailing "<" makes the rest of the original tag, id value included, read as an
		// unknown tag that fromHtml drops, so only the token survives.
		content = content.replace("<div class=huifu id=", "tempReply<");
		content = content.replaceAll("<div class=biaoti>", "tempTitle");
		content = content.replace("<img", "<b");
		content = content.replace("<a ","<b ") ;
		String[] memo = Html.fromHtml(content).toString().split("tempLouceng");// 降html标签过滤后，以标示出的条数切割
		
		arrayList = new ArrayList<GubaReplyInfo>();

		for (int x = 1; x < memo.length; x++) {
			temp = memo[x];
			GubaReplyInfo gubaReplyInfo = new GubaReplyInfo();
			// This cut sits outside the try, so a chunk without "tempTitle" throws out of the
			// whole method.
			String loucentStr = temp.substring(0,temp.indexOf("tempTitle"));
			try {
				if (temp.indexOf("tempReply") > 0) {
					String contentStr = temp.substring(temp.indexOf("tempReply"),
							temp.lastIndexOf("作者："));
					// 9 is the length of "tempReply", so the token itself is dropped from the
					// content.
					contentStr = contentStr.substring(9);// 截取发表内容
					gubaReplyInfo.setContent(contentStr);
				} else {
					gubaReplyInfo.setContent("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				gubaReplyInfo.setContent("");
			}

			// Author spans from the last "作者：" up to the last "发表时间："; time spans from that label
			// to the chunk end, with both labels kept in the stored text.
			if (temp.contains("作者") && temp.contains("发表时间")) {
				String authorStr = temp.substring(
						temp.lastIndexOf("作者："),
						temp.lastIndexOf("发表时间："));// 截取作者信息
				String timeStr = temp.substring(temp.lastIndexOf("发表时间："));//截取时间
				gubaReplyInfo.setAuthor(authorStr);
				gubaReplyInfo.setTime(timeStr);
			} else {
				gubaReplyInfo.setAuthor("匿名");
				gubaReplyInfo.setTime("未知时间");
			}
			
			gubaReplyInfo.setLoucent(loucentStr);
			arrayList.add(gubaReplyInfo);
		}
		}
		return arrayList;
	}

}

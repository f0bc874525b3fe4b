/*
 * Static helpers that strip markup from HTML fragments. htmlToStr drops everything between '<' and
 * '>'. htmlToStr2 does the same on trimmed input, but turns some line-break tags into newlines and
 * then decodes entities through filterEntities. splitAndFilterString works by regular expressions,
 * and filterEntities decodes a fixed set of named entities.
 */
package com.elveza.android.trust.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlToStr {
	//去除html标签
	public static String htmlToStr(String s) {
		  String outStr="";
		  boolean flag = true;
		  if (s == null) {
		   return null;
		  } 
		  char [] ch = s.toCharArray();
		  // Example: "a<b>c</b>" gives "ac"; a '<' with no closing '>' drops the rest of the
		  // input.
		  for(int i=0,k=ch.length;i<k;++i){ 
			  if (ch[i] == '<') {
				  flag=false;
			   } else if (ch[i] == '>') {
			    flag = true;
			   } else if (flag == true) {
				   outStr+=ch[i];
			   } 
		  }
		  return outStr.toString(); 
	 }
	
	public static String htmlToStr2(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer outStr=new StringBuffer();
		StringBuffer result=new StringBuffer();
		boolean flag = true;
		boolean tagFlag = false;
		char [] ch = s.trim().toCharArray();
		int k = ch.length;
		StringBuffer bTemp = new StringBuffer();
		for (int i = 0; i < k; ++i) {

			// 防止大数据导致OOM
			if (Runtime.getRuntime().freeMemory() / 1024 < 30) {
				// This early return skips entity decoding and yields only the text gathered so
				// far.
				return new String(outStr);
			}

			if (ch[i] == '<') {
				tagFlag = true;
				bTemp.append(ch[i]);
				flag = false;
			} else if (ch[i] == '>') {
				tagFlag = false;
				bTemp.append(ch[i]);
				// bTemp holds the whole tag text, brackets included, and matching is exact, so
				// "<BR>" or "<br/>" adds no newline.
				if (bTemp.toString().equals("</p>")
						|| bTemp.toString().equals("<br>")
						|| bTemp.toString().equals("</br>")) {
					outStr.append("\n");
				}
				bTemp.delete(0, bTemp.length());
				flag = true;
			} else {
				if (tagFlag == true) {
					bTemp.append(ch[i]);
				}
				if (flag == true) {
					outStr.append(ch[i]);
				}
			}
		}
		result.append(filterEntities(new String(outStr)));
		return result.toString();
	}
	
	/*
	 * 处理形如<P*>,<SPAN>,<*>
	 */
	public static String splitAndFilterString(String input) {
		input = input.replaceAll("</P>", "\n");
		input = input.replace("</SPAN>", "");
		// Removes tags named by letters plus an optional digit 1-9, such as "<P class=x>" or
		// "<h1>"; the optional '?' also covers "<?xml ...>".
		input = input.replaceAll("<[?]?[a-zA-Z]+[1-9]?[^><]*>", "");
		input = input.replaceAll("</[?]?[a-zA-Z]+[1-9]?[^><]*>", "");
		input = input.replaceAll("&nbsp;", " ");
		return input;
	}
	
	//过滤转义字符串，对Unicode的部分未处理
	public static String filterEntities(String src) {
		// &amp; is decoded first, so "&amp;lt;" ends up as "<".
		src=src.replace("&amp;", "&");
		src=src.replace("&amp;", "&");
		src=src.replace("&lt;", "<");
		src=src.replace("&gt;", ">");
		src=src.replace("&rdquo;", "”");
		src=src.replace("&ldquo;", "“");
		src=src.replace("&middot;", "·");
		src=src.replace("&hellip;", "…");
		src=src.replace("&mdash;", "—");
		src=src.replace("&rdquo;", "”");
		src=src.replace("&lsquo;", "‘");
		src=src.replace("&rsquo;", "’");
		src=src.replace("&nbsp;", " ");
		StringBuffer sb = new StringBuffer();
		int pos1 = 0;
		// The pattern needs a space after the ';', and that space is consumed. So "x&Euml; y"
		// becomes "xËy" after lower-casing, an unlisted "&foo; " becomes "[UNKNOWN] ", and
		// "&foo;y" is left as is.
		Pattern p=Pattern.compile("&[a-zA-Z]*; ");
		Matcher m=p.matcher(src);
		while (m.find(pos1)) {
			int pos2 = m.start();
			sb.append(src.substring(pos1, pos2));
			String entity = m.group();
			entity=entity.toLowerCase();
			if ("&euml; ".equals(entity))
				sb.append('\u00CB');
			else if ("&ocirc; ".equals(entity))
				sb.append('\u00D4');
			else
				sb.append("[UNKNOWN] ");
			pos1 = m.end();
		}
		sb.append(src.substring(pos1));
		return sb.toString();
	}
	
}

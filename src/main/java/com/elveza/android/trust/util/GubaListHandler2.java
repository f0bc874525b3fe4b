/*
 * A SAX handler that turns a list XML string into GubaArticleInfo objects. getList resets the
 * state and runs the parser with this object as its content handler. startElement begins a new
 * item at each article, characters gathers text, and endElement stores the trimmed text in the
 * field named by the tag, then adds the item when its article closes. The total count lives in a
 * static field, so all instances share it and it reflects the last parse.
 */
package com.elveza.android.trust.util;

import com.elveza.android.trust.ui.Utils.GubaArticleInfo;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析股吧帖子列表XML：
 * &lt;guba&gt;&lt;count&gt;总帖数&lt;/count&gt;&lt;article&gt;&lt;state/&gt;&lt;link/&gt;&lt;title/&gt;&lt;lastUpdate/&gt;
 * &lt;answer/&gt;&lt;click/&gt;&lt;author/&gt;&lt;topicBar/&gt;&lt;stockId/&gt;&lt;stockName/&gt;&lt;/article&gt;...&lt;/guba&gt;
 */
public class GubaListHandler2 extends DefaultHandler {

	/** 最近一次解析得到的总帖数 */
	private static int count = 0;
	private ArrayList<GubaArticleInfo> list;
	private GubaArticleInfo info;
	private StringBuilder text = new StringBuilder();

	public static int getCount() {
		return count;
	}

	public ArrayList<GubaArticleInfo> getList(String content) {
		list = new ArrayList<GubaArticleInfo>();
		// The count is reset first, so a document without a count element leaves 0.
		count = 0;
		try {
			XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			reader.setContentHandler(this);
			// Leading whitespace is trimmed because the XML declaration must come first. If
			// parsing fails partway, the articles completed before the error are still returned.
			reader.parse(new InputSource(new StringReader(content.trim())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Text is cleared at each start tag, so a parent's text before a child is not added to the
		// child's value.
		text.setLength(0);
		if (qName.equals("article")) {
			info = new GubaArticleInfo();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		text.setLength(0);
		if (qName.equals("count")) {
			// A non-numeric count throws NumberFormatException. It leaves the parser, ends the
			// parse, and is caught in getList.
			count = Integer.parseInt(value);
		} else if (qName.equals("article")) {
			list.add(info);
			info = null;
		} else if (info != null) {
			if (qName.equals("state")) {
				info.setState(value);
			} else if (qName.equals("link")) {
				info.setLink(value);
			} else if (qName.equals("title")) {
				info.setTitle(value);
			} else if (qName.equals("lastUpdate")) {
				info.setLastUpdate(value);
			} else if (qName.equals("answer")) {
				info.setAnswer(value);
			} else if (qName.equals("click")) {
				info.setClick(value);
			} else if (qName.equals("author")) {
				info.setAuthor(value);
			} else if (qName.equals("topicBar")) {
				info.setTopicBar(value);
			} else if (qName.equals("stockId")) {
				info.setStockId(value);
			} else if (qName.equals("stockName")) {
				info.setStockName(value);
			}
		}
	}
}

/*
 * SAX handler that turns each element named by the item name into a HashMap from child tag name to
 * text. getList(content, itemName) stores the item name in a static field, parses the string with
 * a fresh handler instance, and reads the static list that startDocument resets. Because the list
 * and item name are static, all instances share them, and overlapping parses would overwrite each
 * other's results.
 */
package com.elveza.android.trust.util.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlToHashMapListHandler extends DefaultHandler implements
		ContentHandler {

	private HashMap<String, String> map;
	static ArrayList<HashMap<String, String>> hashList;
	StringBuffer linkString = new StringBuffer();
	StringBuffer titleString = new StringBuffer();
	static int count = 0;
	String tagName;
	private static String mItemName;

	public XmlToHashMapListHandler() {

	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Skips chunks that are only newlines and whitespace, so indentation between tags adds
		// nothing.
		if ((new String(ch, start, length).replace("\n", "").trim().equals("")))
			return;
		if (map != null) {
			String text = new String(ch, start, length).replace("\n", "");
			String previous = map.get(tagName);
			// SAX may split one text node into several calls, so pieces are joined: "a" then "b"
			// stores "ab".
			map.put(tagName, previous == null ? text : previous + text);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		String endName = localName.length() > 0 ? localName : name;
		if (map != null && map.containsKey(endName)) {
			// Trims the joined text once the element closes, since single chunks are only stripped
			// of newlines.
			map.put(endName, map.get(endName).trim());
		}
		if (endName.equals(mItemName)) {
			hashList.add(map);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		hashList = new ArrayList<HashMap<String, String>>();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		tagName = localName.length() > 0 ? localName : name;
		if (map != null) {
			// Dropping the old value means a repeated child tag keeps only its latest text instead
			// of appending to the earlier one.
			map.remove(tagName);
		}
		if (tagName.equals(mItemName)) {
			map = new HashMap<String, String>();
		}

	}

	public ArrayList<HashMap<String, String>> getList() {
		return hashList;
	}

	public ArrayList<HashMap<String, String>> getList(String contentString,
			String itemName) {
		ArrayList<HashMap<String, String>> list = null;
		mItemName = itemName;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				// Turns off loading of external entities; a parser that rejects these features
				// keeps its defaults.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception featureError) {
				// 解析器不支持这些特性时保持默认设置
			}
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			XmlToHashMapListHandler listHandler = new XmlToHashMapListHandler();
			xmlreader.setContentHandler(listHandler);
			// With null content no parse runs and null is returned; a parse error also returns
			// null.
			if (contentString != null) {
				xmlreader.parse(new InputSource(new StringReader(contentString)));
				list = listHandler.getList();
			}
		} catch (Exception ee) {
			ee.printStackTrace();
			System.out.println("getList error");
		}
		return list;
	}

	public int getCount() {
		return count;
	}
}

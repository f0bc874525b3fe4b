/*
 * Turns an article XML string into one InfoContent through SAX. getContent builds the parser,
 * replaces external entities with empty input, and runs this handler over the string. startElement
 * records the current tag and starts a fresh InfoContent at each Model. characters sends text to a
 * setter or to a buffer depending on that tag. endElement flushes the content and show-time
 * buffers and attaches the image list when Model ends. Because a new InfoContent is made at each
 * Model, getInfo returns only the last one.
 */
package com.elveza.android.trust.model;

import android.os.Build;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class InfoContentHandler extends DefaultHandler implements ContentHandler {

	private InfoContent info;
	private String tagName;
	private String url;
	/**
	 * Counts how many Model elements have ended.
	 */
	private int count = 1;
	private StringBuffer contentValue = new StringBuffer();
	private StringBuffer timeString = new StringBuffer();
	private ArrayList<String> imgUrlList;
	private long stime;
	private long ftime;
	/**
	 * The SDK level read from Build decides whether tag names come from the local name or the
	 * qualified name.
	 */
	private int version =Integer.parseInt(Build.VERSION.SDK);

	public void startDocument() throws SAXException {
		this.stime = new Date().getTime();
		// A fresh list is made for each parse and is attached to the InfoContent when Model ends.
		this.imgUrlList = new ArrayList<String>();
	}

	public void endDocument() throws SAXException {
		this.ftime = new Date().getTime();
		super.endDocument();
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (tagName.equals("Art_Title")) {
			info.setTitle(new String(ch, start, length));
		}
		else if (tagName.equals("Art_ShowTime")) {
			// Show time and content are appended rather than set, because SAX may deliver one text
			// node in several pieces. They are turned into values in endElement.
			timeString.append(new String(ch, start, length));
			
		}
		else if (tagName.equals("Art_Content")) {
			contentValue.append(new String(ch, start, length));

		}
		else if (tagName.equals("Art_Media_Name")) {
			info.setMediaName(new String(ch, start, length));
		}
		else if (tagName.equals("Art_Author_Name")) {
			info.setAuthorName(new String(ch, start, length));
		}
		else if (tagName.equals("Art_Url")) {
			info.setUrl(new String(ch, start, length));
		}

	}

	public static InfoContent getContent(String downString) {
		InfoContent info = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			// 不加载外部实体
			xmlreader.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			InfoContentHandler contentHandler = new InfoContentHandler();
			xmlreader.setContentHandler(contentHandler);
			xmlreader.parse(new InputSource(new StringReader(downString)));
			// info is assigned only after parse returns, so any parse failure makes this method
			// return null.
			info = contentHandler.getInfo();
		} catch (Exception ee) {
			ee.printStackTrace();
			System.out.println("getContent error");
		}
		return info;
	}

	public void startElement(String uri, String localName,String name, Attributes attributes) throws SAXException {
		// 按系统版本选取标签名
		if (version < 8) {
			tagName = localName;
		}
		if (version >= 8 ) {
			tagName = name;
		}
		if (tagName.equals("Model")) {
			info = new InfoContent();
			 
		} 
    }
		
	public ArrayList<String> getImgUrlList()
	{
		return imgUrlList;
		
	}
	
	
	public void endElement(String uri, String localName, String name) throws SAXException {
		// tagName still holds the element that just ended, because it is cleared to "" at the end
		// of each element.
		if (tagName.equals("Art_Content")) {
			if (contentValue.toString().contains("<script")
					&& contentValue.toString().contains("</script>")) {
				// Cuts out only the first span from "<script" to the end of the first "</script>".
				// For "a<script>x</script>b", start is 1 and end is 10+9=19, which gives "ab".
				int start = contentValue.indexOf("<script");
				int end = contentValue.indexOf("</script>")
						+ "</script>".length();
				info.setContent(new StringBuilder(
						String.valueOf(contentValue.substring(0, start)))
						.append(
								contentValue.substring(end, contentValue
										.length())).toString());
			} else
				info.setContent(contentValue.toString());

		}
		if (tagName.equals("Art_ShowTime")) {

			info.setShowTime(timeString.toString());
			// The buffer is replaced so that a later show time does not append to this one.
			timeString = new StringBuffer();
		}
		// Model is checked against the ending element's own name, because tagName was already
		// cleared when its last child ended.
		if ((version < 8 ? localName : name).equals("Model")) {

			info.setImgUrlList(imgUrlList);
			count++;

		}
		// Clearing the tag means whitespace between elements is not sent to any setter in
		// characters.
		tagName="";

	}
	
	public InfoContent getInfo() {
		return info;
	}

}

/*
 * Saves the app-wide later-stock list as XML in the app's private file later_stock.xml when run.
 * run first builds the whole document in memory with writeXml and then hands the string to
 * WriteXMLToFile. Each list entry is a String array whose elements 0 and 1 become the No and Name
 * children of a Stock element under StockList.
 */
package com.elveza.android.trust.util;

import android.content.Context;
import android.util.Xml;

import com.elveza.android.trust.activity.MyApp;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class GubaWriteToRecent implements Runnable{

	private Context context;
	public GubaWriteToRecent(Context _context)
	{
		context = _context;
	}
	@Override
	public void run() {
		// run ignores the boolean result of the write, so its callers cannot tell whether the file
		// was saved.
		WriteXMLToFile("later_stock.xml", writeXml());
	}
	
	private String writeXml() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// 设置文件格式
			serializer.startDocument("UTF-8", true);
			// 添加数据

			serializer.startTag("", "StockList");

			// The size is read once up front, while the list is fetched again for each element.
			int len = MyApp.getMyApp().getVecLaterStock().size();
			for (int i = 0; i < len; i++) {
				serializer.startTag("", "Stock");

				serializer.startTag("", "No");
 				serializer.text(MyApp.getMyApp().getVecLaterStock().get(i)[0]);
 				serializer.endTag("", "No");
  				
				serializer.startTag("", "Name");
  				serializer.text(MyApp.getMyApp().getVecLaterStock().get(i)[1]);
  				serializer.endTag("", "Name");
  				 
				serializer.endTag("", "Stock");
			}
			
			serializer.endTag("", "StockList");
			// 输出
			serializer.endDocument();
			String temp = writer.toString();
			writer.close();
			return temp;
		} catch (Exception e) {
			// Any serializer failure escapes run as an unchecked exception, and then no file is
			// written.
			throw new RuntimeException(e);
		}
	}
	
	public boolean WriteXMLToFile(String Path, String txt) {
		boolean s = false;
		try {

			// Mode 0 is Context.MODE_PRIVATE, which replaces any existing file rather than
			// appending to it.
			OutputStream out = context.openFileOutput(Path, 0);

			OutputStreamWriter osw = new OutputStreamWriter(out);

			osw.write(txt);
			osw.close();
			out.close();

			s = true;
		} catch (FileNotFoundException e) {
			s = false;
		} catch (IOException e) {
			s = false;
		}
		return s;
	}

}

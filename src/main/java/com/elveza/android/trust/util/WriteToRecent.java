/*
 * Runnable that writes MyApp's later-stock list to later_stock.xml in the app's private files.
 * writeXml builds the XML in memory from the first two elements of each entry. WriteXMLToFile
 * writes that text in mode 0 (private), which replaces any earlier file.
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

public class WriteToRecent implements Runnable
{

    private Context context;

    public WriteToRecent(Context _context)
    {
        context = _context;
    }

    public void run()
    {
        // The boolean from WriteXMLToFile is ignored, while a serializer failure in writeXml
        // surfaces here as a RuntimeException.
        WriteXMLToFile("later_stock.xml", writeXml());

    }

    /**
     * Produces a UTF-8 declaration marked standalone, then a StockList with one Stock per entry.
     * Each Stock holds No from element 0 and Name from element 1; an empty list gives an empty
     * StockList.
     */
    private String writeXml()
    {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try
        {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            // start root
            serializer.startTag("", "StockList");
            // The size is read once, so the list must not shrink while the loop runs, or get(i)
            // fails.
            int len = MyApp.getMyApp().getVecLaterStock().size();

            for (int i = 0; i < len; i++)
            {
                // save a stock
                serializer.startTag("", "Stock");

                // save some fileds
                serializer.startTag("", "No");
                serializer.text(MyApp.getMyApp().getVecLaterStock().get(i)[0]);
                serializer.endTag("", "No");

                serializer.startTag("", "Name");
                serializer.text(MyApp.getMyApp().getVecLaterStock().get(i)[1]);
                serializer.endTag("", "Name");

                serializer.endTag("", "Stock");
            }

            // end root
            serializer.endTag("", "StockList");
            serializer.endDocument();

            String temp = writer.toString();
            writer.close();
            return temp;

        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns false instead of throwing when the file can't be opened or written. true means the
     * text was written and both streams were closed.
     */
    public boolean WriteXMLToFile(String path, String txt)
    {
        try
        {
            OutputStream out = context.openFileOutput(path, 0);
            OutputStreamWriter writer = new OutputStreamWriter(out);

            writer.write(txt);
            writer.close();
            out.close();
            return true;
        }
        catch (FileNotFoundException e)
        {
            return false;
        }
        catch (IOException e)
        {
            return false;
        }
    }

}

/*
 * Saves and loads whole text files by name in the app's private files directory, found through
 * MyApp.getFileStreamPath. save overwrites the file with the string's bytes in the platform
 * default charset and lets errors propagate. readFile decodes the file with the same charset and
 * returns null instead of throwing.
 */
package com.elveza.android.trust.util;

import com.elveza.android.trust.activity.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class TextFileOperation
{
    /**
     * Synchronized on the class, so two saves never write at the same time. The stream is closed
     * in finally even if the write fails.
     */
    public synchronized static void save(String fileName, String data)
        throws Exception
    {
        MyApp myApp = MyApp.getMyApp();

        File file = myApp.getFileStreamPath(fileName);
        FileOutputStream outStream = new FileOutputStream(file);
        try
        {
            outStream.write(data.getBytes());
        }
        finally
        {
            outStream.close();
        }
    }

    /**
     * Reads in 4 KB chunks until read returns -1. A missing or unreadable file prints the stack
     * trace and yields null; an empty file also yields null, through the early return, rather than
     * an empty string.
     */
    public static String readFile(String fileName)
    {
        String resultString = null;

        byte[] data = null;

        MyApp myApp = MyApp.getMyApp();

        File file = myApp.getFileStreamPath(fileName);
        FileInputStream inStream = null;
        try
        {
            inStream = new FileInputStream(file);

            byte[] buffer = new byte[4096];
            ByteArrayOutputStream outstream =
                new ByteArrayOutputStream();
            int len = 0;
            len = inStream.read(buffer);
            if (len == -1)
            {
                // The finally block still closes inStream on this early return.
                return resultString;
            }
            outstream.write(buffer, 0, len);
            while (true)
            {
                len = inStream.read(buffer);
                if (len != -1)
                    outstream.write(buffer, 0, len);
                else
                    break;
            }
            data = outstream.toByteArray();
            outstream.close();
            inStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (inStream != null)
                    inStream.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // read failed (e.g. file missing): report no content
        if (data == null)
        {
            return resultString;
        }
        resultString = new String(data);
        return resultString;
    }

}

package com.elveza.android.trust.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Reads and writes one text file given by its full path.
 */
public class FileOperation
{
    private String fileName;

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    /**
     * The whole file as text, or "" when it is missing or cannot be read.
     */
    public String getContent()
    {
        try
        {
            FileInputStream in = new FileInputStream(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1)
                out.write(buffer, 0, len);
            in.close();
            return out.toString();
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Mode 'o' overwrites the file, any other mode appends to it. Missing directories are made.
     */
    public void Write(String content, char mode)
    {
        try
        {
            File file = new File(fileName);
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file, mode != 'o');
            try
            {
                out.write(content.getBytes());
            }
            finally
            {
                out.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

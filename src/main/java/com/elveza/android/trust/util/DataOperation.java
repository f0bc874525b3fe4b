package com.elveza.android.trust.util;

import java.net.URLEncoder;

public class DataOperation
{
    /**
     * URL-encodes text in the given charset. An unknown charset leaves the text as it is.
     */
    public static String convertSearchContent(String text, String charset)
    {
        try
        {
            return URLEncoder.encode(text, charset);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return text;
        }
    }
}

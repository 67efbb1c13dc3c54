package com.melsarex.blitfeedback.androidutils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class AndroidSystemTools
{
    /**
     * The file path behind a picked Uri: the path of a "file" Uri, or the DATA column a content
     * provider gives for a "content" Uri. Returns null when there is no such path.
     */
    public static String getPath(Context context, Uri uri)
    {
        if ("file".equalsIgnoreCase(uri.getScheme()))
        {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme()))
        {
            Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
            if (cursor != null)
            {
                try
                {
                    if (cursor.moveToFirst())
                    {
                        return cursor.getString(0);
                    }
                }
                finally
                {
                    cursor.close();
                }
            }
        }
        return null;
    }
}

/*
 * Offers one static helper whose empty body makes every call a no-op.
 */
package com.melsarex.blitfeedback.androidutils;

import android.content.Context;

public class AndroidNetTools
{
    public static void sendFileToServer(Context context, String filepath, String toUrl)
    {
    }
}

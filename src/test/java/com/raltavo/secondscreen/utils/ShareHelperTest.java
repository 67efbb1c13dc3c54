/*
 * Checks that shareLineups starts a chooser around an ACTION_SEND intent. Its text names both
 * teams, and its stream points at a non-empty file in a Screenshots directory.
 */
package com.raltavo.secondscreen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    @Test
    public void lineupsAreSavedAsScreenshotAndOfferedToShare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareHelper.shareLineups(activity, "Home", "Away");

        // The first activity the share started; the chooser carries the send intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Line-ups Home - Away. Shared from SecondScreen for Android: http://link.example/app",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // The test reads the stream Uri's path as a local file path.
        File screenshot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("Screenshots", screenshot.getParentFile().getName());
        assertTrue(screenshot.length() > 0);
    }
}

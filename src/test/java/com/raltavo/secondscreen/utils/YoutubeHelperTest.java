/*
 * Checks YoutubeHelper.openYoutubeAppFromUrl before and after an app with package
 * com.google.android.youtube is registered for https VIEW intents. In the first case the started
 * intent has no package; in the second it targets that package and carries force_fullscreen.
 */
package com.raltavo.secondscreen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YoutubeHelperTest {
    private static final String URL = "https://www.youtube.com/watch?v=abc";

    @Test
    public void videoOpensInTheYoutubeAppElseInTheBrowser() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        YoutubeHelper.openYoutubeAppFromUrl(activity, URL, true);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(URL, browser.getDataString());
        // With no package set, the system picks any matching handler, such as a browser.
        assertNull(browser.getPackage());

        ComponentName youtube = new ComponentName("com.google.android.youtube", "Player");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // Registers the activity and a filter for VIEW, DEFAULT and https, so the URL now resolves
        // to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(youtube);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(youtube, filter);
        YoutubeHelper.openYoutubeAppFromUrl(activity, URL, true);
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.youtube", app.getPackage());
        assertEquals(URL, app.getDataString());
        assertTrue(app.getBooleanExtra("force_fullscreen", false));
    }
}

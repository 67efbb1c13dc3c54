/*
 * Drives the full-screen video screen through Robolectric's video shadow: which raw clip it loads
 * for the default locale, that it closes when the clip completes, and how its error listener
 * answers repeated failures. One test changes the JVM-wide default locale, so the field keeps the
 * locale seen at construction and tearDown restores it after every test.
 */
package com.raltavo.secondscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FullscreenVideoActivityTest {
	private final Locale mLocale = Locale.getDefault();

	@After
	public void tearDown() {
		Locale.setDefault(mLocale);
	}

	@Test
	public void playsTheLocaleClipAndClosesWhenItEnds() throws Exception {
		Locale.setDefault(new Locale("es"));
		FullscreenVideoActivity activity = Robolectric.setupActivity(FullscreenVideoActivity.class);
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView_inAppVideo));
		// The expected URI is built from the package name and the raw id of the Spanish clip, so a
		// Spanish default locale must select that clip.
		assertEquals("android.resource://com.raltavo.secondscreen/" + R.raw.ad_farcistool_es, video.getVideoURIString());
		// read() returns -1 on an empty stream, so a result of 0 or more proves the clip resource
		// holds data.
		assertTrue(activity.getResources().openRawResource(R.raw.ad_farcistool_es).read() >= 0);

		// A null player is passed because the listener is only checked for how it reacts, not for
		// what it does with the player.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFailedClipIsReplayedOnceThenGivenUp() {
		FullscreenVideoActivity activity = Robolectric.setupActivity(FullscreenVideoActivity.class);
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView_inAppVideo));
		// In MediaPlayer's contract, true means the error was handled; false on the second
		// identical error leaves it unhandled.
		assertTrue(video.getOnErrorListener().onError(null, 1, 0));
		assertFalse(video.getOnErrorListener().onError(null, 1, 0));
	}
}

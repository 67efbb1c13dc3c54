/*
 * Checks two screens under Robolectric. After a click on start and one second of main-looper time,
 * TestActivity's stat_value_1 view grows from 30 dp wide to a 45 dp square. DoNothingActivity is
 * already finishing right after create.
 */
package com.raltavo.secondscreen.target.Preproduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.utils.SystemUtils;
import com.raltavo.secondscreen.view.DoNothingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Test
	public void startButtonGrowsTheSquareFrom30To45dp() {
		TestActivity activity = Robolectric.setupActivity(TestActivity.class);
		View square = activity.findViewById(R.id.stat_value_1);
		// Both sides go through dpToPixel and the same int cast, so the comparison holds at any
		// screen density.
		assertEquals((int) SystemUtils.dpToPixel(30, activity), square.getLayoutParams().width);

		activity.findViewById(R.id.startBtn).performClick();
		// Moves the main looper's clock by one second so work posted with a delay up to that can
		// run before the size is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		int size = (int) SystemUtils.dpToPixel(45, activity);
		assertEquals(size, square.getLayoutParams().width);
		assertEquals(size, square.getLayoutParams().height);
	}

	@Test
	public void doNothingActivityFinishesAtOnce() {
		assertTrue(Robolectric.buildActivity(DoNothingActivity.class).create().get().isFinishing());
	}
}

/*
 * Clicks the tracking popover's toggles one by one and appends each change the listener reports as
 * the title, distance, speed, trajectory and selected flags. It then compares the whole record
 * with the expected sequence.
 */
package com.raltavo.secondscreen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ToggleButton;

import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.data.PlayerLineup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tracking popover's toggles: details turn the name on, the name off clears them, show off disables them. */
@RunWith(RobolectricTestRunner.class)
public class VirtualArenaTrackingStatsPopoverTest {

	@Test
	public void togglesFollowTheNameAndShowRules() {
		VirtualArenaTrackingStatsPopover popover = new VirtualArenaTrackingStatsPopover(RuntimeEnvironment.getApplication(), null);
		final StringBuilder reported = new StringBuilder();
		popover.setPopoverChangesListener((player, team, home, title, distance, speed, trajectory, selected) ->
				reported.append(String.format("%b %b %b %b %b|", title, distance, speed, trajectory, selected)));
		popover.setConfig((PlayerLineup) null, true, "9. Player", false, false, false, false, true);

		popover.findViewById(R.id.toggle_distance).performClick();
		assertEquals(true, ((ToggleButton) popover.findViewById(R.id.toggle_name)).isChecked());
		popover.findViewById(R.id.toggle_trace).performClick();
		popover.findViewById(R.id.toggle_name).performClick();
		assertFalse(((ToggleButton) popover.findViewById(R.id.toggle_distance)).isChecked());
		popover.findViewById(R.id.toggle_show).performClick();
		assertFalse(popover.findViewById(R.id.toggle_velocity).isEnabled());

		// There are four reports for four clicks. Distance on also turns title on; trace adds
		// trajectory; name off clears title, distance and trajectory; show off clears selected.
		assertEquals("true true false false true|true true false true true|false false false false true|false false false false false|",
				reported.toString());
		// Show off disables the toggles but leaves the trace toggle visible.
		assertEquals(View.VISIBLE, popover.findViewById(R.id.toggle_trace).getVisibility());
	}
}

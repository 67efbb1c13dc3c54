/*
 * For each formation from FORMATION_442 to FORMATION_3412, fills the line data from
 * SecondScreenLib, converts it into positions and checks the result. The per-line counts must
 * match the formation's name with a one-player goalkeeper line in front. Every player's x must
 * equal its line's linesY value, lines must increase from the goalkeeper forward, and players are
 * numbered 1 to 11. A second test checks that loadImageFromByteBuffer decodes a PNG preceded by
 * zero bytes.
 */
package com.raltavo.secondscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.raltavo.secondscreen.utils.MutableInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/** The native library's formation data, asked for and read as FieldFragment.fillLineupPositions does. */
@RunWith(RobolectricTestRunner.class)
public class SecondScreenLibTest {

	@Test
	public void everyFormationPlacesItsElevenPlayersLineByLine() {
		// The loop assumes the formation constants are contiguous integers from FORMATION_442 to
		// FORMATION_3412.
		for (int formation = SecondScreenLib.FORMATION_442; formation <= SecondScreenLib.FORMATION_3412; formation++) {
			MutableInteger numLines = new MutableInteger(0);
			ArrayList<Float> linesY = new ArrayList<Float>();
			ArrayList<Integer> numPlayersPerLine = new ArrayList<Integer>();
			ArrayList<ArrayList<Integer>> playersPerLine = new ArrayList<ArrayList<Integer>>();
			// Six empty per-line lists are supplied up front for fillFormationData to fill.
			for (int i = 0; i < 6; i++) {
				playersPerLine.add(new ArrayList<Integer>());
			}
			ArrayList<PointF> positions = new ArrayList<PointF>();
			SecondScreenLib.fillFormationData(formation, numLines, linesY, numPlayersPerLine, playersPerLine);
			SecondScreenLib.setLineupPosition(positions, numLines.getValue(), linesY, numPlayersPerLine, playersPerLine);

			// the goalkeeper's line, then the lines the formation's name counts, e.g. 4-1-2-1-2
			String name = SecondScreenLib.getFormationString(RuntimeEnvironment.getApplication(), formation);
			// Stripping brackets and spaces and turning commas into dashes makes [1, 4, 4, 2] read
			// "1-4-4-2", which a 4-4-2 name prefixed with "1-" must equal.
			assertEquals(name, "1-" + name, numPlayersPerLine.toString().replaceAll("[\\[\\] ]", "").replace(',', '-'));
			assertEquals(name, numPlayersPerLine.size(), numLines.getValue());
			// Places run from 1 to 11, so positions.get(11) needs at least twelve entries.
			assertTrue(name, positions.size() >= 12);
			for (int line = 0; line < numLines.getValue(); line++) {
				for (int place : playersPerLine.get(line)) {
					PointF position = positions.get(place);
					// A delta of 0 requires exact equality, and the later check requires each
					// line's value to be strictly greater than the one before it.
					assertEquals(name, linesY.get(line), position.x, 0);
					assertTrue(name, position.x > 0 && position.x <= 5000 && Math.abs(position.y) < 3000);
					assertTrue(name, line == 0 || linesY.get(line) > linesY.get(line - 1));
				}
			}
			// Numbering starts at 1 with the goalkeeper and ends at 11 with the last player of the
			// last line.
			assertEquals(name, 1, (int) playersPerLine.get(0).get(0));
			assertEquals(name, 11, (int) playersPerLine.get(numLines.getValue() - 1).get(numPlayersPerLine.get(numLines.getValue() - 1) - 1));
		}
	}

	@Test
	public void anImageAfterLeadingZeroBytesIsDecoded() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Four zero bytes come before the PNG data, so a width of 3 shows the loader found the
		// image past them.
		png.write(new byte[4], 0, 4);
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Bitmap image = new SecondScreenLib.SecondScreenInterface(RuntimeEnvironment.getApplication()).loadImageFromByteBuffer(ByteBuffer.wrap(png.toByteArray()));
		assertEquals(3, image.getWidth());
	}
}

/*
 * Draws a red ColorDrawable into a 40 by 20 bitmap through CircleImageView.draw and checks which
 * pixels came out red.
 */
package com.raltavo.secondscreen.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics, so the canvas writes real pixels that getPixel can read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleImageViewTest {

    @Test
    public void imageIsDrawnInsideTheCircleOnly() {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        CircleImageView.draw(new Canvas(bitmap), new ColorDrawable(Color.RED), 40, 20);

        assertEquals(Color.RED, bitmap.getPixel(20, 10));
        // (20,1) lies 9 px above the centre row at y=10, within the 10 px radius.
        assertEquals(Color.RED, bitmap.getPixel(20, 1));
        // The circle's radius is half the smaller side: the corners and the sides stay empty.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
        // (5,10) lies 15 px left of the centre column at x=20, beyond the radius.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(5, 10));
    }
}

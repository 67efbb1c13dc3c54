/*
 * Checks image views whose height follows the image: each gets a 40x10 bitmap, is measured at an
 * exact width with an unspecified height, and its measured height is compared with width × 10 /
 * 40.
 */
package com.raltavo.secondscreen.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicImageViewTest {

    private static int heightAtWidth(ImageView view, int width) {
        view.setImageBitmap(Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    @Test
    public void heightFollowsTheImageAspectRatio() {
        // 200 × 10 / 40 = 50 here, and the rotated view at 100 px wide gives 100 × 10 / 40 = 25.
        assertEquals(50, heightAtWidth(new DynamicImageView(RuntimeEnvironment.getApplication()), 200));
        // The rotated card images are loaded images sized the same way.
        assertEquals(25, heightAtWidth(new RotatedAsyncImageView(RuntimeEnvironment.getApplication()), 100));
    }
}

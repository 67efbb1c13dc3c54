/*
 * A frame that rotates around the X axis and shrinks according to where its vertical centre falls
 * within a list of a given height.
 */
package com.raltavo.secondscreen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TiltableLayout extends FrameLayout {

    private static final double ANGLE = 70;
    private static final double D_ANGLE = 2 * ANGLE;
    private static final double ANGLE_SCALE_CORRECTION = 40;

    public TiltableLayout(Context context) {
        super(context);
    }

    public TiltableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TiltableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Counts needed scaling and rotation for items in the list of height listHeight.
     * @param listHeight height of total list of elements.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void tilt(double listHeight) {
        double y = (double) getTop();

        double yCenter =  y + (double) getHeight() / 2;

        // The centre maps linearly onto 70 through -70 degrees; for listHeight 1000, a centre at 0
        // gives 70, at 500 gives 0, and at 1000 gives -70. listHeight must not be zero.
        double rotationX = yCenter * D_ANGLE / listHeight;
        rotationX = ANGLE - rotationX;
        setRotationX((float) rotationX);

        // The rotation is scaled into plus or minus 40 degrees before the cosine, so scale is 1 in
        // the middle and cos(40°) ≈ 0.766 at either end.
        double distort = rotationX * ANGLE_SCALE_CORRECTION / ANGLE;
        double distortedCos = Math.cos(Math.toRadians(distort));
        setScaleX((float) distortedCos);
        setScaleY((float) distortedCos);
    }
}

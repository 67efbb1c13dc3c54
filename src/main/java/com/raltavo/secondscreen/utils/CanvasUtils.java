/*
 * Static helpers for drawing straight lines and bowed quadratic curves on an Android Canvas, plus
 * two point-to-line geometry tests. The drawLine overloads write color and alpha into the caller's
 * Paint, using opaque white when none are given. The Paint keeps those settings for later draws.
 */
package com.raltavo.secondscreen.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

public class CanvasUtils {
	
	/**
	 * Range accepted by Paint.setAlpha, from fully transparent to fully opaque.
	 */
	public static class Alpha {
		public static final int MIN = 0;
		public static final int MAX = 255;
	}
	
	/**
	 * Bows the curve by placing the quadratic control point at the midpoint, pushed sideways by
	 * factor times the segment length. From (0,0) to (10,0) with factor 0.5: angle 0, distance 5,
	 * control point (5,-5), which bulges upward on a y-down canvas. Factor 0 gives a straight
	 * line, and a negative factor bows the other way.
	 */
	public static void drawCurve(Canvas canvas, float x1, float y1, float x2, float y2, float factor, Paint paint ){
			Path path = new Path();
			path.moveTo( x1, y1 );
			float deltaY = y2 - y1;
			float deltaX = x2 - x1;
			double angle = Math.atan2( deltaY, deltaX );
			double distance = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2)) * factor;
			float tempX = (float) (((x2 + x1)/2) + distance * Math.sin( angle ));
			float tempY = (float) (((y2 + y1)/2) - distance * Math.cos( angle ));
			path.quadTo( tempX , tempY, x2, y2 );
			canvas.drawPath( path, paint );
	}
	
	public static void drawCurve(Canvas canvas, PointF mFrom, PointF mTo, float factor, Paint paint) {
		drawCurve(canvas, mFrom.x, mFrom.y, mTo.x, mTo.y,factor, paint);
	}

	public static void drawArrow(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint) {
		canvas.drawLine(x1, y1, x2, y2, paint);
	}
	
	public static void drawLine(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint, int color, int alpha) {
		// Alpha is set after the color because setColor also replaces the alpha with the color's
		// own.
		paint.setColor(color);
		paint.setAlpha(alpha);
		canvas.drawLine(x1, y1, x2, y2, paint);
	}
	
	public static void drawLine(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint) {
		drawLine(canvas, x1, y1, x2, y2, paint, Color.WHITE, Alpha.MAX);
	}

	public static void drawLine(Canvas canvas, PointF mFrom, PointF mTo, Paint paint) {
		drawLine(canvas, mFrom.x, mFrom.y, mTo.x, mTo.y, paint);
	}
	
	public static void drawLine(Canvas canvas, PointF mFrom, PointF mTo, Paint paint, int color, int alpha) {
		drawLine(canvas, mFrom.x, mFrom.y, mTo.x, mTo.y, paint, color, alpha);
	}
	
	public static double pointToLineDistance(PointF A, PointF B, PointF P) {
	    // The cross product of AB and AP divided by the length of AB gives the distance to the
	    // infinite line through A and B. For A(0,0), B(4,0), P(1,3): |1*0 - 3*4| / 4 = 3. When A
	    // equals B both parts are zero and the result is NaN.
	    double normalLength = Math.sqrt((B.x-A.x)*(B.x-A.x)+(B.y-A.y)*(B.y-A.y));
	    return Math.abs((P.x-A.x)*(B.y-A.y)-(P.y-A.y)*(B.x-A.x))/normalLength;
	}
	
	public static boolean isPointInBounds(PointF fromPoint, PointF toPoint, PointF p) {
		float xMin = Math.min(fromPoint.x, toPoint.x);
		float xMax = Math.max(fromPoint.x, toPoint.x);
		float yMin = Math.min(fromPoint.y, toPoint.y);
		float yMax = Math.max(fromPoint.y, toPoint.y);
		// True when either coordinate alone falls within the span of the two points; both range
		// ends count as inside.
		if ((p.x >= xMin && p.x <= xMax) || (p.y >= yMin && p.y <= yMax)) {
			return true;
		}
		return false;
	}

}

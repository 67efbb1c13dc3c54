/*
 * Draws a radar chart: concentric reference polygons, spokes from the chart centre, one label per
 * vertex, and one filled shape per data series. Values, labels and colours come from a data
 * provider, and layout choices come from a style provider; both must be set and give at least
 * three vertices. updateData runs on every size change and on notifyDataUpdated. It turns the
 * providers' answers into cached paths and points, and onDraw only replays them. Setting a
 * provider does not recompute anything by itself.
 */
package com.raltavo.secondscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.raltavo.secondscreen.R;

import java.util.ArrayList;

public class RadarChartView extends View{
	private static final String DEBUG_TAG = "RadarChartView";
	
	private RadarChartDataProvider mDataProvider;
	private RadarChartStyleProvider mStyleProvider;
	/**
	 * Centre of the view; label positions are placed around it.
	 */
	private PointF mCenter;
	/**
	 * The view centre shifted by the style offsets; rings, spokes and data shapes are placed
	 * around it.
	 */
	private PointF mChartCenter;
	private float mChartRadius;
	/**
	 * The value drawn on the outermost ring; a value v lands at radius v / mMaxAxisValue *
	 * mChartRadius.
	 */
	private float mMaxAxisValue;
	
	private ArrayList<Path> mPolygonPaths;
	/**
	 * Outer-ring vertices; each is the end point of a spoke drawn from mChartCenter.
	 */
	private ArrayList<PointF> mAxisLines;
	private ArrayList<PointF> mLabelPositions;
	private ArrayList<Path> mDataAreaPaths;	
	
	private Paint mLinesPaint;
	private Paint mLabelsPaint;
	private Paint mAreaPaint;
	
	private float mLabelsTextSize;
	
	public interface RadarChartDataProvider {
		int getVerticesCount();
		int getAreasCount();
		String getLabel(int vertex);
		float getValue(int area, int vertex);
	}
	
	public interface RadarChartStyleProvider {
		
		
		int getAreaColor(int area);
		float getXOffset();
		float getYOffset();	
		float getChartRotation();
		boolean overwriteLabelOffset();	
		int getLabelOffset();		
		int getLabelMargin();
		boolean useFixedIntervalValue();
		float getVerticesInterval();
		int getNumberIntervals();
		boolean isBoldLabel(int index);
	}

	
	public RadarChartView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Class constructor.
	 * @param context	App context.
	 * @param attrs		View XML attributes.
	 */
	public RadarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Class constructor.
	 * @param context		App context.
	 * @param attrs			View XML attributes.
	 * @param defStyle		Default style attribute.
	 */
	public RadarChartView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    init();
	}
	
	private void init() {
		mLinesPaint = new Paint();
		mLinesPaint.setAntiAlias(true);
		mLinesPaint.setStyle(Paint.Style.STROKE);
		mLinesPaint.setColor(getContext().getResources().getColor(R.color.grey_dark));

		mLabelsTextSize = dpToPixel(10);
		
		mLabelsPaint = new Paint();
		mLabelsPaint.setAntiAlias(true);
		mLabelsPaint.setColor(getContext().getResources().getColor(R.color.grey_dark));
		mLabelsPaint.setTextSize(mLabelsTextSize);
		mLabelsPaint.setTextAlign(Paint.Align.CENTER);
		
		mAreaPaint = new Paint();
		mAreaPaint.setAntiAlias(true);
		mAreaPaint.setStyle(Paint.Style.FILL);

		mPolygonPaths = new ArrayList<Path>();
		mAxisLines = new ArrayList<PointF>();
		mDataAreaPaths = new ArrayList<Path>();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mDataProvider == null ||
				mStyleProvider == null ||
				mDataProvider.getVerticesCount() < 3) return;
		
		for(Path path:mPolygonPaths) {
			canvas.drawPath(path, mLinesPaint);
		}
		
		for(PointF point:mAxisLines) {
			canvas.drawLine(mChartCenter.x, mChartCenter.y, point.x, point.y, mLinesPaint);
		}
		
		for(int i = 0; i < mDataProvider.getVerticesCount(); i++) {
			PointF labelPosition = mLabelPositions.get(i);
			// The typeface is set again for every label because the shared paint would otherwise
			// keep the bold setting from the previous label.
			if(mStyleProvider.isBoldLabel(i)){
				mLabelsPaint.setTypeface(Typeface.DEFAULT_BOLD);
			}else{
				mLabelsPaint.setTypeface(Typeface.DEFAULT);
			}
			canvas.drawText(mDataProvider.getLabel(i), labelPosition.x, labelPosition.y, mLabelsPaint);
		}

		for(int i=0; i < mDataProvider.getAreasCount(); i++) {			
			mAreaPaint.setColor(mStyleProvider.getAreaColor(i));
			canvas.drawPath(mDataAreaPaths.get(i), mAreaPaint);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateData();		
	}
	
	//angle in radians
	private ArrayList<PointF> createRegularPolygonPointList(float x0, float y0, float radius, int numberOfVertices, float angle) {
		
		ArrayList<PointF> pointsList = new ArrayList<PointF>(); 
		for(int i=0; i < numberOfVertices; i++) {
			PointF point = new PointF(
					(float) (x0 + radius * Math.cos(2 * Math.PI * i / numberOfVertices + angle)),
					(float) (y0 + radius * Math.sin(2 * Math.PI * i / numberOfVertices + angle))
					);
			pointsList.add(point);
		}
		
		return pointsList;
	}
	
	/**
	 * Gives the same vertices as createRegularPolygonPointList, joined in order, with a final line
	 * back to the first vertex to close the outline.
	 */
	private Path createRegularPolygonPath(float x0, float y0, float radius, int numberOfVertices, float angle) {
		
		Path polygonPath = new Path();
		float firstXPoint = (float) (x0 + radius * Math.cos(angle));
		float firstYPoint = (float) (y0 + radius * Math.sin(angle));
		
		polygonPath.moveTo(firstXPoint, firstYPoint);
		
		for(int i=1; i < numberOfVertices; i++) {	
			
			float x = (float) (x0 + radius * Math.cos(2 * Math.PI * i / numberOfVertices + angle));
			float y = (float) (y0 + radius * Math.sin(2 * Math.PI * i / numberOfVertices + angle));
			
			polygonPath.lineTo(x, y);
		}
		
		polygonPath.lineTo(firstXPoint, firstYPoint);
		
		return polygonPath;
	}
	
	private void updateData() {
		if (mDataProvider == null ||
				mStyleProvider == null ||
				mDataProvider.getVerticesCount() < 3) return;
		
		float width = getWidth();
		float height = getHeight();		
		
		mCenter = new PointF(width/2, height/2);
		mChartCenter = new PointF(mCenter.x + mStyleProvider.getXOffset(), mCenter.y + mStyleProvider.getYOffset());		
		// Starts from half of the smaller side; the label space is subtracted below.
		mChartRadius = width < height ? width/2 : height/2;		
		float rotationAngle = mStyleProvider == null ? 0 : mStyleProvider.getChartRotation();
				
		//Find labels max diagonal size
		float maxMeasure = Float.NEGATIVE_INFINITY;
		ArrayList<Rect> labelsBounds = new ArrayList<Rect>();
		for (int i = 0; i < mDataProvider.getVerticesCount(); i++) {
			String label = mDataProvider.getLabel(i);
			Rect bounds = new Rect();
			mLabelsPaint.getTextBounds(label, 0, label.length(), bounds); 
			labelsBounds.add(bounds);
			float measure = (float) Math.sqrt(bounds.width() * bounds.width() + bounds.height() * bounds.height());
			if(measure > maxMeasure) {
				maxMeasure = measure;
			}
		}	
			
		//Adjust chart radius
		if(mStyleProvider.overwriteLabelOffset()) {
			mChartRadius -= mStyleProvider.getLabelOffset(); 
		} else {
			maxMeasure += mStyleProvider.getLabelMargin();
			mChartRadius -= maxMeasure;
		}
			
		//Create polygons
		mPolygonPaths.clear();
		float maxValue = Float.NEGATIVE_INFINITY;
		for(int i=0; i < mDataProvider.getAreasCount(); i++) {
			for(int j=0; j < mDataProvider.getVerticesCount(); j++) {
				float value = mDataProvider.getValue(i, j);
				if(value > maxValue) {
					maxValue = value;
				}
			}
		}
		
		float step;
		int intervalsNumber;
		
		// Fixed interval: with a max value of 7 and a step of 2, ceil(3.5) gives 4 rings and the
		// axis max becomes 8. At a radius of 100, the rings sit at 25, 50, 75 and 100. Math.max
		// keeps at least one ring when all values are zero or less.
		if(mStyleProvider.useFixedIntervalValue()) {
			step = mStyleProvider.getVerticesInterval();
			intervalsNumber = Math.max(1, (int) Math.ceil(maxValue/step));
			mMaxAxisValue = intervalsNumber*step;
		} else {
			intervalsNumber = mStyleProvider.getNumberIntervals();
			// A max of zero is replaced by 1, so the step and the value-to-radius ratio never
			// divide by zero.
			maxValue = maxValue == 0 ? 1 : maxValue;
			step = maxValue / intervalsNumber;
			mMaxAxisValue = maxValue;
		}

		for(int i = 1; i <= intervalsNumber; i++) {
			float radius = (i*step)/mMaxAxisValue*mChartRadius;
			Path path = createRegularPolygonPath(mChartCenter.x, mChartCenter.y, radius, mDataProvider.getVerticesCount(), rotationAngle);
			mPolygonPaths.add(path);
			// On the last ring, i*step equals mMaxAxisValue in both branches, so the spokes end
			// exactly on the outermost polygon.
			if (i == intervalsNumber) {
				mAxisLines = createRegularPolygonPointList(mChartCenter.x, mChartCenter.y, mChartRadius, mDataProvider.getVerticesCount(), rotationAngle);	
			}
			
		}		
		
		//Create labels positions		
			if(mStyleProvider.overwriteLabelOffset()) {				
				// Labels are placed around mCenter, not the offset chart centre, and the radius
				// comes from half the width rather than the smaller side.
				mLabelPositions = createRegularPolygonPointList(mCenter.x, mCenter.y, (width/2 - (mStyleProvider.getLabelOffset() + mStyleProvider.getLabelMargin())/2), mDataProvider.getVerticesCount(), rotationAngle);				
			} else {
				mLabelPositions = createRegularPolygonPointList(mCenter.x, mCenter.y, (width/2 - maxMeasure/2), mDataProvider.getVerticesCount(), rotationAngle);
			}
			for(int i = 0; i < mDataProvider.getVerticesCount(); i++) {
				PointF point = mLabelPositions.get(i);
				Rect bounds = labelsBounds.get(i);
				// drawText puts the baseline at y, so moving down by half the text height roughly
				// centres each label on its point.
				point.y += bounds.height() * 0.5f;
			}
		
		//Create path representing the polygon area
		mDataAreaPaths.clear();
		// This is the same rotation used for the rings and spokes, so each data vertex lies on its
		// spoke.
		float startAngle = mStyleProvider.getChartRotation();
		int verticesNumber = mDataProvider.getVerticesCount(); 
		for(int i=0; i < mDataProvider.getAreasCount(); i++) {
			Path polygonPath = new Path();
			
			float firstValue = mDataProvider.getValue(i, 0);
			float firstRadius = (firstValue/mMaxAxisValue)*mChartRadius;			
			
			float firstXPoint = (float) (mChartCenter.x + firstRadius * Math.cos(startAngle));
			float firstYPoint = (float) (mChartCenter.y + firstRadius * Math.sin(startAngle));
			
			polygonPath.moveTo(firstXPoint, firstYPoint);
			
			for(int j = 1; j < mDataProvider.getVerticesCount(); j++) {				
				float value = mDataProvider.getValue(i, j);
				float pointRadius = (value/mMaxAxisValue)*mChartRadius;				
				float pointX = (float) (mChartCenter.x + pointRadius * Math.cos(2 * Math.PI * j / verticesNumber + startAngle));
				float pointY = (float) (mChartCenter.y + pointRadius * Math.sin(2 * Math.PI * j / verticesNumber + startAngle));				
				polygonPath.lineTo(pointX, pointY);
			}
			
			polygonPath.lineTo(firstXPoint, firstYPoint);
			mDataAreaPaths.add(polygonPath);
		}				
		
		// Asks the view to redraw with the new cached geometry.
		invalidate();
	}
	
	public void notifyDataUpdated() {
		updateData();
	}
	
	public void setDataProvider(RadarChartDataProvider dataProvider) {
		mDataProvider = dataProvider;		
	}
	
	public void setStyleProvider(RadarChartStyleProvider styleProvider) {
		mStyleProvider = styleProvider;
	}
	
	private float dpToPixel(float dp) {	 
	    // Turns dp into pixels with the display density; for example, the 10dp label size becomes
	    // 20px at density 2.
	    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, 
	    		getContext().getResources().getDisplayMetrics());	 
	}
}

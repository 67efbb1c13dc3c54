/*
 * An Android view for annotating a bitmap with freehand lines, rectangles, ovals, arrows, typed
 * text and an eraser, with pan and pinch zoom. onTouchEvent turns touch input into Stroke objects
 * whose points are stored normalized to 0..1 over the image rectangle. Each stroke sits in a
 * per-pointer live map until its finger lifts, then moves into the committed list, which undo and
 * redo shift to and from a stack. onDraw redraws every committed stroke into an offscreen bitmap
 * on each frame and maps it, together with the background, through one Matrix that onMeasure sets
 * up. An image must be loaded with setImageFilename, setImagePage or setEditedImage before the
 * view is measured, because onMeasure reads the background size; EditedImage carries page, file
 * name and strokes through Java serialization and can render them without a view.
 */
package com.melsarex.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.melsarex.blitfeedback.androidutils.AndroidCommTools;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * Works in three coordinate frames: normalized stroke space, unzoomed view space holding the image
 * rectangle mBackgroundRect and its color buffer mColorBufferRect, and screen space reached
 * through mMatrix.
 */
public final class EditView extends View 
{

	/**
	 * Gesture phase in MOVE mode: DRAG after one finger goes down, ZOOM once a second finger lands
	 * more than 10px from the first, and NONE after any finger lifts.
	 */
	enum State { NONE, DRAG, ZOOM };
	/**
	 * Serializable snapshot of an edit: page number, image path and committed strokes, filled by
	 * getEditedImage and read back by setEditedImage.
	 */
	public static class EditedImage implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private int mPage;
		private String mFilename;
		/**
		 * Starts as an empty array, so draw works on a snapshot that getEditedImage never filled.
		 */
		private Stroke[] mStrokes = new Stroke[]{};
		
		public int getPage()
		{
			return mPage;
		}
		
		public String getFileName()
		{
			return mFilename;
		}
		
		public Uri getFileUri(Context context)
		{
			return null;
		}
		
		public URI getFileURI(Context context)
		{
			return null;
		}
		/**
		 * Decodes the file as a mutable bitmap so a Canvas can wrap it, then paints the strokes
		 * onto that same bitmap and returns it. Because canvas and background are the same bitmap,
		 * the fit in the other overload leaves the image rectangle equal to the whole bitmap.
		 */
		public Bitmap draw(Context context)
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			opts.inMutable = true;
    		Bitmap bitmap = BitmapFactory.decodeFile(mFilename, opts);
    		Canvas canvas = new Canvas(bitmap);
    		
    		draw(context, canvas, bitmap);
    		return bitmap;
		}
		/**
		 * Fits the background into the canvas and centres it. The strokes are drawn relative to
		 * that fitted rectangle onto a transparent, canvas-sized layer, which is then composited
		 * over whatever the canvas already holds. The background bitmap is only measured here,
		 * never drawn.
		 */
		public void draw(Context context, Canvas canvas, Bitmap background)
		{
			final int width = canvas.getWidth();
			final int height = canvas.getHeight();
			
    		BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			
			Paint mBackgroundPaint = new Paint();
		    mBackgroundPaint.setStyle(Paint.Style.FILL);
		    mBackgroundPaint.setAntiAlias(true);
		    
		    
		    float w = background.getWidth();
		    float h = background.getHeight();
		    
		    // Fit rule: an image smaller in both dimensions is scaled up to the canvas width, a
		    // wider one is scaled down to it, and either result is shrunk by height if it is still
		    // too tall. Example: canvas 1000x800, image 500x300 gives k=2, so 1000x600, which
		    // fits, centred at top 100.
		    if (w < width && h < height)
		    {
		    	float k = width / w;
		    	w *= k;
		    	h *= k;
		    }else if (w >  width)
	    	{
		    	float k = width / w;
		    	w *= k;
		    	h *= k;
	    	}
	    	
	    	if ( h > height)
	    	{
	    		float k = height / h;
		    	w *= k;
		    	h *= k;
	    	}

		    float l = (width - w) * 0.5f;
		    float t = (height - h) * 0.5f;
	    	Rect backgroundRect = new Rect((int)l, (int)t, (int)(l+w), (int)(t+h));
			
			Rect colorBufferRect;

		    // The layer starts at the canvas origin, so buffer coordinates equal canvas
		    // coordinates and the strokes land at the fitted image position.
		    colorBufferRect = new Rect( 0,
										0,
									 	width,
									 	height);
	
			Bitmap drawedStrokesBitmap;
			drawedStrokesBitmap = Bitmap.createBitmap(colorBufferRect.width(), colorBufferRect.height(), Config.ARGB_8888); 
			
			Canvas mDrawedStrokesCanvas;
			mDrawedStrokesCanvas = new Canvas(drawedStrokesBitmap); 
			// Clearing leaves a fully transparent layer, so only stroke pixels cover the canvas
			// when it is composited.
			mDrawedStrokesCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
			
			for (Stroke stroke : mStrokes)
	    	{
	    		stroke.drawOnCanvas(mDrawedStrokesCanvas, context, backgroundRect, colorBufferRect);
	    	}
			canvas.drawBitmap(drawedStrokesBitmap, null, colorBufferRect, mBackgroundPaint);
		}
	}
	
	/**
	 * Tool selected with setEditMode. onTouchEvent treats MOVE as pan and zoom, TEXT as typing,
	 * and every other value as a drawn stroke, with ERASER being a transparent Pencil.
	 */
	public static enum EditMode
	{
	  PENCIL, SQUARE, CIRCLE, ARROW, TEXT, ERASER, MOVE
	}

	
	/** Drawing modifiers **/
	private Paint mBackgroundPaint;
	/**
	 * Offset from the image rectangle to the color buffer, recomputed in setupBackgroundRect.
	 */
	private int mBackgroundBufferDX;
	private int mBackgroundBufferDY;
	/**
	 * View bounds at origin 0,0. It serves as the buffer rectangle when live strokes draw straight
	 * onto the screen canvas, so buffer and view coordinates coincide.
	 */
	private Rect mViewRect;
	/**
	 * Image rectangle in unzoomed coordinates, from 0,0 to the bitmap size once the view is laid
	 * out. Its top is shifted while text is edited and restored by commitText.
	 */
	private Rect mBackgroundRect;
	/**
	 * Color buffer rectangle, at least as large as the image and placed so the image rectangle
	 * falls inside it; the eraser layer is allocated at this size.
	 */
	private Rect mColorBufferRect;
	private Bitmap mBackground;
	
	/**
	 * Image top saved when text editing starts, so commitText can undo the shift made by
	 * forceBackgroundRectsToShowEditingText.
	 */
	private float mTextPreviousTop;
	
	/**
	 * Live strokes keyed by pointer id, so each finger draws its own stroke; an entry moves to
	 * mStrokes when its pointer lifts.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Stroke> mDrawingStrokes = new HashMap<Integer, Stroke>();
	/**
	 * Committed strokes in drawing order; undo takes from the end.
	 */
	private ArrayList<Stroke> mStrokes = new ArrayList<Stroke>();
	/**
	 * Strokes removed by undo. Any newly finished stroke clears this stack, so redo cannot replay
	 * over a changed history.
	 */
	private Stack<Stroke> mRedoStack = new Stack<Stroke>();
	private State mMode = State.NONE;
	
	/** Panning, Zooming modifiers **/
	private Matrix mMatrix = new Matrix();	
	private float mOldPanX, mOldPanY;
	private float mBaseX, mBaseY;
	private float mBaseHeight, mBaseWidth;
	
	/**
	 * The limits apply to mTotalScale, which onMeasure resets to 1 at the fit-to-view scale. They
	 * are therefore multiples of that fit, not of the bitmap's pixel size.
	 */
	private float mMinZoom = 0.75f;
	private float mMaxZoom = 8f;

	private PointF mStartingPoint = new PointF();
	private PointF mPreviousPoint = new PointF();
    private PointF mMidPoint = new PointF();
    /**
     * Finger spacing when the pinch began; the zoom factor is measured against it for the whole
     * gesture.
     */
    private float mStartingDistance = 1f;
    /**
     * mViewport is the measured view size and mIntrinsicRect the bitmap bounds. center maps the
     * bitmap bounds through mMatrix and compares the result with the viewport.
     */
    private RectF mViewport = new RectF();
    private RectF mIntrinsicRect = new RectF();

	/**
	 * mPrevScale is the pinch ratio already applied in the current gesture, and mTotalScale the
	 * product of all zoom steps since the last measure.
	 */
	private float mPrevScale = 1;
    private float mTotalScale = 1;
	
    
    
    /** Other params **/
    private boolean mHasModifications = false;
    private EditedImage mEditedImage = new EditedImage();
	/**
	 * Time constant passed to each new Pencil for smoothing, in the same milliseconds as
	 * MotionEvent event times.
	 */
	private float mSmoothValue = 15;
	/**
	 * Stroke thickness in unzoomed view units. onTouchEvent scales it by the current zoom and
	 * divides by the on-screen image height before storing it in a stroke.
	 */
	private float mStrokeSize = 10;
	private int mCurrentColor = Color.BLACK;
	private Rect mAuxRect = new Rect();
	private EditMode mEditMode = EditMode.PENCIL;
	/**
	 * Fill color of the highlight box drawn behind text being edited.
	 */
	private int mEditTextModeBackground = 0x33978b6c;
	private Paint mUtilityPaint = new Paint();
	private Rect mUtilityRect = new Rect();
    
	/** Android Java Stuff **/
	private Activity mActivity;

	/**
	 * Used only to finish the host activity when onDraw runs out of memory; it may stay null.
	 */
	public void setActivity(Activity activity)
	{
		mActivity = activity;
	}
	
	/**
	 * Shared by all constructors. Focus in touch mode lets requestFocus succeed in TEXT mode, so
	 * the soft keyboard and the key listener receive input. onMeasure replaces the initial
	 * translation.
	 */
	private void commonInit()
	{
	    mBackgroundPaint = new Paint();
	    mBackgroundPaint.setStyle(Paint.Style.FILL);
	    mBackgroundPaint.setAntiAlias(true);
	    mMatrix.setTranslate(1f, 1f);
	    setFocusable(true);
	    setFocusableInTouchMode(true);
	    
	    setOnKeyListener(mOnKeyListener);

	}

	/**
	 * Clamps the requested total scale to mMinZoom..mMaxZoom and applies only its ratio to the
	 * current total, around x, y. Example: total 2 and request 10 clamp to 8, so the matrix is
	 * post-scaled by 4.
	 */
	private void zoomTo(float scale, float x, float y) {
		if (scale > mMaxZoom) {
			scale = mMaxZoom;
		} else if (scale < mMinZoom) {
			scale = mMinZoom;
		}
		float deltaScale = scale / mTotalScale;
		mTotalScale = scale;
		mMatrix.postScale(deltaScale, deltaScale, x, y);
	}
	
	/**
	 * Maps the image bounds through mMatrix and translates them. An axis smaller than the viewport
	 * is centred; a larger one is moved so no gap shows at either edge. Example: mapped height
	 * 1000 in a 1920 viewport gives deltaY = 460 - top; a taller image whose top sits at 30 gets
	 * deltaY = -30.
	 */
	private void center(boolean horizontal, boolean vertical) {
	    RectF m = new RectF(mIntrinsicRect);
	    mMatrix.mapRect(m);

	    float height = m.height();
	    float width = m.width();
	    float deltaX = 0, deltaY = 0;
	    if (vertical) {
	        float screenHeight = mViewport.height();
	        if (height < screenHeight) {
	            deltaY = (screenHeight - height) / 2 - m.top;
	        } else if (m.top > 0) {
	            deltaY = -m.top;
	        } else if (m.bottom < screenHeight) {
	            deltaY = screenHeight - m.bottom;
	        }
	    }
	    if (horizontal) {
	        float screenWidth = mViewport.width();
	        if (width < screenWidth) {
	            deltaX = (screenWidth - width) / 2 - m.left;
	        } else if (m.left > 0) {
	            deltaX = -m.left;
	        } else if (m.right < screenWidth) {
	            deltaX = screenWidth - m.right;
	        }
	    }
	    mMatrix.postTranslate(deltaX, deltaY);
	}
	
	
	public EditView(Context context)
	{
		super(context);		
		commonInit();
	}

	/**
	 * Resolves image-<page>.png through AndroidCommTools and returns null when no file comes back
	 * or the file does not exist, so callers keep their current background.
	 */
	private static File getImageFile(Context context, int page)
	{
		File file = AndroidCommTools.openExternalFile(context, "image-" + page + ".png");
    	if (file == null || !file.exists())
    	{
    		file = null;
    	}
    	return file;
	}
	

	public EditView(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
	    commonInit();
	}
	public EditView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		commonInit();
	}
	
	/**
	 * Pointer access for touch events. This base version supports only the primary pointer and
	 * throws for any index above 0.
	 */
	private class WrappedMotionEvent
	{
		protected MotionEvent event;
		protected WrappedMotionEvent(MotionEvent event)
		{
			this.event = event;
		}

		public int getAction()
		{
			return event.getAction();
		}
		public float getX()
		{		
			return event.getX();
		}
		/**
		 * Index 0 is accepted and answered from the primary pointer.
		 */
		public float getX(int pointerIndex)
		{	
			verifyPointerIndex(pointerIndex);
	        return getX();
	    }

	    public float getY()
	    {	
	        return event.getY();
	    }

	    public float getY(int pointerIndex)
	    {	
	        verifyPointerIndex(pointerIndex);
	        return getY();
	    }

	    private void verifyPointerIndex(int pointerIndex) 
	    {
	        if (pointerIndex > 0) {
	            throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
	        }
	    }
	    
	    /** Determine the space between the first two fingers */
		public float getSpacing()
		{
	        float x = getX(0) - getX(1);
	        float y = event.getY(0) - event.getY(1);
	        return (float)Math.sqrt(x * x + y * y);
	    }

	    /** Calculate the mid point of the first two fingers */
	    public PointF getMidPoint()
	    {
	        float x = getX(0) + getX(1);
	        float y = getY(0) + getY(1);
	        return new PointF(x / 2, y / 2);
	    }
		
	}
	
	/**
	 * Multi-pointer version that forwards indexed getters to the MotionEvent, which getSpacing and
	 * getMidPoint need for two fingers.
	 */
	private class EclairMotionEvent extends WrappedMotionEvent
	{
		protected EclairMotionEvent(MotionEvent event)
		{
			super(event);
		}
		
		public float getY(int pointerIndex)
		{
			return event.getY(pointerIndex);
		}
		
		public float getX(int pointerIndex)
		{
			return event.getX(pointerIndex);
		}
	}
	
	/**
	 * Tries the multi-pointer wrapper first. If that class fails verification at runtime, the
	 * single-pointer wrapper is used instead, and its two-finger queries then throw.
	 */
	private WrappedMotionEvent wrapMotionEvent(MotionEvent event)
	{
		WrappedMotionEvent event2;
		try
		{
			event2 = new EclairMotionEvent(event);
		}catch(java.lang.VerifyError e)
		{
			event2 = new WrappedMotionEvent(event);
		}
		return event2;
	}
	
	/**
	 * Stores the path for EditedImage and decodes it as the background. The image rectangle is
	 * rebuilt at once, but the zoom fit waits for the next measure.
	 */
	public void setImageFilename(String filename)
	{
		mEditedImage.mFilename = filename;
		
		File file = new File(filename);
		if (file != null)
		{
	    	mBackground = BitmapFactory.decodeFile(file.getPath());
	    	setupBackgroundRect();
		}
	}
	/**
	 * Records the page and loads that page's image; when getImageFile finds nothing, the previous
	 * background stays.
	 */
	public void setImagePage(int page)
	{
		mEditedImage.mPage = page;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		
    	File file = getImageFile(getContext(), page);
		if (file != null)
		{
	    	mBackground = BitmapFactory.decodeFile(file.getPath());
	    	setupBackgroundRect();
		}
	}
	
	/**
	 * Copies page and filename into the view's own EditedImage, reloads the background by page,
	 * replaces the committed strokes and drops live strokes and redo history. The stroke objects
	 * are shared with the argument, not cloned.
	 */
	public void setEditedImage(EditedImage editedImage)
	{
		mEditedImage.mPage = editedImage.mPage;
		mEditedImage.mFilename = editedImage.mFilename;
		setImagePage(mEditedImage.mPage);
		mStrokes.clear();
		for (Stroke stroke : editedImage.mStrokes)
		{
			mStrokes.add(stroke);
		}
		mDrawingStrokes.clear();
		mRedoStack.clear();
	}
	/**
	 * Rebuilds the stroke array from mStrokes on the view's single EditedImage and returns that
	 * same instance, so a later call changes the array an earlier caller holds.
	 */
	public EditedImage getEditedImage()
	{
		int numStrokes = mStrokes.size();
		mEditedImage.mStrokes = new Stroke[numStrokes];
		for (int i = 0; i < numStrokes; ++i)
		{
			mEditedImage.mStrokes[i] = mStrokes.get(i);
		}
		
		return mEditedImage;
	};
	
	/**
	 * Needs mBackground to be loaded already. Fits the bitmap into the measured size with one
	 * uniform scale, the smaller of the two ratios, and resets mTotalScale so zoom limits count
	 * from that fit. Example: a 1080x1920 view and a 2000x1500 bitmap give ratios 0.54 and 1.28,
	 * so the scale is 0.54 and center pads vertically.
	 */
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setupBackgroundRect();
		
		
		mViewport.set(0, 0, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		mIntrinsicRect.set(0, 0, mBackground.getWidth(), mBackground.getHeight());
		float scaleWidth = mViewport.width() / mIntrinsicRect.width();
		float scaleHeight = mViewport.height() / mIntrinsicRect.height();
		float scale = Math.min(scaleWidth, scaleHeight);
		mMatrix.setScale(scale, scale);
		mTotalScale = 1f;
		center(true, true);		
		forceBackgroundRectsToShowEditingText();
	};
	
	public boolean hasModifications()
	{
		return mHasModifications;
	}
	public void cleanModificationsBit()
	{
		mHasModifications = false;
	}
	
	/**
	 * Rebuilds the view, image and color buffer rectangles from the current view size and bitmap
	 * size. Before layout, while width or height is 0, a 1x1 placeholder image rectangle is
	 * created only if none exists yet.
	 */
	private void setupBackgroundRect()
	{
		int w = getWidth();
        int h = getHeight();
        
        
        mViewRect = new Rect(0,0, w, h);
        
        
        if (w == 0 || h == 0)
        {
        	if (mBackgroundRect == null)
        	{
        		mBackgroundRect = new Rect(0, 0, 1, 1);
        	}
        }else
        {
	        int bw = mBackground.getWidth();
            int bh = mBackground.getHeight();

            mBackgroundRect = new Rect(0,0,
	    								bw,
	    								bh);
        }
        
        
        // On each axis the buffer extends past the image by the amount the view exceeds it: 2w
        // minus the image width. Example: view 1080 and image 800 give 1360; an image of 1200
        // keeps 1200.
        if (w > mBackgroundRect.width())
        {
        	mColorBufferWidth = 2*w-mBackgroundRect.width();
        }else
        {
        	mColorBufferWidth = mBackgroundRect.width();
        }
        
	    if (h > mBackgroundRect.height())
        {
        	mColorBufferHeight = 2*h-mBackgroundRect.height();
        }else
        {
        	mColorBufferHeight = mBackgroundRect.height();
        }

	    mBaseColorBufferRect = new Rect( 0,
				0,
			 	mColorBufferWidth,
			 	mColorBufferHeight);
	    
	    // x and y become minus the absolute offset of the image rectangle, so the buffer origin is
	    // never right of or below 0. Example: a top of 50 or -50 both give y = -50.
	    int x;
	    int y;
	    if (mBackgroundRect.left < 0)
	    {
	    	x = mBackgroundRect.left;
	    } else if (mBackgroundRect.left > 0)
	    {
	    	x = -mBackgroundRect.left;
	    } else
	    {
	    	x = 0;
	    }
	    
	    if (mBackgroundRect.top < 0)
	    {
	    	y = mBackgroundRect.top;
	    } else if (mBackgroundRect.top > 0)
	    {
	    	y = -mBackgroundRect.top;
	    } else
	    {
	    	y = 0;
	    }
	    mColorBufferRect = new Rect( x,
				y,
			 	mColorBufferWidth + x,
			 	mColorBufferHeight + y);
	    
	    mBackgroundBufferDX = mColorBufferRect.left - mBackgroundRect.left;
	    mBackgroundBufferDY = mColorBufferRect.top - mBackgroundRect.top;
	}
	
	/**
	 * Normalized space runs 0..1 across the image rectangle. Example: left 100, width 400 and x
	 * 300 give 0.5.
	 */
	static float fromViewToNormalizedX(float x, Rect backgroundImageRect)
	{
		float nx = x-backgroundImageRect.left;
		return nx/backgroundImageRect.width();
	}
	static float fromViewToNormalizedY(float y, Rect backgroundImageRect)
	{
		float ny = y-backgroundImageRect.top;
		return ny/backgroundImageRect.height();		
	}
	/**
	 * Inverse of the normalizing pair: 0.5 over left 100 and width 400 gives 300.
	 */
	static float fromNormalizedToViewX(float x, Rect backgroundImageRect)
	{
		float nx = x*backgroundImageRect.width();
		return nx+backgroundImageRect.left;
	}
	static float fromNormalizedToViewY(float y, Rect backgroundImageRect)
	{
		float ny = y*backgroundImageRect.height();
		return ny+backgroundImageRect.top;
	}
	/**
	 * Buffer coordinates are view coordinates shifted by the buffer's origin.
	 */
	static float fromViewToBufferX(float x, Rect bufferRect)
	{
		return x-bufferRect.left;		
	}
	static float fromViewToBufferY(float y, Rect bufferRect)
	{
		return y-bufferRect.top;
	}

	/**
	 * Chains normalized to view to buffer; every stroke is drawn through these two helpers.
	 */
	static float fromNormalizedToBufferX(float x, Rect backgroundImageRect, Rect bufferRect)
	{
		float vx = fromNormalizedToViewX(x, backgroundImageRect);
		return fromViewToBufferX(vx, bufferRect);
	}
	static float fromNormalizedToBufferY(float y, Rect backgroundImageRect, Rect bufferRect)
    {
        float vy = fromNormalizedToViewY(y, backgroundImageRect);
        return fromViewToBufferY(vy, bufferRect);
    }

	protected void onDetachedFromWindow ()
	{
		super.onDetachedFromWindow();
	}
	
	/**
	 * Created lazily in onDraw and then kept: committed strokes at image size, and a
	 * color-buffer-sized layer used only in ERASER mode.
	 */
	private Bitmap mDrawedStrokesBitmap = null;
	private Bitmap mDrawingBitmap = null;
	private Canvas mDrawedStrokesCanvas = null;
	private Canvas mDrawingCanvas = null;
	private int mColorBufferWidth;
	private int mColorBufferHeight;
	private Rect mBaseColorBufferRect;
	
	/**
	 * Draws the background through mMatrix, then redraws every committed stroke into
	 * mDrawedStrokesBitmap from scratch on each frame. An OutOfMemoryError while allocating or
	 * drawing shows a message and finishes the activity, if one was set.
	 */
	@Override
	protected void onDraw ( Canvas canvas )
	{
		super.onDraw(canvas);
		// The soft keyboard is hidden on every redraw outside TEXT mode.
		if (mEditMode != EditMode.TEXT)
		{
			InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    mgr.hideSoftInputFromWindow(getWindowToken(), 0);
		}

        // Setup before layout leaves a zero-sized view rect, so the rectangles are rebuilt now
        // that the view may have a size.
        if (mViewRect.width() == 0 || mViewRect.height() == 0)
        {
        	setupBackgroundRect();
        }

        canvas.drawBitmap(mBackground, mMatrix, mBackgroundPaint);
		
        try
        {
        	if (mDrawedStrokesBitmap == null)
			{
				mDrawedStrokesBitmap = Bitmap.createBitmap(mBackgroundRect.width(), mBackgroundRect.height(), Config.ARGB_8888); 
			}

			if (mDrawingBitmap == null)
			{
				mDrawingBitmap = Bitmap.createBitmap(mColorBufferRect.width(), mColorBufferRect.height(), Config.ARGB_8888); 
			}


			if (mDrawedStrokesCanvas == null)
			{
				mDrawedStrokesCanvas = new Canvas(mDrawedStrokesBitmap);
			}

			if (mDrawingCanvas == null)
			{
				mDrawingCanvas = new Canvas(mDrawingBitmap);
			}
	        
	    	
	    	mDrawedStrokesCanvas.drawColor(0,  Mode.CLEAR);
	    	for (Stroke stroke : mStrokes)
	    	{
	    		stroke.drawOnCanvas(mDrawedStrokesCanvas, getContext(), mBackgroundRect, mColorBufferRect);
	    	}    	
	    	// The eraser is a Pencil with color 0, which getPaint turns into CLEAR mode. Drawing
	    	// it into the layer that already holds the committed strokes removes stroke pixels
	    	// only, leaving the background photo intact.
	    	if (mEditMode == EditMode.ERASER)
	    	{
	    		mDrawingCanvas.drawColor(0,  Mode.CLEAR);
	    		mDrawingCanvas.drawBitmap(mDrawedStrokesBitmap, null, mBaseColorBufferRect, mBackgroundPaint);
		    	for (Stroke stroke : mDrawingStrokes.values())
		    	{
		    		stroke.drawOnCanvas(mDrawingCanvas, getContext(), mBackgroundRect, mColorBufferRect);
		    	}
		    	
		    	// Mapping two corners through mMatrix gives the on-screen rectangle. This holds
		    	// because onMeasure, zoomTo, center and dragging apply only scale and translation.
		    	float points[] = new float[]{mColorBufferRect.left, mColorBufferRect.top, mColorBufferRect.right, mColorBufferRect.bottom};
		    	mMatrix.mapPoints(points);
		    	mAuxRect.left   = (int) points[0];
		    	mAuxRect.top    = (int) points[1];
		    	mAuxRect.right  = (int) points[2];
		    	mAuxRect.bottom = (int) points[3];
		    	canvas.drawBitmap(mDrawingBitmap, null, mAuxRect, mBackgroundPaint);
	    	}else
	    	{
	    		float points[] = new float[]{mBackgroundRect.left, mBackgroundRect.top, mBackgroundRect.right, mBackgroundRect.bottom};
	    		mMatrix.mapPoints(points);
		    	mAuxRect.left   = (int) points[0];
		    	mAuxRect.top    = (int) points[1];
		    	mAuxRect.right  = (int) points[2];
		    	mAuxRect.bottom = (int) points[3];
		    	canvas.drawBitmap(mDrawedStrokesBitmap,  null,  mAuxRect, mBackgroundPaint);
		    	for (Stroke stroke : mDrawingStrokes.values())
		    	{
			    	stroke.drawOnCanvas(canvas, getContext(), mAuxRect, mViewRect);
		    	}
	    		// Text being typed is drawn over a highlight box sized by getDrawingRect.
	    		if (mEditingText != null)
	    		{
	        		Rect rect = mEditingText.getDrawingRect(getContext(), mAuxRect, mViewRect);
	        		mUtilityPaint.setColor(mEditTextModeBackground);
	        		mUtilityPaint.setStyle(Style.FILL);
	    			canvas.drawRect(rect, mUtilityPaint);
	    			mEditingText.drawOnCanvas(canvas, getContext(), mAuxRect, mViewRect);
	    		}
	        }
    	}catch (OutOfMemoryError e)
		{
			Toast.makeText(getContext(), "Not enought memory available to open image editor", Toast.LENGTH_LONG).show();
			if (mActivity != null)
			{
				mActivity.finish();
			}
		}
	}
	
	/**
	 * Editable handed to the input method. replace copies the word being composed into the text
	 * stroke on each change, and clear commits the current contents as finished text before
	 * emptying. Both redraw the view, and exceptions are logged instead of reaching the input
	 * method.
	 */
	private class MySpannableStringBuilder extends SpannableStringBuilder
	{
		public void clear()
		{
			try
			{
				if (mEditingText != null)
				{
					mEditingText.commitWord(toString());
				}
				super.clear();
				invalidate();
			}
			catch (Exception e)
			{
				Log.e("[EditView][MySpannableStringBuilder]", e.getStackTrace().toString());
			}
		}
		
		
		public SpannableStringBuilder replace(int st, int en, CharSequence source, int start, int end)
		{
			SpannableStringBuilder superResult = super.replace(st, en, source, start, end);
			try
			{
				if (mEditingText != null)
				{
					mEditingText.setEditedWord(toString());
				}
				invalidate();
			}
			catch (Exception e)
			{
				Log.e("[EditView][SpannableStringBuilder]", e.getStackTrace().toString());
			}
			return superResult;			
		}
	}
	
	/**
	 * Input connection whose editable is created on first request and routes input method edits
	 * into the text stroke.
	 */
	class MyInputConnection extends BaseInputConnection
	{

		private SpannableStringBuilder mEditable;

		public MyInputConnection (View targetView, boolean fullEditor)
		{
			super(targetView, fullEditor);
		}
		
		public Editable getEditable()
		{
			if (mEditable == null)
			{
				mEditable = new MySpannableStringBuilder();
			}
			return mEditable;
		}
	}

	/**
	 * Handles hardware key presses only while text is being edited: Enter commits the text, Delete
	 * removes the last committed character, and digit keys append directly.
	 */
	private OnKeyListener mOnKeyListener = new OnKeyListener() 
	{

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			boolean result = false;
			if (event.getAction() == KeyEvent.ACTION_DOWN && mEditingText != null)
			{
				invalidate();
				// Every key press is consumed while a text is being edited
				result = true;
				switch (keyCode)
				{
					case KeyEvent.KEYCODE_ENTER:
						commitText();
						result = true;
						break;
					case KeyEvent.KEYCODE_DEL:
						mEditingText.removeSingleCharacter();
						result = true;
						break;
					case KeyEvent.KEYCODE_0:
						mEditingText.commitWord("0");
						result = true;
						break;
					case KeyEvent.KEYCODE_1:
						mEditingText.commitWord("1");
						result = true;
						break;
					case KeyEvent.KEYCODE_2:
						mEditingText.commitWord("2");
						result = true;
						break;
					case KeyEvent.KEYCODE_3:
						mEditingText.commitWord("3");
						result = true;
						break;
					case KeyEvent.KEYCODE_4:
						mEditingText.commitWord("4");
						result = true;
						break;
					case KeyEvent.KEYCODE_5:
						mEditingText.commitWord("5");
						result = true;
						break;
					case KeyEvent.KEYCODE_6:
						mEditingText.commitWord("6");
						result = true;
						break;
					case KeyEvent.KEYCODE_7:
						mEditingText.commitWord("7");
						result = true;
						break;
					case KeyEvent.KEYCODE_8:
						mEditingText.commitWord("8");
						result = true;
						break;
					case KeyEvent.KEYCODE_9:
						mEditingText.commitWord("9");
						result = true;
						break;
				}
			}
			return result;
		}
	};
	
	
	/**
	 * Called when an input method attaches. Declares a plain text field with a Done action, backed
	 * by MyInputConnection without full-editor mode.
	 */
	@Override
	public InputConnection onCreateInputConnection (EditorInfo outAttrs)
	{
	    BaseInputConnection fic = new MyInputConnection(this, false);
	    outAttrs.actionLabel = null;
	    outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT;
	    outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
	    return fic;
	}

	/**
	 * Returning true lets the input method treat this view as a text field.
	 */
	public boolean onCheckIsTextEditor()
	{
		return true;
	}
	
	/**
	 * Requires mEditingText to be set. Adds the text to mStrokes through finishStroke, hides the
	 * keyboard, and shifts the image and buffer rectangles back to the top saved when editing
	 * started.
	 */
	void commitText()
	{

		finishStroke(mEditingText, 0);
		mEditingText = null;
		
    	InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

        float dy = mTextPreviousTop - mBackgroundRect.top;
        mBackgroundRect.top += dy;
        mBackgroundRect.bottom += dy;
        mColorBufferRect.top += dy;
        mColorBufferRect.bottom += dy;
    	
	}
	
	/**
	 * Finishes a stroke and appends the result. It clears the redo history, which no longer
	 * follows from the current strokes, marks the edit as modified and redraws.
	 */
	private Stroke finishStroke(Stroke stroke, long eventTime)
	{
		Stroke newStroke = stroke.finishDrawing(eventTime);
		mStrokes.add(newStroke);
		mRedoStack.clear();

		mHasModifications = true;
		invalidate();
				
		return newStroke;
	}
	
	private Text mEditingText;
	
	/**
	 * Before dispatch, maps the image rectangle and the stroke size through mMatrix; mAuxRect then
	 * holds the on-screen image rectangle for this event.
	 */
	@Override
	public boolean onTouchEvent ( MotionEvent event )
	{

		Log.e("prueba", "velocidad");
		int action = event.getActionMasked();
		int historySize = event.getHistorySize();
		int pointerCount = event.getPointerCount();
		boolean handled = false;
		
		
		// Four points for mapPoints: the two image corners, plus 0,0 and mStrokeSize,0. The
		// distance between the last two mapped points is the stroke size at the current zoom,
		// since translation cancels out. Example: mStrokeSize 10 at scale 2 gives 20.
		float points[] = new float[]{mBackgroundRect.left, mBackgroundRect.top, mBackgroundRect.right, mBackgroundRect.bottom, 0, 0, mStrokeSize, 0};
		mMatrix.mapPoints(points);
    	mAuxRect.left   = (int) points[0];
    	mAuxRect.top    = (int) points[1];
    	mAuxRect.right  = (int) points[2];
    	mAuxRect.bottom = (int) points[3];
		float modifiedStrokeSize = Math.abs(points[6]-points[4]);
		
		
		
		// MOVE mode: one finger pans, two fingers more than 10px apart pinch-zoom about their
		// midpoint, and center runs after each step.
		if (mEditMode == EditMode.MOVE)
		{
			WrappedMotionEvent ev = wrapMotionEvent(event);
		    switch (action) {
		        case MotionEvent.ACTION_DOWN:
		        	mPreviousPoint.set(ev.getX(), ev.getY());
		        	mStartingPoint.set(ev.getX(), ev.getY());
		            mMode = State.DRAG;
		            break;
		        case MotionEvent.ACTION_POINTER_DOWN:
		            mStartingDistance = ev.getSpacing();
		            if (mStartingDistance > 10f) {
		                mMidPoint = ev.getMidPoint();
		                mPrevScale = 1;
		                mMode = State.ZOOM;
		            }
		            mOldPanX = event.getX();
		            mOldPanY = event.getY();
		            mBaseX = mBackgroundRect.left;
		            mBaseY = mBackgroundRect.top;
		            mBaseWidth = mBackgroundRect.right-mBaseX;
		            mBaseHeight = mBackgroundRect.bottom-mBaseY;
		            break;
		        // A release within 8px of the start counts as a tap. The case falls through so the
		        // mode returns to NONE.
		        case MotionEvent.ACTION_UP:
		            int xDiff = (int) Math.abs(ev.getX() - mStartingPoint.x);
		            int yDiff = (int) Math.abs(ev.getY() - mStartingPoint.y);
		            if (xDiff < 8 && yDiff < 8) {
		                performClick();
		            }
		        case MotionEvent.ACTION_POINTER_UP:
		            mMode = State.NONE;
		            break;
		        case MotionEvent.ACTION_MOVE:
		            if (mMode == State.DRAG)
		            {
		                float a = ev.getX() - mPreviousPoint.x;
		                float b = ev.getY() - mPreviousPoint.y;
		                mMatrix.postTranslate(a, b);
		                center(true, true);
		                mPreviousPoint.set(ev.getX(), ev.getY());
		            }
		            else if (mMode == State.ZOOM) 
		            {
		                float newDistance = ev.getSpacing();
		                if (newDistance > 10f) 
		                {
		                    // scale is the ratio since the pinch began, so dividing by mPrevScale
		                    // applies only the change since the last move. Example: previous ratio
		                    // 1.2 and current 1.5 turn total T into 1.25T.
		                    float scale = newDistance / mStartingDistance;
		                    zoomTo(scale*mTotalScale/mPrevScale, mMidPoint.x, mMidPoint.y);
		                    center(true, true);
		                    mPrevScale = scale;
		                }
		            }
		            invalidate();
		            break;
		    }
		    handled = true;
		}else if (mEditMode ==  EditMode.TEXT)
		{
			// Only finger lifts act. Each lift starts a new Text at that point, replacing any text
			// still being edited, and brings up the keyboard.
			switch (action) 
			{
				case MotionEvent.ACTION_DOWN:
					// do nothing 
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// do nothing
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
	    			// The top is saved only for the first text of a session, so commitText returns
	    			// to the position before any shifts.
	    			if (mEditingText == null)
	    			{
	    				mTextPreviousTop = mBackgroundRect.top;
	    			}

					// The size is a fraction of the unzoomed image height, and the point is
					// normalized against mBackgroundRect rather than the zoomed screen rectangle.
					mEditingText = new Text(mCurrentColor, mStrokeSize/mBackgroundRect.height());
					mEditingText.addPoint(fromViewToNormalizedX(event.getX(), mBackgroundRect), fromViewToNormalizedY(event.getY(), mBackgroundRect));
					requestFocus();
			

		            InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		            mgr.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
		            
		            forceBackgroundRectsToShowEditingText();
		            
					invalidate();
					break;
				case MotionEvent.ACTION_MOVE:
					// do Nothing
					break;
			}
			handled = true;
		}else
		{
			// Three passes run in order. A down creates a stroke for that pointer id; then every
			// pointer gets its batched historical samples and current position; then a lifted
			// pointer's stroke is finished. Each stroke therefore records at least its down and up
			// positions.
			switch (action) 
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					{
						int index = event.getActionIndex();
						int id = event.getPointerId(index);
						switch (mEditMode)
						{
							case PENCIL:
								// Size is the zoomed stroke size over the on-screen image height,
								// so thickness is a fraction of image height whatever the zoom.
								// Example: 20 over 800 gives 0.025.
								mDrawingStrokes.put(id, new Pencil(event.getEventTime(), mSmoothValue, mCurrentColor, modifiedStrokeSize/mAuxRect.height()));
								break;
							case SQUARE:
								mDrawingStrokes.put(id, new Square(mCurrentColor, modifiedStrokeSize/mAuxRect.height()));
								break;
							case CIRCLE:
								mDrawingStrokes.put(id, new Circle(mCurrentColor, modifiedStrokeSize/mAuxRect.height()));
								break;
							case ARROW:
								mDrawingStrokes.put(id, new Arrow(mCurrentColor, modifiedStrokeSize/mAuxRect.height()));
								break;
							case ERASER:
								// Color 0 makes getPaint use CLEAR mode, turning this pencil into
								// an eraser.
								mDrawingStrokes.put(id, new Pencil(event.getEventTime(), mSmoothValue, 0, modifiedStrokeSize/mAuxRect.height()));
								break;
							default:
						}

						handled = true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					handled = true;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					handled = true;
					break;
			}
			
			if (handled)
			{
				for (int p = 0; p < pointerCount; ++p)
				{
					int id = event.getPointerId(p);
					Stroke stroke = mDrawingStrokes.get(id);
					// Historical samples are added before the current position so the points stay
					// in time order. They are normalized against the on-screen image rectangle, so
					// they remain valid after later zooms.
					for (int h = 0; h < historySize; ++h)
					{
						stroke.addPoint(fromViewToNormalizedX(event.getHistoricalX(p, h), mAuxRect), fromViewToNormalizedY(event.getHistoricalY(p, h), mAuxRect));
					}
					stroke.addPoint(fromViewToNormalizedX(event.getX(p), mAuxRect), fromViewToNormalizedY(event.getY(p), mAuxRect));
				}		
				invalidate();
			}
			
			
			switch (action) 
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					// do Nothing
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// do nothing
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					// The lifting pointer's stroke is removed from the live map and committed;
					// other fingers keep drawing.
					int index = event.getActionIndex();
					int id = event.getPointerId(index);
					Stroke stroke = mDrawingStrokes.remove(id);
					finishStroke(stroke, event.getEventTime());
					break;
			}
		}
		
		return handled;
	}

	/**
	 * If the text's y in unzoomed view units is negative or beyond 160sp, shifts the image and
	 * buffer rectangles so the text lands exactly at 160sp. Example: 160sp at 2 pixels per sp is
	 * 320, so text at 900 gives a shift of -580.
	 */
	private void forceBackgroundRectsToShowEditingText()
	{
		if (mEditingText != null)
		{
            
            float dist = fromNormalizedToViewY(mEditingText.mY, mBackgroundRect);
            float maxDist = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 160, getResources().getDisplayMetrics());
            if (dist > maxDist || dist < 0)
            {
            	float dy = maxDist-dist;
                
                mBackgroundRect.top += dy;
                mBackgroundRect.bottom += dy;
                mColorBufferRect.top += dy;
                mColorBufferRect.bottom += dy;
            }
		}
		
	}
	
	public float getSmoothValue()
	{
		return mSmoothValue;
	}
	
	public void setSmoothValue(float smoothValue)
	{
		mSmoothValue = smoothValue;
	}
	
	public float getStrokeSize()
	{
		return mStrokeSize;
	}
	
	public void setStrokeSize(float mStrokeSize)
	{
		this.mStrokeSize = mStrokeSize;
	}
	
	public int getCurrentColor()
	{
		return mCurrentColor;
	}
	
	public void setCurrentColor(int mCurrentColor)
	{
		this.mCurrentColor = mCurrentColor;
	}
	
	/**
	 * Returns the live list, so a caller's changes affect what is drawn.
	 */
	public ArrayList<Stroke> getStrokes()
	{
		return mStrokes;
	}
	
	/**
	 * Copies the given strokes into the existing list; redo history and live strokes are left as
	 * they are.
	 */
	public void setStrokes(ArrayList<Stroke> strokes)
	{
		mStrokes.clear();
		mStrokes.addAll(strokes);
	}
	
	public EditMode getEditMode()
	{
		return mEditMode;
	}
	
	public void setEditMode(EditMode editMode)
	{
		this.mEditMode = editMode;
	}

	/**
	 * Moves the newest committed stroke onto the redo stack; does nothing when there are no
	 * strokes.
	 */
	public void undo()
	{
		if (mStrokes.size()>0)
		{
			Stroke undidStroke = mStrokes.remove(mStrokes.size()-1);
			mRedoStack.push(undidStroke);
			mHasModifications = true;
			invalidate();
		}
	}
	/**
	 * Moves the most recently undone stroke back to the end of mStrokes.
	 */
	public void redo()
	{
		if (!mRedoStack.isEmpty())
		{
			Stroke redidStroke = mRedoStack.pop();
			mStrokes.add(redidStroke);
			invalidate();
		}
	}
	
	/**
	 * Base of every annotation: a color and a thickness given as a fraction of image height, with
	 * points stored normalized. The paint is transient and rebuilt on demand, so a deserialized
	 * stroke draws without extra setup.
	 */
	public static abstract class Stroke implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private final int mCurrentColor;
		private final float mStrokeSize;
		/**
		 * -1 forces the first getPaint call to build a paint.
		 */
		transient private int mLastHeight = -1;
		transient private Paint mPaint;
		
		public Stroke(int currentColor, float strokeSize)
		{
			mCurrentColor = currentColor;
			mStrokeSize = strokeSize;
		}
		
		/**
		 * Cached paint, rebuilt whenever the image height changes. Width is strokeSize times
		 * height, read as dp. Example: 0.01 over a height of 1000 gives 10dp. A transparent color
		 * adds CLEAR mode, so drawing with it erases.
		 */
		protected Paint getPaint(Resources resources, int imageHeight)
		{
			if (mPaint == null || imageHeight != mLastHeight)
			{
				mLastHeight = imageHeight;
				mPaint = new Paint();
				mPaint.setColor(mCurrentColor);
				if (mCurrentColor == Color.TRANSPARENT)
				{
					mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				}
				mPaint.setStyle(Paint.Style.STROKE);
				
				mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mStrokeSize*imageHeight, resources.getDisplayMetrics()));
				mPaint.setAntiAlias(true);
			}
			return mPaint;
		}
		protected int getColor()
		{
			return mCurrentColor;
		}
		protected float getStrokeSize()
		{
			return mStrokeSize;
		}
		/**
		 * Same product as getPaint, but read as sp; Text and Circle size themselves with it.
		 */
		protected float getStrokeSizeSP(Resources resources, int imageHeight)
		{
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mStrokeSize*imageHeight, resources.getDisplayMetrics());
		}
		
		public abstract void addPoint(float x, float y);
		public abstract Stroke finishDrawing(long endTime);
		public abstract void drawOnCanvas(Canvas canvas, Context context, Rect backgroundImageRect, Rect bufferRect);
	};
	
	/**
	 * A text label anchored at one normalized point. Its text is the committed characters plus the
	 * word the input method is still composing; only the committed part is serialized.
	 */
	public static final class Text extends Stroke
	{

		private static final long serialVersionUID = 1L;

		float mX;
		float mY;
		
		transient private StringBuilder mEditedWord;
		transient private StringBuilder mWrittedText;
		transient private Paint mPaint;
		
		public Text(int color, float strokeSize)
		{
			super(color, strokeSize);
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mWrittedText = new StringBuilder();
			mEditedWord = new StringBuilder();
		}

		/**
		 * Each call moves the anchor, clamped into the image.
		 */
		@Override
		public void addPoint(float x, float y)
		{
			mX = x;
			mY = y;
			
			if(mX>1) mX = 1;
			if(mX<0) mX = 0;
			if(mY>1) mY = 1;
			if(mY<0) mY = 0;
		}

		/**
		 * Draws with the anchor as the baseline origin, at a text size of twice the stroke size in
		 * sp.
		 */
		@Override
		public void drawOnCanvas(Canvas canvas, Context context, Rect backgroundImageRect, Rect bufferRect)
		{
			float x = fromNormalizedToBufferX(mX, backgroundImageRect, bufferRect);
			float y = fromNormalizedToBufferY(mY, backgroundImageRect, bufferRect);
			mPaint.setColor(getColor());
			float size = getStrokeSizeSP(context.getResources(), backgroundImageRect.height());
			mPaint.setTextSize(size*2f);
			canvas.drawText(toString(), x, y, mPaint);
		}

		@Override
		public Stroke finishDrawing(long endTime)
		{
			return this;
		}


		/**
		 * Box around the text at the anchor, in buffer coordinates. The measured bounds are
		 * stretched to at least the font's ascent and descent, then padded by the stroke size on
		 * every side, so even empty text gets a visible box.
		 */
		public Rect getDrawingRect(Context context, Rect backgroundImageRect, Rect bufferRect) 
		{
			float size = getStrokeSizeSP(context.getResources(), backgroundImageRect.height());
			mPaint.setTextSize(size*2f);
			String str = toString();
			Rect rect = new Rect();
			mPaint.getTextBounds(str, 0, str.length(), rect);
			float x = fromNormalizedToBufferX(mX, backgroundImageRect, bufferRect);
			float y = fromNormalizedToBufferY(mY, backgroundImageRect, bufferRect);
			rect.left   = (int) (rect.left+x);
			rect.right  = (int) (rect.right+x);
			rect.top    = (int) (rect.top+y);
			rect.bottom = (int) (rect.bottom+y);
			if (rect.top > mPaint.ascent()+y)
			{
				rect.top   = (int) (mPaint.ascent()+y);
			}
			if (rect.bottom < mPaint.descent()+y)
			{
				rect.bottom   = (int) (mPaint.descent()+y);
			}
			rect.left -= size;
			rect.right += size;
			rect.top -= size;
			rect.bottom += size;
			
			return rect;
		}

		/**
		 * Replaces the in-progress word with what the input method currently holds.
		 */
		public void setEditedWord(CharSequence word)
		{
			mEditedWord = new StringBuilder(word);
		}
		
		/**
		 * Appends a finished word and clears the in-progress word.
		 */
		public void commitWord(CharSequence word)
		{
			mEditedWord = new StringBuilder();
			mWrittedText.append(word);
		}

		/**
		 * Deletes only the last committed character; the in-progress word is untouched.
		 */
		public void removeSingleCharacter()
		{
			if (mWrittedText.length() > 0)
			{
				mWrittedText.delete(mWrittedText.length()-1, mWrittedText.length());
			}
		}
		
		@Override
		public String toString()
		{
			return mWrittedText.toString()+mEditedWord.toString();
		}

		/**
		 * Writes the default fields, then the committed text as a String, which readObject reads
		 * back in the same order.
		 */
		private void writeObject (ObjectOutputStream out) throws IOException
		{
			out.defaultWriteObject();
			out.writeObject(mWrittedText.toString());
		}

		/**
		 * Restores the committed text and recreates the transient paint and an empty in-progress
		 * word. IOException's cause constructor exists from API level 9, so lower levels keep only
		 * the message.
		 */
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		private void readObject (ObjectInputStream in) throws IOException
		{
			try
			{
				in.defaultReadObject();
				mWrittedText = new StringBuilder((String)(in.readObject()));
				mPaint = new Paint();
				mPaint.setAntiAlias(true);
				mEditedWord = new StringBuilder();
			} catch (ClassNotFoundException e)
			{
				if (Build.VERSION.SDK_INT >= 9)
				{
					throw new IOException(e);
				} else
				{
					throw new IOException(e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Freehand stroke stored as a flat list of normalized x,y pairs. It is drawn as straight
	 * segments while live, and as a smoothed cubic path once finishDrawing has built mPath.
	 */
	public static final class Pencil extends Stroke
	{
		private static final long serialVersionUID = 1L;
		private final long mBeginTime;
		private long mEndTime;
		private final float mSmoothValue;
		/**
		 * x and y alternate: index 2i holds x and 2i+1 holds y.
		 */
		private final ArrayList<Float> mPoints = new ArrayList<Float>();
		
		transient private Path mPath;
		transient private Path mTransformedPath;
		/**
		 * Cache keys for mTransformedPath; -1 forces the first build.
		 */
		transient private float lastArea = -1;
		transient private float lastX =  -1;
		transient private float lastY =  -1;
		
		private float[] mLines;

		
		public Pencil(long beginTime, float smoothValue, int currentColor, float strokeSize)
		{
			super(currentColor, strokeSize);
			mBeginTime = beginTime;
			mSmoothValue = smoothValue;
		}

		public void addPoint(float x, float y)
		{
			mPoints.add(x);
			mPoints.add(y);
		}
		
		/**
		 * Converts the points into drawLines segments, where consecutive segments share an
		 * endpoint. The array is rebuilt whenever its length differs from the point list size.
		 * Example: 3 points give 2 segments, 8 floats. A single point becomes a zero-length
		 * segment, so it still shows as a dot.
		 */
		public float[] getLines(Rect backgroundImageRect, Rect bufferRect)
		{
			if (mLines == null || mLines.length != mPoints.size())
			{
				if (mPoints.size() == 0)
				{
					mLines = new float[]{};
				} else if (mPoints.size() == 2)
				{
					mLines = new float[4];
					mLines[0] = mLines[2] = fromNormalizedToBufferX(mPoints.get(0), backgroundImageRect, bufferRect);
					mLines[1] = mLines[3] = fromNormalizedToBufferY(mPoints.get(1), backgroundImageRect, bufferRect);
				}else
				{
					int numLines = mPoints.size()/2-1;
					mLines = new float[numLines*4];
					for (int i = 0; i < numLines; ++i)
					{
						mLines[i*4+0] = fromNormalizedToBufferX(mPoints.get((i+0)*2+0), backgroundImageRect, bufferRect);
						mLines[i*4+1] = fromNormalizedToBufferY(mPoints.get((i+0)*2+1), backgroundImageRect, bufferRect);
						mLines[i*4+2] = fromNormalizedToBufferX(mPoints.get((i+1)*2+0), backgroundImageRect, bufferRect);
						mLines[i*4+3] = fromNormalizedToBufferY(mPoints.get((i+1)*2+1), backgroundImageRect, bufferRect);;
					}
				}
			}
			
			return mLines;
		}
		
		/**
		 * Before finishDrawing, draws the segments plus a round dot of radius 0.45 stroke at every
		 * segment end, so joints look rounded. Afterwards, draws the smoothed path with round dots
		 * at both ends.
		 */
		public void drawOnCanvas(Canvas canvas, Context context, Rect backgroundImageRect, Rect bufferRect)
		{
			Paint paint = getPaint(context.getResources(), backgroundImageRect.height());
			float stroke =  paint.getStrokeWidth();
			if (this.mPath == null)
			{
				float[] lines = getLines(backgroundImageRect, bufferRect);
				canvas.drawLines(lines, paint);
				Style style = paint.getStyle();
				paint.setStyle(Style.FILL);
				for (int i = 0; i < lines.length; i += 2)
				{
					float x = lines[i];
					float y = lines[i+1];
					canvas.drawCircle(x, y, stroke*0.45f, paint);
				}
				paint.setStyle(style);
			}else
			{
				float dx = backgroundImageRect.left-bufferRect.left;
				float dy = backgroundImageRect.top-bufferRect.top;
				float bsx = bufferRect.width();
				float bsy = bufferRect.height();

				// The normalized path is scaled by the image size and offset into buffer space.
				// The result is cached and redone only when the buffer area or the offset changes.
				if (mTransformedPath == null || lastArea != bsx*bsy || this.lastX != dx || this.lastY != dy)
				{
					lastArea = bsx*bsy;
					this.lastX = dx;
					this.lastY = dy;
					float sx = backgroundImageRect.width();
					float sy = backgroundImageRect.height();
					Matrix matrix = new Matrix();
					matrix.setScale(sx,sy);
					matrix.postTranslate(dx,dy);
					mTransformedPath = new Path();
					mPath.transform(matrix, mTransformedPath);
				}
				canvas.drawPath(mTransformedPath, paint);
				
				int l = mPoints.size();
				if (l > 1)
				{
					float firstX = fromNormalizedToBufferX(mPoints.get(0), backgroundImageRect, bufferRect);
					float firstY = fromNormalizedToBufferY(mPoints.get(1), backgroundImageRect, bufferRect);
					float lastX = fromNormalizedToBufferX(mPoints.get(l-2), backgroundImageRect, bufferRect);
					float lastY = fromNormalizedToBufferY(mPoints.get(l-1), backgroundImageRect, bufferRect);
					Style style = paint.getStyle();
					paint.setStyle(Style.FILL);
					canvas.drawCircle(firstX, firstY, stroke*0.5f, paint);
					canvas.drawCircle(lastX, lastY, stroke*0.5f, paint);
					paint.setStyle(style);
				}
			}
		}

		/**
		 * Smooths the points with an exponential filter run forwards and backwards, averages the
		 * two passes so neither lags, and joins the results with cubic curves. The weight comes
		 * from the average time per point: alpha = dt / (mSmoothValue + dt). Example: 300 ms over
		 * 10 points with smoothing 15 gives dt 30 and alpha 2/3. It runs again after
		 * deserialization.
		 */
		@Override
		public Stroke finishDrawing(long endTime)
		{
			this.mEndTime = endTime;
			this.mPath = new Path();
			ArrayList<Float> points = this.mPoints;
			int numPoints = points.size()/2;
			float deltaTime = (float) (((double)(mEndTime-mBeginTime))/numPoints);
			float alpha = deltaTime/(mSmoothValue+deltaTime);

			float x1[] = new float[numPoints];
			float y1[] = new float[numPoints];
			float x2[] = new float[numPoints];
			float y2[] = new float[numPoints];
			x1[0] = points.get(0);
			y1[0] = points.get(1);
			// Each pass starts at its own end: the forward pass at the first point, the backward
			// pass at the last.
			x2[numPoints-1] = points.get(2*numPoints-2);
			y2[numPoints-1] = points.get(2*numPoints-1);

			for (int i = 1; i < numPoints-1; ++i)
			{
				x1[i] = x1[i-1] + alpha*(points.get(i*2+0)-x1[i-1]);
				y1[i] = y1[i-1] + alpha*(points.get(i*2+1)-y1[i-1]);
				int j = numPoints-1-i;
				x2[j] = x2[j+1] + alpha*(points.get(j*2+0)-x2[j+1]);
				y2[j] = y2[j+1] + alpha*(points.get(j*2+1)-y2[j+1]);
			}

			// The endpoints are pinned to the raw first and last points, so the curve starts and
			// ends where the finger did.
			x1[numPoints-1] = points.get(2*numPoints-2);
			y1[numPoints-1] = points.get(2*numPoints-1);
			x2[0] = points.get(0);
			y2[0] = points.get(1);

			float x[] = new float[numPoints];
			float y[] = new float[numPoints];
			float dx[] = new float[numPoints];
			float dy[] = new float[numPoints];
			x[0] = (x1[0]+x2[0])/2f;
			y[0] = (y1[0]+y2[0])/2f;
			// Index 1 is read directly, so at least two points are needed; every stroke built by
			// onTouchEvent records its down and up positions.
			x[1] = (x1[1]+x2[1])/2f;
			y[1] = (y1[1]+y2[1])/2f;
			for (int i = 1; i < numPoints-1; ++i)
			{
				x[i+1] = (x1[i+1]+x2[i+1])/2f;
				y[i+1] = (y1[i+1]+y2[i+1])/2f;
				// Tangents are a sixth of the span between neighbouring points and set the cubic
				// control points along that direction; the end tangents are derived from their
				// single neighbour.
				dx[i] = (x[i+1]-x[i-1])/6f;
				dy[i] = (y[i+1]-y[i-1])/6f;
			}
			dx[0] = (x[1]-dx[1]-x[0])/2f;
			dy[0] = (y[1]-dy[1]-y[0])/2f;
			dx[numPoints-1] = (x[numPoints-1]-x[numPoints-2]-dx[numPoints-2])/2f;
			dy[numPoints-1] = (y[numPoints-1]-y[numPoints-2]-dy[numPoints-2])/2f;


			this.mPath.moveTo(x[0], y[0]);
			for (int i = 1; i < numPoints; ++i)
			{
				this.mPath.cubicTo(x[i-1]+dx[i-1], y[i-1]+dy[i-1], x[i]-dx[i], y[i]-dy[i], x[i], y[i]);
			}

			return this;
		}

		private void writeObject (ObjectOutputStream out) throws IOException
		{
			out.defaultWriteObject();
		}

		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		private void readObject (ObjectInputStream in) throws IOException
		{
			try 
			{
				in.defaultReadObject();
			} catch (ClassNotFoundException e)
			{
				if (Build.VERSION.SDK_INT >= 9)
				{
					throw new IOException(e);
				} else
				{
					throw new IOException(e.getMessage());
				}
			}
			// mPath is transient, so it is rebuilt from the saved points and times.
			finishDrawing(mEndTime);
		}
	};
	
	/**
	 * Shape defined by a fixed first point and a moving last point. The min and max getters give a
	 * box that is correct whichever way the finger dragged, and finishing needs no work.
	 */
	public static abstract class SquareStroke extends Stroke
	{
		private static final long serialVersionUID = 1L;
		private boolean mFirstPointSetted = false;
		private float mFirstX;
		private float mFirstY;
		private float mLastX;
		private float mLastY;

		
		protected SquareStroke(int currentColor, float strokeSize) 
		{
			super(currentColor, strokeSize);
		}

		/**
		 * The first call sets both corners; later calls move only the last corner.
		 */
		@Override
		public final void addPoint(float x, float y)
		{
			if (mFirstPointSetted)
			{
				mLastX = x;
				mLastY = y;
			}else
			{
				mFirstX = mLastX = x;
				mFirstY = mLastY = y;
				mFirstPointSetted = true;
			}
		}

		public final float getFirstX(Rect backgroundImageRect, Rect bufferRect)
		{
			return fromNormalizedToBufferX(mFirstX, backgroundImageRect, bufferRect);
		}
		public final float getFirstY(Rect backgroundImageRect, Rect bufferRect)
		{
			return fromNormalizedToBufferY(mFirstY, backgroundImageRect, bufferRect);
		}
		
		public final float getLastX(Rect backgroundImageRect, Rect bufferRect)
		{
			return fromNormalizedToBufferX(mLastX, backgroundImageRect, bufferRect);
		}
		public final float getLastY(Rect backgroundImageRect, Rect bufferRect)
		{
			return fromNormalizedToBufferY(mLastY, backgroundImageRect, bufferRect);
		}
		
		public final float getLeft(Rect backgroundImageRect, Rect bufferRect)
		{
			float left = Math.min(mFirstX, mLastX);
			return fromNormalizedToBufferX(left, backgroundImageRect, bufferRect);
		}
		public final float getRight(Rect backgroundImageRect, Rect bufferRect)
		{
			float right = Math.max(mFirstX, mLastX);
			return fromNormalizedToBufferX(right, backgroundImageRect, bufferRect);
		}

		public final float getTop(Rect backgroundImageRect, Rect bufferRect)
		{
			float top = Math.min(mFirstY, mLastY);
			return fromNormalizedToBufferY(top, backgroundImageRect, bufferRect);
		}
		public final float getBottom(Rect backgroundImageRect, Rect bufferRect)
		{
			float bottom = Math.max(mFirstY, mLastY);
			return fromNormalizedToBufferY(bottom, backgroundImageRect, bufferRect);
		}
		
		final public Stroke finishDrawing(long endTime)
		{
			return this;
		}
	}
	
	/**
	 * Outline rectangle spanning the two points.
	 */
	public static class Square extends SquareStroke 
	{
		private static final long serialVersionUID = 1L;

		public Square(int currentColor, float strokeSize)
		{
			super(currentColor, strokeSize);
		}

		@Override
		public void drawOnCanvas(Canvas canvas, Context context, Rect backgroundImageRect, Rect bufferRect)
		{
			Paint paint = getPaint(context.getResources(), backgroundImageRect.height());
			float left = getLeft(backgroundImageRect, bufferRect);
			float right = getRight(backgroundImageRect, bufferRect);
			float top = getTop(backgroundImageRect, bufferRect);
			float bottom = getBottom(backgroundImageRect, bufferRect);
			canvas.drawRect(left, top, right, bottom, paint);
		}
	}

	/**
	 * Oval inscribed in the box of the two points.
	 */
	public static final class Circle extends SquareStroke
	{
		private static final long serialVersionUID = 1L;

		public Circle(int currentColor, float strokeSize)
		{
			super(currentColor, strokeSize);
		}

		@Override
		public void drawOnCanvas(Canvas canvas, Context context, Rect backgroundImageRect, Rect bufferRect)
		{
			Paint paint = getPaint(context.getResources(), backgroundImageRect.height());
			float left = getLeft(backgroundImageRect, bufferRect);
			float right = getRight(backgroundImageRect, bufferRect);
			float top = getTop(backgroundImageRect, bufferRect);
			float bottom = getBottom(backgroundImageRect, bufferRect);
			// minRadius holds the smaller of the box's width and height. When it is below the
			// stroke width, the oval is filled at that width, so a tiny shape shows as a solid
			// blob instead of an outline wider than itself.
			float minRadius = Math.min(right-left, bottom-top);
			float strokeSize = getStrokeSizeSP(context.getResources(), backgroundImageRect.height());
			if (minRadius < strokeSize)
			{
				paint.setStrokeWidth(minRadius);
				paint.setStyle(Paint.Style.FILL);
			}else
			{
				paint.setStrokeWidth(strokeSize);
				paint.setStyle(Paint.Style.STROKE);
			}
			RectF oval = new RectF(left, top, right, bottom);
			canvas.drawOval(oval, paint);
		}
	}
	
	/**
	 * Straight arrow from the first point to the last, with a two-line head at the last point.
	 */
	public static final class Arrow extends SquareStroke
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Head size as a multiple of the stroke width, before it is capped at the shaft length.
		 */
		public static final float ARROW_LENGTH_RATIO = 10f;

		public Arrow(int currentColor, float strokeSize)
		{
			super(currentColor, strokeSize);
		}

		@Override
		public void drawOnCanvas(Canvas canvas, Context context, Rect backgroundImageRect, Rect bufferRect)
		{
			Paint paint = getPaint(context.getResources(), backgroundImageRect.height());
			paint.setStyle(Paint.Style.STROKE);
			
			float stroke =  paint.getStrokeWidth();
			float arrowSize = stroke*ARROW_LENGTH_RATIO;
			

			float firstX = getFirstX(backgroundImageRect, bufferRect);
			float firstY = getFirstY(backgroundImageRect, bufferRect);
			float lastX = getLastX(backgroundImageRect, bufferRect);
			float lastY = getLastY(backgroundImageRect, bufferRect);
			
			canvas.drawLine(firstX, firstY, lastX, lastY, paint);
			
			// u is the unit vector from the tip back toward the tail. A zero-length arrow uses the
			// direction 1,0 and caps the head at 1 pixel.
			float ux = firstX-lastX;
			float uy = firstY-lastY;
			float module = (float) Math.sqrt(ux*ux+uy*uy);
			float aresta1x;
			float aresta1y;
			float aresta2x;
			float aresta2y;
			
			if (module == 0)
			{
				module = 1;
				arrowSize = Math.min(arrowSize, module);
				ux = 1;
				uy = 0;
			}else
			{
				arrowSize = Math.min(arrowSize, module);
				ux /= module;
				uy /= module;
			}

			// (ux-uy, ux+uy) and (ux+uy, uy-ux) are u rotated 45 degrees either way, each of
			// length sqrt 2, so with k each barb is half arrowSize long. Example: stroke 4 gives
			// arrowSize 40, so on a 100 pixel shaft each barb is 20 pixels.
			float k = 0.5f*arrowSize/1.4142135f; 

			aresta1x = (ux-uy)*k;
			aresta1y = (ux+uy)*k;
			
			aresta2x = (ux+uy)*k;
			aresta2y = (uy-ux)*k;
			
			canvas.drawLine(lastX, lastY, lastX+aresta1x, lastY+aresta1y, paint);
			canvas.drawLine(lastX, lastY, lastX+aresta2x, lastY+aresta2y, paint);

			// Round dots on all four line ends give rounded caps and joins.
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(firstX, firstY, stroke*0.5f, paint);
			canvas.drawCircle(lastX, lastY, stroke*0.5f, paint);
			canvas.drawCircle(lastX+aresta1x, lastY+aresta1y, stroke*0.5f, paint);
			canvas.drawCircle(lastX+aresta2x, lastY+aresta2y, stroke*0.5f, paint);
		}
	}

}

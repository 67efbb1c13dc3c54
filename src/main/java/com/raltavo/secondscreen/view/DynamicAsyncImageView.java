/*
 * Sizes an asynchronously loaded image view so its height follows the loaded drawable's aspect
 * ratio at whatever width the parent offers. Until a drawable with a positive intrinsic width is
 * set, it uses the inherited measuring unchanged.
 */
package com.raltavo.secondscreen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;

/**
 * AsyncImageView that takes the width it is given and a height that keeps its loaded image's
 * aspect ratio.
 */
public class DynamicAsyncImageView extends AsyncImageView {

	public DynamicAsyncImageView(Context context) {
		super(context);
	}

	public DynamicAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicAsyncImageView(Context context, AttributeSet attrs, Bitmap defaultImage) {
		super(context, attrs, defaultImage);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		if (drawable != null && drawable.getIntrinsicWidth() > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// heightMeasureSpec is ignored here. For example, width 300 with a 600x400 drawable
			// gives 300 * 400 / 600 = 200, and integer division truncates any remainder.
			setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}

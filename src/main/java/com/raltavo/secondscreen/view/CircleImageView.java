package com.raltavo.secondscreen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image clipped to the largest circle centred in the view.
 */
public class CircleImageView extends ImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		draw(canvas, getDrawable(), getWidth(), getHeight());
	}

	/**
	 * Draws drawable stretched over width x height, clipped to the circle centred there. Nothing is
	 * drawn without a drawable or a size.
	 */
	public static void draw(Canvas canvas, Drawable drawable, int width, int height) {
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		drawable.setBounds(bounds);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
	}
}

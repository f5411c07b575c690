/*
 * Draws the picture as a circle and never calls ImageView's own drawing. Each onDraw gets a bitmap
 * from the drawable and scales it so its shorter side fills the diameter. It then centers the
 * bitmap and paints it through a shader as a circle inset by the border width, then strokes the
 * ring on top. A drawable that is not a BitmapDrawable is rendered into a new bitmap at its
 * intrinsic size on every draw.
 */
package com.tormetro.takeoffsingle.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tormetro.takeoffsingle.R;

/**
 * 圆形头像: draws its picture center-cropped into a circle, with an optional ring
 * (border_width, border_color).
 */
public class CircleImageView extends ImageView {

	private int mBorderWidth = 0;
	private int mBorderColor = Color.BLACK;
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read only when the view is inflated from XML; the one-argument
		// constructor keeps no border.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		// With no drawable, nothing is drawn, not even the ring.
		if (bitmap == null) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the smaller side, so a non-square view gets a centered circle.
		float radius = Math.min(getWidth(), getHeight()) / 2f;

		// center-crop the picture over the circle
		float scale = radius * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mBitmapPaint.setShader(shader);
		// The picture stops where the ring begins.
		canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);

		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			mBorderPaint.setColor(mBorderColor);
			// A stroke is centered on its path, so a radius of radius - width / 2 keeps the ring's
			// outer edge on the view's edge.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1 and get at least 1x1 here.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}

/*
 * Renders the image through an off-screen bitmap the size of the view. ImageView's own drawing
 * goes into that bitmap, which then fills a circle or a rounded rectangle through a BitmapShader.
 * The bitmap, its canvas and the shader are rebuilt only when the view size changes, and the
 * bitmap is cleared before each draw. borderRadius above 0 selects the rounded rectangle,
 * otherwise a circle fitted to the shorter side is drawn, and borderThickness above 0 adds stroked
 * outlines.
 */
package com.dalvodor.combapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalvodor.combapp.activity.R;

/**
 * 圆形头像：先按 ImageView 自己的方式（scaleType、padding）把任意 Drawable 画到离屏位图上，
 * 再用位图着色器画成圆形；设置了 borderRadius 时画成圆角矩形，设置了 border_thickness 时再画内外两圈边框。
 */
public class RoundImageView extends ImageView {

	/**
	 * From RoundImageView_borderRadius; 0 means draw a circle.
	 */
	private int borderRadius;
	/**
	 * Border width in pixels, which also shrinks the image shape.
	 */
	private int borderThickness;
	private int insideColor;
	private int outsideColor;

	private Bitmap buffer;
	private Canvas bufferCanvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		borderRadius = ta.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius, 0);
		ta.recycle();
		// A second styleable supplies the border settings, with white inside and light grey
		// outside as defaults.
		ta = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = ta.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = ta.getColor(R.styleable.roundedimageview_border_inside_color, 0xFFFFFFFF);
		outsideColor = ta.getColor(R.styleable.roundedimageview_border_outside_color, 0xFFDDDDDD);
		ta.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (getDrawable() == null || w == 0 || h == 0) {
			return;
		}
		// The shader is tied to this bitmap, so the bitmap, its canvas and the shader are replaced
		// together.
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
			buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer);
			paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// Clearing to transparent keeps the previous frame out and leaves areas the drawable does
		// not cover transparent inside the shape.
		buffer.eraseColor(0);
		// super.onDraw applies scaleType, the image matrix and padding exactly as it would on
		// screen.
		super.onDraw(bufferCanvas);

		if (borderRadius > 0) {
			float inset = borderThickness;
			// The image is inset by the border thickness on every side.
			canvas.drawRoundRect(new RectF(inset, inset, w - inset, h - inset), borderRadius, borderRadius, paint);
			if (borderThickness > 0) {
				borderPaint.setStrokeWidth(borderThickness);
				borderPaint.setColor(outsideColor);
				// Only the outside colour is used here; the stroke is centred half a thickness in,
				// so it covers exactly the inset band.
				canvas.drawRoundRect(new RectF(inset / 2, inset / 2, w - inset / 2, h - inset / 2),
						borderRadius, borderRadius, borderPaint);
			}
		} else {
			float radius = Math.min(w, h) / 2f;
			// With radius r and thickness t, the image circle ends at r-2t, the inside ring covers
			// r-2t to r-t and the outside ring r-t to r; a 100px view with t 4 gives image radius
			// 42 and rings at 42-46 and 46-50.
			canvas.drawCircle(w / 2f, h / 2f, radius - 2 * borderThickness, paint);
			if (borderThickness > 0) {
				borderPaint.setStrokeWidth(borderThickness);
				borderPaint.setColor(insideColor);
				canvas.drawCircle(w / 2f, h / 2f, radius - 1.5f * borderThickness, borderPaint);
				borderPaint.setColor(outsideColor);
				canvas.drawCircle(w / 2f, h / 2f, radius - 0.5f * borderThickness, borderPaint);
			}
		}
	}
}

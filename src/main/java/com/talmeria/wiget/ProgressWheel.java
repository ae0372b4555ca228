/*
 * A custom View that draws a light rim circle, a colored arc for the progress, and a centered
 * text. The paints and the bounds rectangle are created once and reused by every onDraw, which
 * recomputes the ring from the current size and padding.
 */
package com.talmeria.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with an arc for the progress (360 is the full circle) and a text in the middle.
 * incrementProgress and setText may be called from any thread: they only change fields and call
 * postInvalidate.
 */
public class ProgressWheel extends View {

	/** Units added by incrementProgress: 2 per call. */
	private static final int STEP = 2;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	/**
	 * Used directly as the sweep angle in degrees, so 90 draws a quarter ring.
	 */
	private volatile int progress = 0;
	private volatile String text = "";

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(6 * density);
		rimPaint.setColor(0xFFDDDDDD);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(6 * density);
		barPaint.setColor(0xFF2FB3A4);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(20 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Back to no progress and no text. */
	public void resetCount() {
		progress = 0;
		text = "";
		postInvalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	public void incrementProgress() {
		progress += STEP;
		postInvalidate();
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centered on the arc's path, so insetting by half its width keeps the ring
		// inside the square; e.g. at density 2 the stroke is 12 px and the inset is 6 px.
		float half = rimPaint.getStrokeWidth() / 2f;
		// The ring's side is the smaller of the padded width and height, and the square is
		// centered along the longer one.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
		bounds.set(left + half, top + half, left + size - half, top + size - half);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// Starts at -90 degrees, the top, and sweeps clockwise; values outside 0..360 are clamped,
		// e.g. 380 draws a full circle and -4 draws nothing.
		canvas.drawArc(bounds, -90, Math.max(0, Math.min(360, progress)), false, barPaint);
		// Ascent is negative and descent positive, so subtracting their average from the center
		// puts the text's vertical middle on the ring's center.
		float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(text, bounds.centerX(), y, textPaint);
	}
}

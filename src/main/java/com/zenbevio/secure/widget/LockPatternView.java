/*
 * Records a finger-drawn pattern over a 3×3 dot grid as a string of cell digits and paints it.
 * Touch events feed cellAt, which adds each newly touched cell once. On lift the listener gets the
 * string; a cancel ends the drawing without reporting it. onDraw reads the same StringBuilder,
 * plus the last touch point while drawing, to fill the touched dots, join them in order and trail
 * a line to the finger. setPattern and clearPattern rewrite that buffer directly, and
 * setDisplayMode only changes its colour.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenbevio.secure.R;

/**
 * A 3×3 grid a finger draws a pattern on. The pattern is the cells it passed, numbered 0 to 8 row
 * by row, in drawing order ("0124"). A disabled view only shows a pattern.
 */
public class LockPatternView extends View {

	public enum DisplayMode {
		Correct, Wrong
	}

	/**
	 * Told the pattern when the finger leaves the grid.
	 */
	public interface OnPatternListener {
		void onPatternDetected(String pattern);
	}

	/**
	 * Holds one digit per visited cell; because cells run from 0 to 8, each char maps back to its
	 * cell with charAt minus '0'.
	 */
	private final StringBuilder pattern = new StringBuilder();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DisplayMode displayMode = DisplayMode.Correct;
	private OnPatternListener listener;
	private float touchX, touchY;
	private boolean drawing;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		pattern.setLength(0);
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	public String getPattern() {
		return pattern.toString();
	}

	public void setPattern(String cells) {
		pattern.setLength(0);
		pattern.append(cells);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false makes a disabled view ignore touches entirely, so a pattern set by code
		// stays shown.
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// A new drawing replaces whatever the grid showed.
			clearPattern();
			drawing = true;
		}
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			int cell = cellAt(touchX, touchY);
			// A cell joins the pattern only once, so tracing cells 0, 1 and back to 0 still gives
			// "01".
			if (cell >= 0 && pattern.indexOf(String.valueOf(cell)) < 0) {
				pattern.append(cell);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			drawing = false;
			// An empty pattern, as from a lift that never touched a dot, is not reported.
			if (action == MotionEvent.ACTION_UP && pattern.length() > 0 && listener != null) {
				listener.onPatternDetected(getPattern());
			}
		}
		invalidate();
		return true;
	}

	/**
	 * The cell whose dot the point touches, or -1.
	 */
	private int cellAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			// The hit zone is 1.5 dot radii, so on a 300×300 view with radius 30 a touch within
			// 45px of a centre counts, and the first match in cell order wins.
			if (Math.hypot(x - centerX(i), y - centerY(i)) <= radius() * 1.5) {
				return i;
			}
		}
		return -1;
	}

	private float centerX(int cell) {
		// The column is cell % 3; for example, cell 5 on a view 300px wide gives (2 + 0.5) * 300 /
		// 3 = 250.
		return (cell % 3 + 0.5f) * getWidth() / 3;
	}

	private float centerY(int cell) {
		return (cell / 3 + 0.5f) * getHeight() / 3;
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 10f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = getResources().getColor(displayMode == DisplayMode.Wrong ? R.color.ll_stand_red
				: R.color.ll_stand_ButtonColorBlue);
		paint.setStrokeWidth(radius() / 4);
		for (int i = 0; i < 9; i++) {
			boolean on = pattern.indexOf(String.valueOf(i)) >= 0;
			paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(on ? color : getResources().getColor(R.color.ll_stand_text_gray));
			canvas.drawCircle(centerX(i), centerY(i), radius(), paint);
		}
		paint.setColor(color);
		for (int i = 1; i < pattern.length(); i++) {
			int from = pattern.charAt(i - 1) - '0', to = pattern.charAt(i) - '0';
			canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
		}
		if (drawing && pattern.length() > 0) {
			int last = pattern.charAt(pattern.length() - 1) - '0';
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
		}
	}
}

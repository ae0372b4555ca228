/*
 * Two-state toggle view: a tap flips the state, while dragging the cursor and releasing it snaps
 * the cursor to the nearer side. `onLayout` caches the container bounds, padding and cursor size,
 * and all later movement math uses those cached values. `cursorMove` animates the cursor with a
 * `TranslateAnimation`, swaps the background and notifies the listener on a real change. The state
 * starts checked.
 */
package com.talmeria.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmeria.R;

public class SwitchButton extends FrameLayout implements View.OnClickListener {

	private int cursor_width;
	private int cursor_left;
	private int cursor_top;
	private int cursor_right;
	private int cursor_bottom;
	private int margin;
	private int bg_left;
	private int bg_right;
	private boolean isChecked = true;
	private RelativeLayout container;
	private ImageView iv_switch_cursor;
	private Animation animation;
	private static final int FLAG_MOVE_TRUE = 1;
	private static final int FLAG_MOVE_FALSE = 2;
	private int currentFlag = FLAG_MOVE_TRUE;
	private OnCheckedChangeListener onCheckedChangeListener;

	public SwitchButton(Context context) {
		super(context);
		initView(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Bounds are recomputed only when the layout changed; otherwise the cached values from the
		// last change stay in use.
		if (changed) {
			super.onLayout(changed, left, top, right, bottom);
			bg_left = container.getLeft();
			bg_right = container.getRight();
			margin = container.getPaddingLeft();

			cursor_left = iv_switch_cursor.getLeft();
			cursor_top = iv_switch_cursor.getTop();
			cursor_right = iv_switch_cursor.getRight();
			cursor_bottom = iv_switch_cursor.getBottom();
			// The measured width: a cursor measured at 40 px gives cursor_width = 40.
			cursor_width = iv_switch_cursor.getMeasuredWidth();

			// The cursor is placed at the end that matches `isChecked`, without animation.
			layoutCursor();
		}
	}

	@Override
	public void onClick(View v) {
		changeChecked(!isChecked, 100);
	}

	private void initView(Context context) {
		setOnClickListener(this);
		View view = LayoutInflater.from(context).inflate(R.layout.vw_switch_button, this);
		container = (RelativeLayout) view.findViewById(R.id.container);
		iv_switch_cursor = (ImageView) container.findViewById(R.id.cursor);
		iv_switch_cursor.setOnTouchListener(new OnTouchListener() {
			private int lastX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The raw screen X becomes the drag origin, and the cursor's current bounds
					// are captured for later moves.
					lastX = (int) event.getRawX();
					cursor_left = v.getLeft();
					cursor_top = v.getTop();
					cursor_right = v.getRight();
					cursor_bottom = v.getBottom();
					break;
				case MotionEvent.ACTION_CANCEL:
					calculateIscheck();
					break;
				case MotionEvent.ACTION_UP:
					// a short tap toggles, a drag snaps to the nearer side
					if (Math.abs(lastX - event.getRawX()) < 10) {
						onClick(SwitchButton.this);
					} else {
						calculateIscheck();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// The offset is measured from the previous event, and `lastX` is updated
					// afterwards, so each move adds only the new delta.
					int dx = (int) event.getRawX() - lastX;
					cursor_left = v.getLeft() + dx;
					cursor_right = v.getRight() + dx;
					// The cursor is clamped inside the padding. Example: `bg_left` 0, margin 4,
					// width 40 limits the cursor to left 4, right 44.
					if (cursor_left <= bg_left + margin) {
						cursor_left = bg_left + margin;
						cursor_right = cursor_left + v.getWidth();
					}
					if (cursor_right >= bg_right - margin) {
						cursor_right = bg_right - margin;
						cursor_left = cursor_right - v.getWidth();
					}
					v.layout(cursor_left, cursor_top, cursor_right,
							cursor_bottom);
					lastX = (int) event.getRawX();
					break;
				}
				return true;
			}
		});
	}

	private void calculateIscheck() {
		// Half the background width is compared with the cursor centre. Example: background
		// 0..100, cursor 40 wide at left 20 gives 20 + 20 = 40 ≤ 50, so the switch goes unchecked.
		float center = (float) ((bg_right - bg_left) / 2.0);
		float cursor_center = (float) ((cursor_right - cursor_left) / 2.0);
		if ((cursor_left + cursor_center) <= center) {
			changeChecked(false, 100);
		} else {
			changeChecked(true, 100);
		}
	}

	private void changeChecked(boolean isChecked, int duration) {
		if (isChecked) {
			currentFlag = FLAG_MOVE_TRUE;
		} else {
			currentFlag = FLAG_MOVE_FALSE;
		}
		cursorMove(isChecked, duration);
	}

	private void cursorMove(boolean checked, int duration) {
		animation = null;
		// Before the first layout both bounds are 0, so nothing animates and the state is not
		// updated here.
		if (bg_right == 0 && bg_left == 0) {
			return;
		}
		if (currentFlag == FLAG_MOVE_TRUE) {
			// The distance from the cursor's right edge to the padded right end. Example:
			// `bg_right` 100, margin 4, `cursor_right` 60 gives 36.
			int toX = bg_right - margin - cursor_right;
			animation = new TranslateAnimation(0, toX, 0, 0);
		} else {
			int toX = cursor_left - bg_left - margin;
			animation = new TranslateAnimation(0, -toX, 0, 0);
		}
		animation.setDuration(duration);
		// Keeps the cursor drawn at its end position after the animation finishes.
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
		// The listener and the background update run only when the state really changes.
		if (this.isChecked() != checked) {
			this.isChecked = checked;
			if (onCheckedChangeListener != null) {
				onCheckedChangeListener.onCheckedChanged(this.isChecked);
			}
			changeBackground();
		}
		iv_switch_cursor.startAnimation(animation);
	}

	private void layoutCursor() {
		if (isChecked) {
			// Example: `bg_right` 100, width 40, margin 4 gives left 56, right 96.
			cursor_left = bg_right - cursor_width - margin;
			cursor_right = cursor_left + cursor_width;
		} else {
			cursor_left = bg_left + margin;
			cursor_right = cursor_left + cursor_width;
		}
		iv_switch_cursor.layout(cursor_left, cursor_top, cursor_right,
				cursor_bottom);
	}

	private void changeBackground() {
		if (isChecked) {
			container.setBackgroundResource(R.drawable.switch_button_bg_open);
		} else {
			container.setBackgroundResource(R.drawable.switch_button_bg_off);
		}
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		// The field is assigned directly because `cursorMove` returns early before layout. Because
		// it is already equal when `cursorMove` runs, `setChecked` never calls the listener.
		this.isChecked = isChecked;
		changeBackground();
		changeChecked(isChecked, 100);
	}

	public void setOnCheckedChangeListener(
			OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(boolean isChecked);
	}
}

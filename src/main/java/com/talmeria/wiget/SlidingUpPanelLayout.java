/*
 * Measures the first child to the full width and to the height minus the collapsed strip. It
 * measures the second child from its layout height, and at each layout places that child's top
 * according to the current PanelState. Touches are watched in onInterceptTouchEvent and handled in
 * onTouchEvent, which share downY, downOnPanel and dragging. A state change only requests a new
 * layout, and that layout is what moves the panel. Children after the second are neither measured
 * nor laid out.
 */
package com.talmeria.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two children: the first is the main content and fills the layout; the second is a panel at the
 * bottom. Collapsed, only the top strip of the panel shows; expanded, all of it. With sliding
 * enabled, dragging the panel up expands it, dragging it down collapses it, and a tap on a part of
 * it that takes no clicks toggles it.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	public enum PanelState {
		EXPANDED, COLLAPSED, ANCHORED, HIDDEN
	}

	/** Height of the panel strip shown while collapsed. */
	private final int panelHeight;
	private final int touchSlop;

	private PanelState panelState = PanelState.COLLAPSED;
	private boolean slidingEnabled = true;

	private float downY;
	private boolean downOnPanel;
	private boolean dragging;

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 68 dp in pixels, e.g. 136 at density 2.
		panelHeight = (int) (68 * getResources().getDisplayMetrics().density);
		// Vertical movement beyond this many pixels turns a press on the panel into a drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public PanelState getPanelState() {
		return panelState;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	private void setPanelState(PanelState state) {
		// Only an actual change triggers a relayout; asking for the current state does nothing.
		if (panelState != state) {
			panelState = state;
			requestLayout();
		}
	}

	private View getPanel() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (getChildCount() > 0) {
			// The main child leaves room for the strip, e.g. a 1000 px layout at density 2 gives
			// it 1000 - 136 = 864 px, never less than 0.
			getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, height - panelHeight), MeasureSpec.EXACTLY));
		}
		View panel = getPanel();
		if (panel != null) {
			LayoutParams lp = panel.getLayoutParams();
			// A fixed panel height is capped at the layout's height; MATCH_PARENT takes exactly
			// the layout's height, and WRAP_CONTENT may take up to it.
			int heightSpec = lp.height >= 0
					? MeasureSpec.makeMeasureSpec(Math.min(lp.height, height), MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(height, lp.height == LayoutParams.MATCH_PARENT
							? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
			panel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (getChildCount() > 0) {
			View main = getChildAt(0);
			main.layout(0, 0, width, main.getMeasuredHeight());
		}
		View panel = getPanel();
		if (panel != null) {
			// Collapsed shows at most the strip, anchored shows half the panel but never less than
			// the strip, hidden puts the panel just below the bottom edge, and expanded shows all
			// of it. E.g. with height 1000, a 136 px strip and a 600 px panel: expanded top is
			// 400, anchored 700, collapsed 864, hidden 1000.
			int top;
			if (panelState == PanelState.EXPANDED) {
				top = height - panel.getMeasuredHeight();
			} else if (panelState == PanelState.ANCHORED) {
				top = height - Math.max(panelHeight, panel.getMeasuredHeight() / 2);
			} else if (panelState == PanelState.HIDDEN) {
				top = height;
			} else {
				top = height - Math.min(panelHeight, panel.getMeasuredHeight());
			}
			panel.layout(0, top, width, top + panel.getMeasuredHeight());
		}
	}

	private boolean isOnPanel(MotionEvent ev) {
		View panel = getPanel();
		return panel != null && ev.getY() >= panel.getTop() && ev.getY() < panel.getBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			downOnPanel = isOnPanel(ev);
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a press that began on the panel can become a drag; once dragging is true,
			// returning it takes the rest of the gesture away from the child.
			if (downOnPanel && Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached here when no child took the touch.
			downY = ev.getY();
			downOnPanel = isOnPanel(ev);
			dragging = false;
			// Claims the gesture only when the press began on the panel, so that the later events
			// of that gesture arrive here.
			return downOnPanel;
		case MotionEvent.ACTION_MOVE:
			if (downOnPanel && Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
			}
			return downOnPanel;
		case MotionEvent.ACTION_UP:
			if (downOnPanel) {
				float dy = ev.getY() - downY;
				if (dragging) {
					// Moving up (negative dy) expands and anything else collapses. A press without
					// a drag toggles between expanded and collapsed, so from anchored or hidden a
					// tap expands.
					setPanelState(dy < 0 ? PanelState.EXPANDED : PanelState.COLLAPSED);
				} else {
					setPanelState(panelState == PanelState.EXPANDED ? PanelState.COLLAPSED
							: PanelState.EXPANDED);
				}
			}
			downOnPanel = false;
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			downOnPanel = false;
			dragging = false;
			return true;
		}
		return false;
	}
}

/*
 * Loads a url into the view through HttpUtils's DrawableLoader. mBindCount and mRequest tie each
 * loader answer to the bind that asked for it: a new bind cancels the pending request and raises
 * the count, and stale listeners then drop their answer. Each bind shows a placeholder first, then
 * the picture or an error image, and reports to an optional callback. onDraw can clip the drawing
 * to a centered circle.
 */
package com.talmeria.common.net;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DrawableLoader;
import com.talmeria.common.net.core.HttpUtils;

/**
 * An ImageView that shows a picture from a url, loaded through HttpUtils's drawable loader. A
 * later bind replaces an earlier one: the earlier request is cancelled and its answer ignored.
 */
public class RecyclingImageView extends ImageView {

	/**
	 * Called once per bind: onSuccess when the picture is shown, onError when the url is empty or
	 * the load failed.
	 */
	public interface BindCallback {
		void onSuccess();

		void onError();
	}

	/** Draws the picture clipped to a circle (avatars). */
	public boolean isCircle = false;

	/** Counts binds; an answer for any bind but the last is ignored. */
	private int mBindCount = 0;
	/**
	 * Holds the latest bind's request while it is in flight; it is cleared when that request
	 * answers.
	 */
	private Request<?> mRequest;
	private Path mClipPath;

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void bind(String url, int placeholderRes, int errorRes) {
		bind(url, placeholderRes, errorRes, null, null);
	}

	/**
	 * Shows placeholder (or placeholderRes when it is null; 0 means none) while url loads, the
	 * picture when it arrives and errorRes (0 means none) when it fails. An empty url shows errorRes,
	 * or placeholderRes when errorRes is 0, and reports onError.
	 */
	public void bind(final String url, int placeholderRes, final int errorRes, Drawable placeholder,
			final BindCallback callback) {
		if (mRequest != null) {
			mRequest.cancel();
			mRequest = null;
		}
		// The listener captures this id; any later bind raises mBindCount, so the older listener's
		// check below fails.
		final int bindId = ++mBindCount;

		final DrawableLoader loader = HttpUtils.getDrawableLoader();
		// A missing loader, which happens before HttpUtils.init or after destroy, is handled like
		// an empty url.
		if (url == null || url.length() == 0 || loader == null) {
			setImageResourceOrNone(errorRes != 0 ? errorRes : placeholderRes);
			if (callback != null) {
				callback.onError();
			}
			return;
		}

		if (placeholder != null) {
			setImageDrawable(placeholder);
		} else {
			setImageResourceOrNone(placeholderRes);
		}

		// A cache hit answers inside get() and returns null.
		Request<?> request = loader.get(url, new DrawableLoader.DrawableListener() {

			@Override
			public void onResponse(Drawable drawable) {
				if (bindId != mBindCount) {
					return;
				}
				mRequest = null;
				setImageDrawable(drawable);
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (bindId != mBindCount) {
					return;
				}
				mRequest = null;
				setImageResourceOrNone(errorRes);
				if (callback != null) {
					callback.onError();
				}
			}
		});
		// The request is stored only if no newer bind started during get(). After a cache hit,
		// request is null, so mRequest stays null.
		if (bindId == mBindCount) {
			mRequest = request;
		}
	}

	private void setImageResourceOrNone(int resId) {
		if (resId != 0) {
			setImageResource(resId);
		} else {
			setImageDrawable(null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isCircle) {
			if (mClipPath == null) {
				mClipPath = new Path();
			}
			mClipPath.reset();
			// The radius is half the shorter side, so a 100x60 view gets a circle of radius 30
			// centered at (50, 30).
			mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f,
					Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
			// save and restore keep the clip from affecting anything drawn after this view.
			canvas.save();
			canvas.clipPath(mClipPath);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}

/*
 * Puts every subclass layout inside a shared shell: a sliding panel and a frame that holds a title
 * bar and, below it, the subclass content. setContentView inflates the title bar (the default one,
 * or a layout chosen earlier), routes its buttons through one click listener that calls
 * overridable handlers by view id, then adds the content view offset by the title bar height
 * unless the title is hidden. The two-argument overloads store a title layout or hide flag and
 * then delegate, so those settings must be in place before the one-argument call runs. Helpers for
 * backgrounds, title text and right buttons look up views created by setContentView and only work
 * after it. Dragging the panel hides the soft keyboard and finishes the activity once the offset
 * reaches 0.9.
 */
package com.talmeria.activity.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmeria.R;

public class TitleActivity extends BaseActivity implements SlidingLayout.PanelSlideListener {

    /**
     * Type codes that showLoadingView, showErrorView and showContentView pass to showView.
     */
    private static final int TYPE_VIEW_ERROR = 1;
    private static final int TYPE_VIEW_LOADING = 2;
    private static final int TYPE_VIEW_MAIN = 0;
    private FrameLayout mRootContainer;
    /**
     * -1 selects the default title bar layout; any other value is a layout id stored by
     * setContentView(int, int) and kept for later calls on this instance.
     */
    private int mTitleLayoutResId = -1;
    /**
     * Read only while setContentView runs; setTitleVisible changes the view directly and leaves
     * this flag as it was.
     */
    private boolean hideTitle = false;
    private SlidingLayout mSlidingLayout;

    @Override
    public void setContentView(int layoutResID) {
        // The requested layout is not installed directly: the base layout goes in first, and the
        // subclass layout later becomes a child of content_view.
        super.setContentView(R.layout.base_layout);
        mRootContainer = (FrameLayout) findViewById(R.id.content_view);
        // Default background; any setContentBackground variant replaces it on the same container.
        mRootContainer.setBackgroundColor(this.getResources().getColor(R.color.cgt_title_background));

        int titleLayoutResId;
        if (-1 == mTitleLayoutResId) {
            titleLayoutResId = R.layout.cgt_title_bar;
        } else {
            titleLayoutResId = mTitleLayoutResId;
        }

        // Passing the container as root attaches the title bar to it at once; the layout must
        // contain title_bar, because titleBar is used below without a null check.
        LayoutInflater.from(this).inflate(titleLayoutResId, mRootContainer);

        View titleBar = findViewById(R.id.title_bar);

        // Each title button is optional in a custom title layout, so every lookup is null-checked
        // before the shared listener is attached.
        ImageButton leftButton = (ImageButton) findViewById(R.id.title_left_btn);
        if (leftButton != null) {
            leftButton.setOnClickListener(clickListener);
        }
        mRightButton = (Button) findViewById(R.id.title_right_btn);
        // Cached for setRightButtonIcon2 and getRightButton2, which use it without a null check.
        mRightIconButton = (ImageButton) findViewById(R.id.title_right_view);
        if (mRightButton != null) {
            mRightButton.setOnClickListener(clickListener);
        }
        ImageButton rightButtonWrap = (ImageButton) findViewById(R.id.title_right_wrap);
        if (rightButtonWrap != null) {
            rightButtonWrap.setOnClickListener(clickListener);
        }
        ImageButton rightIconButton = (ImageButton) findViewById(R.id.title_right_view);
        if (rightIconButton != null) {
            rightIconButton.setOnClickListener(clickListener);
        }

        titleBar.setVisibility(hideTitle ? View.GONE : View.VISIBLE);

        // Inflated with no parent, so the root element's own layout params are not applied; the
        // params built below are applied by addView instead, and the root element must be a
        // ViewGroup for the cast.
        contentView = (ViewGroup) LayoutInflater.from(this).inflate(layoutResID, null);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
            FrameLayout.LayoutParams.FILL_PARENT, Gravity.BOTTOM);
        // The top margin equals the title bar height so the content begins below the bar instead
        // of underneath it; with the title hidden the margin is 0 and the content fills the frame.
        params.setMargins(0, hideTitle ? 0 : (int) getResources().getDimension(R.dimen.multiplex_title_bar_height), 0,
            0);
        mRootContainer.addView(contentView, params);

        // base_layout must provide sliding_pane; registering this activity as the listener is what
        // makes onPanelSlide run when the panel is dragged.
        mSlidingLayout = (SlidingLayout) findViewById(R.id.sliding_pane);
        mSlidingLayout.setShadowResource(R.drawable.sliding_back_shadow);
        mSlidingLayout.setSliderFadeColor(Color.TRANSPARENT);
        mSlidingLayout.setPanelSlideListener(this);

    }

    public ViewGroup getRootContainer() {
        return mRootContainer;
    }

    protected ViewGroup getContentView() {
        return contentView;
    }

    /**
     * Valid only after setContentView, because mSlidingLayout is assigned there.
     */
    protected void slideDisable(boolean b) {
        mSlidingLayout.disableSlide(b);
    }

    /**
     * The stored id stays in effect for any later setContentView call on this instance.
     */
    protected void setContentView(int layoutResID, int titleLayoutResId) {
        this.mTitleLayoutResId = titleLayoutResId;
        this.setContentView(layoutResID);
    }

    /**
     * The flag stays in effect for any later setContentView call on this instance.
     */
    protected void setContentView(int layoutResID, boolean hideTitle) {
        this.hideTitle = hideTitle;
        this.setContentView(layoutResID);
    }

    protected void setContentBackgroundColor(int color) {
        mRootContainer.setBackgroundColor(color);
    }

    protected void setContentBackground(Drawable drawable) {
        mRootContainer.setBackgroundDrawable(drawable);
    }

    protected void setContentBackground(int resId) {
        setContentBackground(resId, false);
    }

    /**
     * When tile is true the bitmap is decoded and repeated on both axes to fill the container;
     * otherwise the resource is set as a plain background and drawn as its drawable defines.
     */
    protected void setContentBackground(int resId, boolean tile) {
        if (tile) {
            Resources res = getResources();
            Bitmap bmp = BitmapFactory.decodeResource(res, resId);
            BitmapDrawable bd = new BitmapDrawable(res, bmp);
            bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            setContentBackground(bd);
        } else {
            mRootContainer.setBackgroundResource(resId);
        }
    }

    protected void setTitleText(int str) {
        setTitleText(getString(str));
    }

    /**
     * Recomputes the content's top margin the same way setContentView does, so hiding the bar
     * moves the content up into its space; the content's layout params are replaced, so
     * contentView must already exist.
     */
    protected void setTitleVisible(boolean isVisible) {
        RelativeLayout title = (RelativeLayout) findViewById(R.id.title_bar);
        if (null != title) {
            int margin_top = isVisible ? (int) getResources()
                    .getDimension(R.dimen.multiplex_title_bar_height) : 0;
            title.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            FrameLayout.LayoutParams contentViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT, Gravity.BOTTOM);
            contentViewParams.setMargins(0, margin_top, 0, 0);
            contentView.setLayoutParams(contentViewParams);
        }
        if (title != null) {
            title.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * title_name must exist in the title layout; the text is made visible whatever its state in
     * the layout.
     */
    protected void setTitleText(String title) {
        TextView tView = (TextView) findViewById(R.id.title_name);
        tView.setText(title);
        tView.setVisibility(View.VISIBLE);
    }

    protected void setRightButtonText(int str) {
        setRightButton(getString(str), -1);
    }

    protected void setRightButtonText(String str) {
        setRightButton(str, -1);
    }

    /**
     * An empty or null string keeps the current text, and color -1 keeps the current text color;
     * -1 is also opaque white (0xFFFFFFFF), so that colour cannot be set through this path. The
     * button is shown in every case.
     */
    private void setRightButton(String str, int color) {
        Button rButton = (Button) findViewById(R.id.title_right_btn);
        if (!TextUtils.isEmpty(str)) {
            rButton.setText(str);
        }
        if (-1 != color) {
            rButton.setTextColor(color);
        }
        rButton.setVisibility(View.VISIBLE);
    }

    protected void setRightButtonText(int str, int textColor) {
        setRightButton(getString(str), textColor);
    }

    /**
     * Changes only the background of the text button and leaves its visibility as it is.
     */
    protected void setRightButtonIcon(int background) {
        Button rButton = (Button) findViewById(R.id.title_right_btn);
        rButton.setBackgroundResource(background);
    }

    private ImageButton mRightIconButton;

    /**
     * Uses the image button cached in setContentView and makes it visible.
     */
    protected void setRightButtonIcon2(int background) {
        mRightIconButton.setImageResource(background);
        mRightIconButton.setVisibility(View.VISIBLE);
    }

    protected ImageButton getRightButton2() {
        return mRightIconButton;
    }

    /**
     * Closes any soft keyboard tied to the focused view's window, then finishes; subclasses can
     * override this to change what the left button does.
     */
    public void onLeftButtonClicked(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        finish();
    }

    /**
     * Empty hook that subclasses override to handle the right text button.
     */
    public void onRightButtonClicked(View v) {
    }

    public void onRightButton2Clicked(View v) {
    }

    private Button mRightButton;

    protected Button getRightButton() {
        return mRightButton;
    }

    protected View getTitleView() {
        return findViewById(R.id.title_bar);
    }

    /**
     * One listener serves all the title buttons and dispatches on the clicked view's id to the
     * overridable handlers.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left_btn:
                    onLeftButtonClicked(v);
                    break;
                case R.id.title_right_btn:
                    onRightButtonClicked(v);
                    break;
                case R.id.title_right_view:
                    onRightButton2Clicked(v);
                    break;
            }
        }
    };

    protected void onErrorViewClicked() {
    }

    private ViewGroup contentView;

    protected void showLoadingView() {
        showView(TYPE_VIEW_LOADING);
    }

    protected void showErrorView() {
        showView(TYPE_VIEW_ERROR);
    }

    protected void showContentView() {
        showView(TYPE_VIEW_MAIN);
    }

    private void showView(int viewType) {
    }

    /**
     * Any movement above zero hides the keyboard. For example, an offset of 0.5 only hides it,
     * while 0.95 also finishes the activity.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (slideOffset > 0) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive() && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        // Sliding the panel almost fully away closes the page
        if (slideOffset >= 0.9) {
            finish();
        }

    }

    @Override
    public void onPanelOpened(View panel) {
    }

    @Override
    public void onPanelClosed(View panel) {
    }
}

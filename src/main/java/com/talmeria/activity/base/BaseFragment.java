/*
 * Base fragment that builds a vertical root with a shared title bar above the subclass's own
 * layout, and offers helpers for the title and its left and right controls. onCreateView builds
 * the root once: it inflates the title bar, adds the layout from getMainLayoutId below it, then
 * calls the subclass's init. Later calls reuse that root after detaching it from its old parent.
 * The right side can be a text button, an image button or a custom view, and mRightButtonType
 * records which setter ran last so getRightButton and setRightButtonVisible act on that control.
 */
package com.talmeria.activity.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmeria.R;
import com.talmeria.common.utils.AppUtil;

/**
 * BaseFragment
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 标题栏中的按钮样式
     */
    private enum RightButtonType {
        /**
         * Records which right-side control the last setter chose; it stays null until one is
         * called.
         */
        BUTTON, IMAGEBUTTON, VIEW
    }

    protected LinearLayout mRootView;

    private RightButtonType mRightButtonType;
    private ImageButton mLeftButton;
    private Button mLeftTextButton;
    private TextView mTitleNameView;
    private Button mRightButton;
    private ImageButton mRightImageButton;
    private RelativeLayout mTitleBar;

    private View mMainView;
    private View mRightView;

    /**
     * Set after the first full build; together with an existing parent, it lets onCreateView reuse
     * the root.
     */
    private boolean mInited = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A root that exists and is still attached to a previous container is detached so it can
        // be returned and added again. Otherwise, on the first call or for a root with no parent,
        // a new root is built and the old one is dropped.
        if (mRootView != null && mRootView.getParent() != null
                && !isDetached() && mInited) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);

        } else {
            mRootView = new LinearLayout(getActivity());
            mRootView.setOrientation(LinearLayout.VERTICAL);
            mRootView.setBackgroundColor(getColor(R.color.cgt_title_background));
            // Inflated first so the title bar sits above the main view in the vertical layout.
            initTitleView();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // An id of 0 or less skips the main view, leaving only the title bar for init to fill.
            if (getMainLayoutId() > 0) {
                mMainView = LayoutInflater.from(getActivity()).inflate(
                        getMainLayoutId(), null);
                mRootView.addView(mMainView, lp);
            }
            // Runs after both views exist, so init can use getMainView and the title helpers.
            init(inflater, container, savedInstanceState);
            mInited = true;
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initTitleView() {

        // Passing mRootView as the root attaches the bar to it, which is why the lookups below go
        // through mRootView.
        LayoutInflater.from(getActivity()).inflate(R.layout.cgt_title_bar,
                mRootView);

        mTitleBar = (RelativeLayout) mRootView.findViewById(R.id.title_bar);
        mTitleNameView = (TextView) mTitleBar.findViewById(R.id.title_name);
        mLeftButton = (ImageButton) mTitleBar.findViewById(R.id.title_left_btn);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty unless a subclass overrides onLeftButtonClicked.
                onLeftButtonClicked();
            }
        });

        mRightButton = (Button) mTitleBar.findViewById(R.id.title_right_btn);
        mRightImageButton = (ImageButton) mTitleBar.findViewById(R.id.title_right_view);
        mLeftTextButton = (Button) mTitleBar.findViewById(R.id.title_left_textview);
    }

    protected abstract void init(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState);

    /**
     * @return 该页面的布局文件
     */
    abstract protected int getMainLayoutId();

    /**
     * @return 根布局，包括标题区域
     */
    public ViewGroup getContentView() {
        return mRootView;
    }

    public View getMainView() {
        return mMainView;
    }

    /**
     * @return 标题栏
     */
    protected View getTitleBar() {
        return mTitleBar;
    }

    protected void setTitleBarVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the main view takes the freed space.
        mTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置标题
     */
    protected void setTitleText(int title) {
        setTitleText(getString(title));
    }

    /**
     * 设置标题
     */
    protected void setTitleText(String title) {
        // Setting a title also shows a bar that was hidden before.
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleNameView.setText(title);
    }

    protected void onLeftButtonClicked() {
    }

    /**
     * @return 标题栏左侧按钮
     */
    protected View getLeftButton() {
        return mLeftButton;
    }

    /**
     * 设置标题栏左侧按钮是否可见
     */
    protected void setLeftButtonVisible(boolean visible) {
        if (mLeftButton != null) {
            mLeftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setmLeftTextButtonVisible(boolean visible) {
        if (mLeftTextButton != null) {
            mLeftTextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置标题栏左侧ImageButton图片
     */
    protected void setLeftButtonIcon(int drawableId) {
        mLeftButton.setImageResource(drawableId);
    }

    protected View getRightButton() {
        View retV = null;
        // Returns null until one of the right-side setters has run.
        if (mRightButtonType != null) {
            if (mRightButtonType.equals(RightButtonType.BUTTON)) {
                retV = mRightButton;
            } else if (mRightButtonType.equals(RightButtonType.IMAGEBUTTON)) {
                retV = mRightImageButton;
            } else if (mRightButtonType.equals(RightButtonType.VIEW)) {
                retV = mRightView;
            }
        }
        return retV;
    }

    /**
     * 设置标题栏右侧按钮是否可见
     */
    protected void setRightButtonVisible(boolean visible) {
        // Acts only on the control chosen by the last setter; before any setter runs, nothing
        // changes.
        if (mRightButton != null && mRightButtonType != null) {
            if (mRightButtonType.equals(RightButtonType.BUTTON)) {
                mRightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            } else if (mRightButtonType.equals(RightButtonType.IMAGEBUTTON)) {
                mRightImageButton.setVisibility(visible ? View.VISIBLE
                        : View.GONE);
            } else if (mRightButtonType.equals(RightButtonType.VIEW)) {
                mRightView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 设置标题栏右侧的Button
     */
    protected void setRightButton(int title, View.OnClickListener onClick) {
        mRightButtonType = RightButtonType.BUTTON;
        setRightButton(getString(title), onClick);
    }

    /**
     * 设置标题栏右侧的Button
     */
    protected void setRightButton(String title, View.OnClickListener onClick) {
        mRightButtonType = RightButtonType.BUTTON;
        mRightButton.setVisibility(View.VISIBLE);
        mRightButton.setText(title);
        // A null listener keeps any listener set earlier.
        if (onClick != null) {
            mRightButton.setOnClickListener(onClick);
        }
    }

    /**
     * 设置标题栏右侧的ImageButton
     */
    protected void setRightButtonIcon(int drawableId, View.OnClickListener onClick) {
        mRightButtonType = RightButtonType.IMAGEBUTTON;
        mRightImageButton.setVisibility(View.VISIBLE);
        mRightImageButton.setImageResource(drawableId);
        if (onClick != null) {
            mRightImageButton.setOnClickListener(onClick);
        }
    }

    /**
     * 设置标题栏右侧的ImageButton
     */
    protected void setRightButtonIcon(int drawableId, Object tag, View.OnClickListener onClick) {
        mRightButtonType = RightButtonType.IMAGEBUTTON;
        mRightImageButton.setVisibility(View.VISIBLE);
        mRightImageButton.setTag(tag);
        mRightImageButton.setImageResource(drawableId);
        if (onClick != null) {
            mRightImageButton.setOnClickListener(onClick);
        }
    }

    /**
     * 设置标题栏右侧的View
     */
    protected void setRightButtonView(View view) {
        mRightButtonType = RightButtonType.VIEW;
        mRightView = view;
        // The custom view reuses the image button's layout params, so it lands in the same spot;
        // the image button is not hidden here. Each call adds another view, and mRightView points
        // to the latest one.
        mTitleBar.addView(view, mRightImageButton.getLayoutParams());
    }

    public void onReCheck() {
    }

    public int getColor(int resid) {
        // Resolved through the application's resources, so it also works while the fragment has no
        // activity.
        return AppUtil.getApplication().getResources().getColor(resid);
    }

    public Drawable getDrawable(int resid) {
        return AppUtil.getApplication().getResources().getDrawable(resid);
    }
}

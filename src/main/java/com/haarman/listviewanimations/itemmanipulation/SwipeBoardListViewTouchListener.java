/*
 * Turns horizontal drags on list rows into a slide-to-reveal menu, where each row holds child
 * views tagged "front", "back" and, in immediate mode, "backtext", and the front slides sideways
 * to uncover the back. A down event finds the touched row and sizes its back view. Move events
 * translate the front with the finger once the drag passes the touch slop and outweighs vertical
 * travel. The up or cancel event decides from distance or fling speed whether to animate the row
 * open or shut. Opened rows are recorded so a later swipe or closeAllOpenedViews can slide them
 * back, and callbacks report each open and close by position.
 */
package com.haarman.listviewanimations.itemmanipulation;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.talmeria.activity.base.BaseObjectListAdapter;
import com.talmeria.base.Callback;
import com.talmeria.common.utils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

public class SwipeBoardListViewTouchListener implements View.OnTouchListener {

    /**
     * Extra back-view width in dp, added on each down event; zero makes the back view exactly as
     * wide as the menu.
     */
    private int extraBackWidth = 0;
	private int maxMoveWidth=0;// 菜单的宽度
	// Cached ViewConfiguration and system-wide constant values
	private int mSlop;
	/**
	 * In pixels per second; a release counts as a fling only when horizontal speed lies between
	 * three times this minimum and the maximum.
	 */
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;
	/**
	 * Duration of the slide animations in ms, taken from the platform short animation time; the
	 * visibility fades use a fixed 200 ms instead.
	 */
	private long mAnimationTime;

	// Fixed properties
	private AbsListView mListView;
	private OnOpenCallback mCallbackOpen;
	private OnCloseCallback mCallbackClose;
	
	/**
	 * Stays null unless the constructor's adapter had a pull view that was enabled and able to
	 * pull down; every pull-down toggle below is guarded by this null check.
	 */
	private BaseObjectListAdapter mAdapter;

	/**
	 * Starts at 1 so the first touch reads the list width; any value below 2, such as 0 from a
	 * list not yet laid out, is read again on the next touch.
	 */
	private int mViewWidth = 1;

	/**
	 * Rows whose open animation has finished; performOpen adds to it, and performClose and
	 * closeAllOpenedViews empty it.
	 */
	private List<PendingDismissData> mPendingDismisses = new ArrayList<PendingDismissData>();

	// Transient properties
	private float mDownX, mDownY;
	/**
	 * Set once a move passes the slop test and reset on release; while false, moves only feed the
	 * velocity tracker.
	 */
	private boolean mSwiping;
	/**
	 * Non-null only from a down event that found a front view until the matching up or cancel; the
	 * move and up handlers treat null as no gesture.
	 */
	private VelocityTracker mVelocityTracker;

	private View mDownView;	   //Front View
	private View mItemView;    //Main listView ItemView
	private View mBackView;    //Back View
    private View mBackTextView;//Back delete_text view
	private int mDownPosition;
	private boolean mPaused;
	/**
	 * When true the front slides right to open; otherwise it slides left.
	 */
	private boolean isTurnRight = false;
	/**
	 * Blocks only the start of a swipe; a swipe already under way keeps moving.
	 */
	private boolean mDisallowSwipe;
	/**
	 * In immediate mode an open slides the front a full list width and the back and backtext views
	 * swap with fades; otherwise the front stops at maxMoveWidth.
	 */
	private boolean isImmediate = false;
    /**
     * Set when an open animation ends and cleared when a close starts or ends; a short release
     * only reports a close while this is true.
     */
    public boolean menuOpen = false;


    /**
	 * The callback interface used by {@link SwipeBoardListViewTouchListener} to
	 * inform its client about a successful open of one or more list item
	 * positions.
	 */
	public interface OnOpenCallback {
		void onOpen(AbsListView listView, int position);
	}

	/**
	 * The callback interface used by {@link SwipeBoardListViewTouchListener} to
	 * inform its client about a successful close of one or more list item
	 * positions.
	 */
	public interface OnCloseCallback {
		void onClose(AbsListView listView, int position);
	}

	/**
	 * Constructs a new swipe-to-open touch listener for the given list view.
	 * 
	 * @param listView
	 *            The list view.
	 * @param openCallback
	 *            The callback triggered when the user swiped a item to show
	 *            delete button.
	 */

	public SwipeBoardListViewTouchListener(AbsListView listView,
			OnOpenCallback openCallback, OnCloseCallback closeCallback,boolean turnRight,BaseObjectListAdapter adapter,boolean immediate) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		mSlop = vc.getScaledTouchSlop();
		// The menu width is 91dp converted to pixels; it is both the drag clamp and the distance
		// that opens a row on release.
		maxMoveWidth = Utils.dp2px(91);
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		mAnimationTime = listView.getContext().getResources()
				.getInteger(android.R.integer.config_shortAnimTime);
		mListView = listView;
		mCallbackOpen = openCallback;
		mCallbackClose = closeCallback;
		isTurnRight = turnRight;
		
		if(adapter!=null&&adapter.mPullView!=null&&adapter.mPullView.isEnable()&&adapter.mPullView.isCanPullDown()){
			mAdapter=adapter;
		}
		
		isImmediate = immediate;
	}

    /**
     * Takes dp, converted to pixels only when the back view is resized on a later down event, so
     * rows touched afterwards pick up the change.
     */
    public void setExtraBackWidth(int dp){
        this.extraBackWidth = dp;
    }

    /**
	 * Sets whether the user can swipe the list view to open/close items.
	 * 
	 * @param enabled
	 *            Whether the user can open/close items.
	 */
	public void setEnabled(boolean enabled) {
		mPaused = !enabled;
	}

	/**
	 * In immediate mode the view is made visible at the start of a 200ms fade-in. The call does
	 * nothing if the view is null or already fully visible; a view still fading out fades in again.
	 */
	private void setViewVisible(final View view) {
		if (view == null || view.getVisibility() == View.VISIBLE && ViewHelper.getAlpha(view) == 1) {
			return;
		}
		if (isImmediate) {
			ViewPropertyAnimator.animate(view).alpha(1).setDuration(200)
					.setListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animator) {
							view.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationEnd(Animator animator) {

						}

						@Override
						public void onAnimationCancel(Animator animator) {

						}

						@Override
						public void onAnimationRepeat(Animator animator) {

						}
					});
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides a view; in immediate mode it fades out over 200 ms and becomes GONE only when the fade
	 * ends, so getVisibility still reports the old value during the fade. A view already GONE is
	 * left alone.
	 */
	private void setViewGone(final View view) {
		if (view == null || view.getVisibility() == View.GONE) {
			return;
		}
		if (isImmediate) {
			ViewPropertyAnimator.animate(view).alpha(0).setDuration(200)
					.setListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animator) {

						}

						@Override
						public void onAnimationEnd(Animator animator) {
							view.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationCancel(Animator animator) {

						}

						@Override
						public void onAnimationRepeat(Animator animator) {

						}
					});
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Returning false while paused lets the list handle the touch normally. Down, up and cancel
	 * each clear the disallow flag, so disallowSwipe holds at most until the next of these.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (mPaused)
			return false;
		if (mViewWidth < 2) {
			mViewWidth = mListView.getWidth();
		}

		switch (motionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDisallowSwipe = false;
			return handleDownEvent(view, motionEvent);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDisallowSwipe = false;
			return handleUpEvent(motionEvent);

		case MotionEvent.ACTION_MOVE:
			return handleMoveEvent(motionEvent);
		}
		return false;
	}

	/**
	 * A drag farther than maxMoveWidth, or a mostly horizontal fling within the speed limits,
	 * counts as a swipe. Either way the per-gesture state is cleared, and true is returned only
	 * when a swipe was animated.
	 */
	private boolean handleUpEvent(MotionEvent motionEvent) {
		// No tracker means the down found no front view, so only pull-down is restored.
		if (mVelocityTracker == null) {
			if(mAdapter!=null&&mAdapter.mPullView!=null)
			   mAdapter.mPullView.setCanPullDown(true); 
			return false;
		} else {

			boolean handled = false;
			float deltaX = motionEvent.getRawX() - mDownX;
			mVelocityTracker.addMovement(motionEvent);
			// Units of 1000 give pixels per second, matching the fling limits from
			// ViewConfiguration.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = Math.abs(mVelocityTracker.getXVelocity());
			float velocityY = Math.abs(mVelocityTracker.getYVelocity());
			boolean swipe = false;
			boolean swipingRight = false;
			// swipingRight means "in the opening direction". With isTurnRight false and
			// maxMoveWidth 270, deltaX -300 is an opening swipe, while deltaX +300 is a swipe that
			// animates the row shut.
			if (Math.abs(deltaX) > maxMoveWidth) {
                swipe = true;
                if (isTurnRight) {
                    swipingRight = deltaX > 0;
                } else {
                    swipingRight = deltaX < 0;
                }
            
            }else if (mMinFlingVelocity * 3 <= velocityX && velocityX <= mMaxFlingVelocity && velocityY < velocityX) {
                swipe = true;
                if (isTurnRight) {
                    swipingRight = (mVelocityTracker.getXVelocity() > 0);
                } else {
                    swipingRight = (mVelocityTracker.getXVelocity() < 0);
                }

			}

			// Null when the down missed every row or the row has no front view; the tracker is
			// still released below.
			if (mDownView != null) {
				if (swipe) {
					final View downView = mItemView; // mDownView gets null'd
														// before animation ends
					final View backView = mBackView;
					final View backTextView = mBackTextView;
					final int downPosition = mDownPosition;
					// Any rows already open slide back and the pending list empties before this
					// row's open can record it again.
					closeAllOpenedViews(null);
					if (isImmediate) {
						setViewGone(backTextView);
						setViewVisible(backView);
					} else {
						setViewVisible(backView);
					}
					// An opening swipe slides the front a full list width and then calls
					// animateDismiss on the adapter; a swipe in the closing direction slides it to
					// 0 and reports a close.
					if (isImmediate) {
						ViewPropertyAnimator
								.animate(mDownView)
								.translationX(
										swipingRight ? (isTurnRight ? mViewWidth
												: -mViewWidth) : 0)
								.setDuration(mAnimationTime)
								.setListener(
										swipingRight ? new AnimatorListenerAdapter() {
											@Override
											public void onAnimationEnd(
													Animator animation) {
												if (backView != null) {
												}
                                                menuOpen = true;
												performOpen(downView,
														downPosition);
												if(mAdapter!=null){
													mAdapter.animateDismiss(downPosition);
												}
											}

										} : new AnimatorListenerAdapter() {
											@Override
											public void onAnimationStart(
													Animator animation) {
                                                menuOpen = false;
												if (backView != null) {
												}
											}
											@Override
                                            public void onAnimationEnd(
                                                    Animator animation) {
                                                menuOpen = false;
                                                performClose(downPosition);
                                            }

										});
					} else {
						// Without immediate mode the front stops at maxMoveWidth, leaving the back
						// view's menu exposed beside it.
						ViewPropertyAnimator
								.animate(mDownView)
								.translationX(
										swipingRight ? (isTurnRight ? maxMoveWidth
												: -maxMoveWidth) : 0)
								.setDuration(mAnimationTime)
								.setListener(
										swipingRight ? new AnimatorListenerAdapter() {
											@Override
											public void onAnimationEnd(
													Animator animation) {
												if (backView != null) {
												}
                                                menuOpen = true;
												performOpen(downView,
														downPosition);

											}
										} : new AnimatorListenerAdapter() {
											@Override
											public void onAnimationStart(
													Animator animation) {
                                                menuOpen = false;
												if (backView != null) {
												}
											}
											@Override
                                            public void onAnimationEnd(
                                                    Animator animation) {
                                                menuOpen = false;
                                                performClose(downPosition);
                                            }

										});
					}
					handled = true;
				} else {
					// A release short of both thresholds snaps the front back to 0. A close is
					// reported only if menuOpen was set, so releasing a row that was never open
					// fires no callback.
					final View downView = mItemView; // mDownView gets null'd before animation ends
					final View backView = mBackView;
					final View backTextView = mBackTextView;
					
					final int downPosition = mDownPosition;
					if (isImmediate) {
						setViewGone(backView);
						setViewVisible(backTextView);
					} else {
						setViewGone(backView);
					}

					
					ViewPropertyAnimator
							.animate(mDownView)
							.translationX(0)
							.setDuration(mAnimationTime)
							.setListener(menuOpen ? new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									menuOpen = false;
									performClose(downPosition);
								}
							} : null);
				}
			}
			// Per-gesture state resets on both up and cancel; mBackView is kept because
			// performClose hides it when the close animation ends.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDownX = 0;
			mItemView = null;
			mDownView = null;
			mBackTextView=null;
			mDownPosition = -1;
			mSwiping = false;
			// Pull-down returns only on a real up; a cancel leaves it as the move handler set it.
			if(motionEvent.getAction() == MotionEvent.ACTION_UP){
				if(mAdapter!=null&&mAdapter.mPullView!=null)
				   mAdapter.mPullView.setCanPullDown(true);
			}
			return handled;
		}
	}

	/**
	 * A swipe starts once horizontal travel exceeds both the slop and the vertical travel. The
	 * list is then told not to intercept and is sent a cancel, so its pressed highlight and its
	 * own scrolling stop.
	 */
	@TargetApi(11)
	private boolean handleMoveEvent(MotionEvent motionEvent){
		if (mVelocityTracker == null || mPaused) {
            return false;
        }
        mVelocityTracker.addMovement(motionEvent);
        float deltaX = motionEvent.getRawX() - mDownX;
        float deltaY = motionEvent.getRawY() - mDownY;
        if (!mDisallowSwipe && Math.abs(deltaX) > mSlop && Math.abs(deltaX) > Math.abs(deltaY)) {
            mSwiping = true;
            mListView.requestDisallowInterceptTouchEvent(true);
            // Cancel ListView's touch (un-highlighting the item)
            MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
            // The cancel keeps the original pointer index bits so the list matches it to the
            // pointer it is tracking.
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL
                    | (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
            mListView.onTouchEvent(cancelEvent);
            cancelEvent.recycle();
        }

        if (mSwiping) {
            if (mDownView != null) {
            	if(mAdapter!=null&&mAdapter.mPullView!=null){
            	   mAdapter.mPullView.setCanPullDown(false);
            	}
            	// Without immediate mode the drag is clamped to plus or minus maxMoveWidth; with
            	// maxMoveWidth 270, deltaX -400 becomes -270.
            	if (!isImmediate) {
					if (Math.abs(deltaX) > maxMoveWidth) {
                        deltaX = deltaX > 0 ? maxMoveWidth
                                : (-maxMoveWidth);
					}
				}
                // Only drags in the opening direction move the front; dragging back past the down
                // point leaves the last translation in place.
                if (isTurnRight) {
                    if (deltaX > 0) {// right
                        if (!isImmediate) {
                            setViewVisible(mBackView);
                        }
                        ViewHelper.setTranslationX(mDownView, deltaX);
                    }
                } else {
                    if (deltaX < 0) {
                        if (!isImmediate) {
                            setViewVisible(mBackView);
                        }
                        ViewHelper.setTranslationX(mDownView, deltaX);
                    }
                }

                // In immediate mode the back view shows once the drag passes maxMoveWidth; before
                // that the backtext view shows instead.
                if (isImmediate) {
					final View backView = mBackView;
					final View backTextView = mBackTextView;
					if (Math.abs(deltaX) > maxMoveWidth) {
						setViewGone(backTextView);
						setViewVisible(backView);
					} else {
						setViewGone(backView);
						setViewVisible(backTextView);
					}
				}

				return true;
			}
		}
		return false;
	}
	/**
	 * Converts the raw screen position into the list's frame and tests each child's hit rectangle
	 * to find the touched row, then caches the row's tagged views and sizes its back view.
	 */
	private boolean handleDownEvent(View view, MotionEvent motionEvent) {
		if (mPaused) {
			return false;
		}

		Rect rect = new Rect();
		int childCount = mListView.getChildCount();
		int[] listViewCoordinates = new int[2];
		mListView.getLocationOnScreen(listViewCoordinates);
		int x = (int) motionEvent.getRawX() - listViewCoordinates[0];
		int y = (int) motionEvent.getRawY() - listViewCoordinates[1];

		for(int i =  0; i < childCount; i++) {
            View child = mListView.getChildAt(i);
            child.getHitRect(rect);
            if(rect.contains(x, y)) {
                mBackView = null;
                mItemView = child;

                mDownView = child.findViewWithTag("front");
                if (isImmediate) {
                    mBackTextView = child.findViewWithTag("backtext");
                }

                mBackView = child.findViewWithTag("back");

                // init item_menu view layout size
                if (mBackView != null) {
                    ViewGroup.LayoutParams params = mBackView.getLayoutParams();
                    // The back view gets the menu width plus the extra width from
                    // setExtraBackWidth, converted from dp. For example, setExtraBackWidth(20) gives
                    // 111dp in pixels. Its height matches the front.
                    params.width = maxMoveWidth
                            + Utils.dp2px(extraBackWidth);
                    params.height = mDownView.getHeight();
                    mBackView.setLayoutParams(params);
                }
                break;
            }
        }

        // Any exception here clears mDownView, so no front view is moved for this gesture.
        try {
            if (mDownView != null) {
                mDownX = motionEvent.getRawX();
                mDownY = motionEvent.getRawY();
                mDownPosition = mListView.getPositionForView(mDownView);

                // The tracker is created only when a front view was found; without it, move and up
                // events pass through.
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(motionEvent);
                if (mAdapter != null && mAdapter.mPullView != null) {
                    mAdapter.mPullView.setCanPullDown(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDownView = null;
        }

        // The down goes on to the touched view, and true is returned even when no row was hit so
        // the rest of the gesture still reaches this listener.
        view.onTouchEvent(motionEvent);
		return true;
	}

	/**
	 * 不允许swipe
	 */
	public void disallowSwipe(){
		// Lasts only until the next down, up or cancel, since onTouch clears the flag on each.
		mDisallowSwipe=true;
	}
	
	/**
	 * 允许swipe
	 */
	public void allowSwipe(){
		// Lets a swipe start on a later move within the current gesture.
		mDisallowSwipe=false;
	}
	
	/**
	 * Hides a recorded row's back view, slides its front to 0, marks the menu closed and passes
	 * true to the callback. With no recorded rows nothing is animated and the callback is not
	 * called.
	 */
	public void closeAllOpenedViews(final Callback<Boolean> callback) {
		
		for (int i = 0; i < mPendingDismisses.size(); i++) {
			PendingDismissData dismiss = mPendingDismisses.get(i);

			setViewGone(dismiss.view.findViewWithTag("back"));

			ViewPropertyAnimator
					.animate(dismiss.view.findViewWithTag("front"))
					.translationX(0.0f).setDuration(mAnimationTime)
					.setListener(new Animator.AnimatorListener(){

						@Override
						public void onAnimationStart(Animator animator) {
						}

						@Override
						public void onAnimationEnd(Animator animator) {
						}

						@Override
						public void onAnimationCancel(Animator animator) {

						}

						@Override
						public void onAnimationRepeat(Animator animator) {

						}
					});
			mPendingDismisses.clear();
            menuOpen = false;
			if (callback != null) {
				callback.callback(true);
			}
		}
	}

	
	
	/**
	 * Class that saves pending dismiss data.
	 */
	class PendingDismissData implements Comparable<PendingDismissData> {
		public int position;
		public View view;

		public PendingDismissData(int position, View view) {
			this.position = position;
			this.view = view;
		}

		@Override
		public int compareTo(PendingDismissData other) {
			// Sort by descending position
			return other.position - position;
		}
	}

	/**
	 * Runs when an open animation ends: the position is reported before the row is recorded.
	 */
	private void performOpen(final View view,
			final int position) {
		if (mCallbackOpen != null) {
			mCallbackOpen.onOpen(mListView, position);
		}
		// The opened item is recorded so the next closeAllOpenedViews can slide its front back.
		mPendingDismisses.add(new PendingDismissData(position, view));

	}

	/**
	 * Runs when a close animation ends: hides the back view of the most recently touched row,
	 * reports the position and forgets every recorded open row.
	 */
	private void performClose(final int position){
		setViewGone(mBackView);
		if (mCallbackClose != null) {
			mCallbackClose.onClose(mListView, position);
		}
		mPendingDismisses.clear();
	}
}

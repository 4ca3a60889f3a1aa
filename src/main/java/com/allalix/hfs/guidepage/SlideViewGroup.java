/*
 * Lays out its children side by side as full-width pages and moves between them by horizontal
 * scrolling, like a pager. onInterceptTouchEvent claims horizontal drags, and onTouchEvent then
 * scrolls with the finger. On release, onTouchEvent picks a page from fling speed or distance and
 * starts a Scroller animation through scrollToScreen. computeScroll advances that animation; when
 * it ends, it commits the pending page, shows only that child and notifies listeners. Children
 * that implement the GuideViewScrollListener interfaces get slide events at the start and end of a
 * page change, and scroll progress on each scroll change.
 */
package com.allalix.hfs.guidepage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 引导屏可滑动的ViewGroup，以ViewPager的方式控制滑动
 */
public class SlideViewGroup extends ViewGroup {
    private final static String TAG = SlideViewGroup.class.getSimpleName();

    public final static String EXECUTE_WHILE_SNAP_OUT_KEY = "KEY_EXECUTE_WHILE_SNAP_OUT";

    /**
     * Index of the committed page. It changes only when a scroll animation finishes in
     * computeScroll, or through setCurrentScreen, and not while an animation runs.
     */
    private int mCurrentScreen;
    /**
     * While true, the next onLayout jumps to mCurrentScreen; that layout clears it.
     */
    private boolean mFirstLayout = true;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;

    private final static int SCROLL_DURATION_MS = 700;
    private final static int LONG_DURATION_MS = 800;
    private final static int TAP_DISTANCE = 50;
    private final static int TAP_TIMEOUT_MS = 300;
    private final static float EDGE_OVERSCROLL_RATIO = 0.15f;
    private final static int VELOCITY_UNITS_PER_SECOND = 1000;
    private static final int FLING_VELOCITY = 400;
    private final static int SWIPE_COUNT = 3;

    private final static int NO_SCREEN = -1;
    private final static int SCREEN_SCROLL_LEFT = 1;
    private final static int SCREEN_FIRST = 0;
    private final static int TAP_SLOP = 10;
    private final static int DRAG_SLOP = 2;
    private final static int SCROLL_MIN_DELTA = 20;

    private final static int NONE = 0;

    private int mMaxFlingVelocity;
    private int mTouchSlop;

    /**
     * Target page of the running Scroller animation, or NO_SCREEN (-1) when no page change is
     * waiting to be committed.
     */
    private int mPendingScreen = -1;
    private float mTouchStartX;

    /**
     * Read only to decide whether page slide callbacks and listeners are sent to children.
     */
    private boolean mAllowTouchEventToChild = true;
    private boolean mCanExitOnRightEdge = true;
    private boolean mCanMoveOnEdge = false;
    /**
     * When false, onTouchEvent returns false at once, so this group does not take the gesture.
     */
    private boolean mCanScroll = true;
    /**
     * When true, scrolling to an index past the last page reports onViewChanged(childCount)
     * instead of moving, and drags at the first and last pages are not dampened.
     */
    private boolean mExecuteWhileSnapOut = true;

    private float mDownX;
    private float mDownY;
    private long mDownTime;
    private float mLastX;
    private float mLastY;
    /**
     * Becomes SCREEN_SCROLL_LEFT once a drag is claimed, and goes back to NONE on up or cancel.
     */
    private int mTouchState = NONE;

    private boolean mWasHandled = false;
    private boolean mHasMoved = false;
    private long mUpTime;

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Only checked for null: with no handler, each release is treated as the end of a drag rather
     * than a possible tap.
     */
    private Handler mHandler;

    private SnapListener mSnapListener;
    /**
     * Receives the committed page index after each animation ends, and getChildCount() as the
     * index when the user runs past the last page.
     */
    private ViewChangedListener mViewChangedListener;

    public ViewChangedListener getListener() {
        return mViewChangedListener;
    }

    public void setOnViewChangedListener(ViewChangedListener listener) {
        mViewChangedListener = listener;
    }

    public void setExecuteWhileSnapOut(boolean executeWhileSnapOut) {
        mExecuteWhileSnapOut = executeWhileSnapOut;
    }


    public SlideViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SlideViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideViewGroup(Context context) {
        super(context);
        init();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        final long drawingTime = getDrawingTime();
        // Only the page under the scroll position is drawn, plus the page to its right when the
        // position is partly scrolled. Example: width 1080 and scrollX 1620 give 1.5, so pages 1
        // and 2 are drawn; scrollX 1080 gives exactly 1.0, so only page 1 is drawn.
        final float scrollPos = (float) getScrollX() / getWidth();
        final int leftScreen = (int) scrollPos;
        final int rightScreen = leftScreen + 1;
        if (leftScreen >= 0 && leftScreen < childCount) {
            drawChild(canvas, getChildAt(leftScreen), drawingTime);
        }

        if (Math.abs(scrollPos - leftScreen) > Float.MIN_VALUE
                && rightScreen < getChildCount()) {
            drawChild(canvas, getChildAt(rightScreen), drawingTime);
        }
    }

    /**
     * Does not move the scroll position and only updates visibility; calling setFirstLayout(true)
     * makes the next layout jump to this page.
     */
    public void setCurrentScreen(int currentScreen) {
        this.mCurrentScreen = currentScreen;
        updateChildVisibility();

    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    private void init() {
        mScroller = new Scroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // ViewConfiguration scales both values for screen density.
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public void computeScroll() {
        // Called during drawing; while the Scroller runs, each frame scrolls to its current offset
        // and requests another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mPendingScreen != NO_SCREEN) {
            int oldPage = mCurrentScreen;
            int newPage = Math.max(SCREEN_FIRST, Math.min(mPendingScreen, getChildCount() - 1));
            setCurrentScreen(newPage);
            if (newPage != oldPage && mAllowTouchEventToChild) {
                dispatchToListeners(oldPage, newPage);
            }
            // Cleared before the listener call, so a scrollToScreen made from inside onViewChanged
            // keeps its new pending page.
            mPendingScreen = NO_SCREEN;
            if (mViewChangedListener != null) {
                mViewChangedListener.onViewChanged(mCurrentScreen);
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int count = getChildCount();
        int childHeight = 0;
        for (int i = 0; i < count; i++) {
            // Children get the parent's own specs, so under an exact width each child is one page
            // wide; the group's height is that of the tallest child.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
            final int height = getChildAt(i).getMeasuredHeight();
            if (height > childHeight) {
                childHeight = height;
            }
        }
        setMeasuredDimension(width, childHeight);
    }

    public void setFirstLayout(boolean isFirstLayout) {
        this.mFirstLayout = isFirstLayout;
    }

    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        int childLeft = 0;
        final int count = getChildCount();

        // Pages are placed left to right starting at 0; GONE children take no space but keep their
        // index in getChildAt.
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childHeight = child.getMeasuredHeight();
                child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), 0 + childHeight);
                childLeft += child.getMeasuredWidth();
            }
        }
        // On the first layout or a size change, the scroll jumps straight to the current page with
        // no animation; mCurrentScreen must be a valid child index here.
        if (mFirstLayout || isChanged) {
            if (count > 0) {
                scrollTo(getChildAt(mCurrentScreen).getLeft(), 0);
            }
            mFirstLayout = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        final int action = ev.getAction();
        // Once a drag is claimed, each later move is intercepted, so children no longer see it.
        if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != NONE)) {
            return true;
        }

        final float currentX = ev.getX();
        final float currentY = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // mLastX is not updated on moves here, so these deltas are measured from the down
                // point. Example with a touch slop of 16: 20 px across and 5 px down claims the
                // drag, while 20 across and 25 down does not.
                final int deltaX = (int) Math.abs(currentX - mLastX);
                final int deltaY = (int) Math.abs(currentY - mLastY);
                final int touchSlop = mTouchSlop;
                boolean xMoved = deltaX > touchSlop;
                boolean yMoved = deltaY > touchSlop;
                if ((xMoved || yMoved) && xMoved && (Math.abs(deltaX) > Math.abs(deltaY))) {
                    mTouchState = SCREEN_SCROLL_LEFT;
                    // The disallow request travels up through the ancestors, so none of them takes
                    // the drag.
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchState = NONE;
                break;

            case MotionEvent.ACTION_DOWN:
                mLastX = currentX;
                mLastY = currentY;
                mDownX = currentX;
                mDownY = currentY;
                //if we're currently flinging, stop and start dragging
                mTouchState = mScroller.isFinished() ? NONE : SCREEN_SCROLL_LEFT;
                break;
        }
        return (mTouchState != NONE) ? true : intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here, including on ACTION_DOWN, leaves the whole gesture to other views.
        if (!mCanScroll) {
            return false;
        }

        // Created on the first event of a gesture and recycled only when a release ends a drag.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        final int scrollX = getScrollX();

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mHasMoved = false;
                mWasHandled = false;
                // A touch during an animation stops it. mPendingScreen stays set, so the next
                // computeScroll still commits that page.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mDownX = x;
                mDownY = y;
                mLastX = x;
                mLastY = y;
                mDownTime = System.currentTimeMillis();
                mTouchStartX = x;
                break;
            }

            case MotionEvent.ACTION_MOVE:
                // A positive deltaX means the finger moved left, which scrolls toward later pages.
                int deltaX = (int) (mLastX - x);
                int deltaY = (int) (mLastY - y);
                // When a step is refused, mLastX is not updated, so the refused distance is added
                // to the next move's delta.
                if (shouldAllowScroll(deltaX)) {
                    int deltaYDown = (int) (mDownY - y);
                    mLastX = x;
                    mLastY = y;
                    if (Math.abs(deltaY) < Math.abs(deltaX)) {
                        if (!mWasHandled) {
                            int halfScreen = getWidth() / 2;
                            // Moving toward earlier pages, the scroll may not go below minus half
                            // a screen. Example: width 1080, scrollX 100 and deltaX -700 give
                            // max(-640, -700) = -640, ending at scrollX -540. On the first page
                            // with mExecuteWhileSnapOut off, the step is dampened.
                            if (deltaX < 0) {
                                if (deltaX < -DRAG_SLOP) {
                                    mHasMoved = true;
                                }
                                scrollBy(Math.max(-scrollX - halfScreen, (mCurrentScreen == 0) && !mExecuteWhileSnapOut ? dampenOverscroll(deltaX) : deltaX), 0);
                            } else if (deltaX > 0) {
                                // The room left before the right edge of the last child comes into
                                // view; a step may go at most half a screen beyond it, and is
                                // dampened on the last page when mExecuteWhileSnapOut is off.
                                int availableToScroll = 0;
                                if (getChildCount() > 0) {
                                    availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX - getWidth();
                                }
                                if (deltaX > DRAG_SLOP) {
                                    mHasMoved = true;
                                }
                                int min = (availableToScroll + halfScreen);
                                scrollBy(Math.min(min, (mCurrentScreen == getChildCount() - 1) && !mExecuteWhileSnapOut ? dampenOverscroll(deltaX) : deltaX), 0);
                            } else {
                                // No movement.
                            }
                        }
                    } else if (!mHasMoved && mWasHandled) {
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Velocity in pixels per second, capped at the device's maximum fling velocity.
                velocityTracker.computeCurrentVelocity(VELOCITY_UNITS_PER_SECOND, mMaxFlingVelocity);
                final int velocityX = (int) velocityTracker.getXVelocity();
                final int velocityY = (int) velocityTracker.getYVelocity();

                if (mWasHandled) {
                    boolean right = mLastX < mDownX;
                    snapToDirection(right);
                } else {
                    // A fling faster than 400 px/s moves one page: positive velocity (finger
                    // moving right) goes back and negative goes forward. Slower releases snap by
                    // distance, with right true when the finger ended left of where it went down.
                    if (velocityX > FLING_VELOCITY && mCurrentScreen > 0) {
                        scrollToScreen(mCurrentScreen - 1);
                    } else if (velocityX < -FLING_VELOCITY
                            && mCurrentScreen < getChildCount() - 1) {
                        scrollToScreen(mCurrentScreen + 1);
                    } else {
                        boolean right = mLastX < mDownX;
                        snapToDirection(right);
                    }
                }
                // A release counts as a tap only when nothing marked the gesture as moved, the
                // finger stayed within 50 px on both axes, it was down for less than 300 ms, and a
                // handler is set. Any other release resets the drag state below.
                mUpTime = System.currentTimeMillis();

                // 这个条件是为了区分是点击还是左右滑动
                if (mWasHandled
                        || mHasMoved
                        || Math.abs(x - mDownX) >= TAP_DISTANCE
                        || Math.abs(y - mDownY) >= TAP_DISTANCE
                        || Math.abs(mUpTime - mDownTime) >= TAP_TIMEOUT_MS
                        || mHandler == null) {

                    // Release the drag.
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }

                    mHasMoved = false;
                    mWasHandled = false;
                    mTouchState = NONE;
                    // After a drag, the event is reported as consumed only if the finger ended
                    // more than 10 px from its down point; taps fall through, return true and keep
                    // the tracker.
                    return Math.abs(mTouchStartX - x) > TAP_SLOP;
                }

                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Shrinks an edge drag step to at most 15% of the width along a sine curve, keeping its sign.
     * Example: width 1000 and deltaX 100 give 150 × sin(0.1 × π/2) ≈ 23.5, truncated to 23; steps
     * of a full width or more give ±150.
     */
    private int dampenOverscroll(int deltaX) {
        float screenWidth = getWidth();

        float maxOverscroll = EDGE_OVERSCROLL_RATIO * screenWidth;

        int dx = Math.abs(deltaX);
        if (dx >= screenWidth) {
            return (int) (deltaX > 0 ? maxOverscroll : -maxOverscroll);
        } else {
            float slowdown = deltaX / screenWidth;
            return (int) (maxOverscroll * (float) Math.sin(slowdown * (Math.PI / 2)));
        }
    }

    /**
     * Rounds the scroll position to a page, with the threshold one third of a page in the
     * direction of travel. Example with width 900: going forward (true) adds 600, so scrollX 1200
     * gives 1800 / 900 = 2 while 1199 stays on page 1. Going back adds 300, so from page 1 the
     * scroll must fall to 599 or less to reach page 0.
     */
    public void snapToDirection(boolean dir) {
        int screenWidth = getWidth();
        int whichScreen = getScrollX();
        if (dir) {
            whichScreen += (screenWidth - (screenWidth / SWIPE_COUNT));
        } else {
            whichScreen += screenWidth / SWIPE_COUNT;
        }
        whichScreen = whichScreen / screenWidth;
        scrollToScreen(whichScreen);
    }

    public void scrollToScreen(int whichScreen) {
        // With mExecuteWhileSnapOut on and a listener set, an index past the last page is reported
        // as onViewChanged(childCount), and nothing scrolls.
        if (mExecuteWhileSnapOut && whichScreen >= getChildCount() && mViewChangedListener != null) {
            mViewChangedListener.onViewChanged(getChildCount());
        } else {
            whichScreen = Math.max(SCREEN_FIRST, Math.min(whichScreen, getChildCount() - 1));
            final boolean changingScreens = whichScreen != mCurrentScreen;

            // mCurrentScreen keeps the old page until computeScroll commits this one when the
            // animation ends.
            mPendingScreen = whichScreen;

            View focused = getFocusedChild();
            // Focus is cleared only when it sits in the page being left.
            if (focused != null && changingScreens
                    && focused == getChildAt(mCurrentScreen)) {
                focused.clearFocus();
            }

            int oldPosition = getScrollX();
            int newPosition = whichScreen * getWidth();
            int delta = newPosition - oldPosition;

            // The duration in milliseconds equals the distance in pixels, so moving one 1080 px
            // page takes 1080 ms.
            mScroller.startScroll(oldPosition, 0, delta, 0, Math.abs(delta));

            invalidate();

            // The snap listener and PageSlideCallback children hear of the change as the animation
            // starts; PageSlideListener children hear only when it ends.
            if (changingScreens && mSnapListener != null) {
                mSnapListener.onSnap(this, whichScreen);
            }
            if (changingScreens && mAllowTouchEventToChild) {
                dispatchToCallbacks(mCurrentScreen, mPendingScreen);
            }
        }
    }

    private void updateChildVisibility() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Only the current page is VISIBLE; the others are INVISIBLE, which keeps their layout
            // space.
            if (Math.abs(mCurrentScreen - i) == 0) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setSnapListener(SnapListener listener) {
        mSnapListener = listener;
    }

    /**
     * Decides whether a drag step may scroll. The drag is past the last page when it moves forward
     * with the scroll at least 15% of a width beyond the last page's start; for example, with 3
     * pages of 1000 px, scrollX 2150 and deltaX > 0. There, if exiting is allowed and a listener
     * is set, onViewChanged(childCount) is sent on each such move and the step is allowed.
     * Otherwise, unless mCanMoveOnEdge is set, steps past that point and backward steps at scrollX
     * 0 or less are refused.
     */
    private boolean shouldAllowScroll(int deltaX) {
        boolean isScrollingTowardsLastPage = deltaX > 0 && getScrollX() - ((getChildCount() - 1) * getWidth()) >= getWidth() * EDGE_OVERSCROLL_RATIO;
        if (mCanExitOnRightEdge && isScrollingTowardsLastPage && mViewChangedListener != null) {
            mViewChangedListener.onViewChanged(getChildCount());
            return true;
        } else if (mCanMoveOnEdge || (!isScrollingTowardsLastPage &&
                (getScrollX() > 0 || deltaX >= 0))) {
            return true;
        } else {
            return false;
        }
    }

    public void setCanMoveOnEdge(boolean canMove) {
        mCanMoveOnEdge = canMove;
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    public void setCanExitOnRightEdge(boolean canExitOnRightEdge) {
        this.mCanExitOnRightEdge = canExitOnRightEdge;
    }

    public void setAllowTouchEventToChild(boolean allow) {
        this.mAllowTouchEventToChild = allow;
    }

    public interface ViewChangedListener {

        void onViewChanged(int index);
    }

    /**
     * The page being left gets onSlideEnd and the page being entered gets onSlideBegin, with
     * opposite directions. Forward (newPage > oldPage) ends LEFT and begins RIGHT; backward ends
     * RIGHT and begins LEFT. Children that do not implement PageSlideCallback are skipped.
     */
    private void dispatchToCallbacks(int oldPage, int newPage) {
        View oldView = getChildAt(oldPage);
        if (oldView instanceof GuideViewScrollListener.PageSlideCallback) {
            GuideViewScrollListener.PageSlideCallback callback = (GuideViewScrollListener.PageSlideCallback) oldView;
            if (oldPage > newPage) {
                callback.onSlideEnd(GuideViewScrollListener.Direction.RIGHT);
            } else {
                callback.onSlideEnd(GuideViewScrollListener.Direction.LEFT);
            }
        }

        View newView = getChildAt(newPage);
        if (newView instanceof GuideViewScrollListener.PageSlideCallback) {
            GuideViewScrollListener.PageSlideCallback callback = (GuideViewScrollListener.PageSlideCallback) newView;
            if (oldPage > newPage) {
                callback.onSlideBegin(GuideViewScrollListener.Direction.LEFT);
            } else {
                callback.onSlideBegin(GuideViewScrollListener.Direction.RIGHT);
            }
        }
    }

    /**
     * Uses the same direction rules as dispatchToCallbacks, for children that implement
     * PageSlideListener, and is called from computeScroll once the animation has ended.
     */
    private void dispatchToListeners(int oldPage, int newPage) {
        View oldView = getChildAt(oldPage);
        if (oldView instanceof GuideViewScrollListener.PageSlideListener) {
            GuideViewScrollListener.PageSlideListener callback = (GuideViewScrollListener.PageSlideListener) oldView;
            if (oldPage > newPage) {
                callback.onSlideEnd(GuideViewScrollListener.Direction.RIGHT);
            } else {
                callback.onSlideEnd(GuideViewScrollListener.Direction.LEFT);
            }
        }

        View newView = getChildAt(newPage);
        if (newView instanceof GuideViewScrollListener.PageSlideListener) {
            GuideViewScrollListener.PageSlideListener callback = (GuideViewScrollListener.PageSlideListener) newView;
            if (oldPage > newPage) {
                callback.onSlideBegin(GuideViewScrollListener.Direction.LEFT);
            } else {
                callback.onSlideBegin(GuideViewScrollListener.Direction.RIGHT);
            }
        }
    }

    public interface SnapListener {

        void onSnap(SlideViewGroup slideViewGroup, int index);
    }

    @SuppressLint("NewApi")
    @TargetApi(11)
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reports LEFT when the horizontal offset grew toward later pages, and RIGHT otherwise,
        // including when it did not change.
        notifyScrollProgress(l, l > oldl ? GuideViewScrollListener.Direction.LEFT : GuideViewScrollListener.Direction.RIGHT);
    }

    private float clampToHalf(float f) {
        return f <= 0.5f ? 0.5f : f;
    }

    /**
     * Gives each listening child a value for where it sits against the viewport at offset l. The
     * value is 1 once the child is fully scrolled off to the left, -1 while it lies wholly to the
     * right, negative while it enters from the right and positive while it leaves to the left.
     * Example with width 1000 and a child at 1000: l = 700 gives -(1000 - 700) / 1000 = -0.3, and
     * l = 1300 gives 0.3. In Java a negative l gives a negative remainder, so for the child at 0,
     * l = -200 gives -1.2.
     */
    private void notifyScrollProgress(int l, GuideViewScrollListener.Direction direction) {
        int width = getWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof GuideViewScrollListener.ScrollProgressListener == false) {
                continue;
            }
            GuideViewScrollListener.ScrollProgressListener listener = (GuideViewScrollListener.ScrollProgressListener) child;
            int offsetParent = child.getLeft();
            int offsetParentRight = child.getRight();
            float progress;
            if (l >= offsetParentRight) {
                progress = 1.0f;
            } else if (l + width <= offsetParent) {
                progress = -1f;
            } else if (l < offsetParent) {
                progress = (float) (-1 * (width - l % width)) / width;
            } else if (l > offsetParent) {
                progress = (float) (l - offsetParent) / width;
            } else {
                progress = 0f;
            }

            listener.onScrollProgress(progress, direction);
        }
    }

}

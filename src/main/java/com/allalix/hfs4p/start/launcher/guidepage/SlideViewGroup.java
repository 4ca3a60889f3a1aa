/*
 * Horizontal pager that lays its children side by side and shows one at a time by scrolling
 * itself. It takes a touch once a move is beyond the touch slop and mostly horizontal.
 * onTouchEvent then follows the finger, limiting or damping scroll past the edges, and on release
 * flings or snaps through snapToScreen. snapToScreen records pendingScreen and starts a Scroller
 * animation; computeScroll drives that animation and, once it ends, commits pendingScreen as
 * currentScreen and notifies listeners. Children implementing the GuideViewScrollListener
 * interfaces get scroll progress, slide events at snap start and swipe events at snap end. Moving
 * past the last screen can report getChildCount() to the OnViewChangedListener as an exit.
 */
package com.allalix.hfs4p.start.launcher.guidepage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.allalix.hfs4p.HFSApplicationLike;

public class SlideViewGroup extends ViewGroup {

    private static final String TAG = SlideViewGroup.class.getSimpleName();
    private static final boolean DEBUG = HFSApplicationLike.GLOBAL_DEBUG;

    /**
     * Marks pendingScreen as empty, meaning no snap is waiting to be committed by computeScroll.
     */
    private static final int NO_SCREEN = -1;
    private static final int FIRST_SCREEN_INDEX = 0;

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    private static final int SNAP_DURATION = 700;
    private static final int SNAP_DURATION_FAST = 800;
    private static final int DEFAULT_SCREEN = 3;
    private static final int VELOCITY_UNITS = 1000;

    /**
     * Compared with velocities that computeCurrentVelocity gives in pixels per second
     * (VELOCITY_UNITS is 1000). A release faster than 400 px/s moves exactly one screen.
     */
    private static final int FLING_VELOCITY = 400;

    /**
     * On release through the reset path, the touch counts as handled only if the finger ended more
     * than 10 px from where it went down.
     */
    private static final int TAP_MOVE_SLOP = 10;

    /**
     * A touch that moved less than 50 px on both axes and lasted under CLICK_TIME_MS can count as
     * a click in onTouchEvent.
     */
    private static final int CLICK_DISTANCE = 50;

    private static final int MIN_SCROLL_DELTA = 2;
    private static final int CLICK_TIME_MS = 300;

    private static final int DRAG_THRESHOLD = 20;
    /**
     * Fifteen percent of the width: the cap on damped overscroll in dampen, and the distance past
     * the last screen that canConsumeDrag treats as an exit.
     */
    private static final float OVERSCROLL_RATIO = .15f;

    private OnSnapListener snapListener;

    public static final String EXECUTE_WHILE_SNAP_OUT_KEY = "KEY_EXECUTE_WHILE_SNAP_OUT";

    /**
     * The committed screen index. It changes only through setCurrentScreen, which computeScroll
     * calls after a snap ends; snapToScreen never sets it directly.
     */
    private int currentScreen;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private float touchStartX;
    private float lastX, lastY, downX, downY;
    private long downTime, upTime;
    private boolean firstLayout = true;
    /**
     * Target of the snap in progress, set by snapToScreen and cleared by computeScroll once the
     * animation ends.
     */
    private int pendingScreen = NO_SCREEN;
    private int maxFlingVelocity;
    private int touchSlop, touchState = TOUCH_STATE_REST;
    private boolean isStuck = false;
    /**
     * Set when a single move step exceeds 2 px horizontally; such a gesture is never treated as a
     * click on release.
     */
    private boolean hasScrolled = false;
    private OnViewChangedListener viewChangedListener;
    /**
     * Lets drags through at the left edge and while beyond the exit point, which canConsumeDrag
     * otherwise rejects.
     */
    private boolean canMoveOnEdge = false;
    private boolean canScroll = true;
    private boolean canExitOnRightEdge = true;
    /**
     * Gates the slide and swipe enter/exit notifications sent to children.
     */
    private boolean allowTouchEventToChild = true;

    /**
     * When true, a snap past the last screen reports an exit instead of clamping, and edge drags
     * are not damped.
     */
    private boolean executeWhileSnapOut = true;

    public interface OnSnapListener {
        void onSnap(SlideViewGroup slideViewGroup, int currentScreen);
    }

    public interface OnViewChangedListener {
        void onViewChanged(int currentScreen);
    }

    /**
     * Only its presence is checked here: with no handler, every release takes the reset path.
     */
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public OnViewChangedListener getListener() {
        return viewChangedListener;
    }

    public void setOnViewChangedListener(OnViewChangedListener l) {
        this.viewChangedListener = l;
    }

    public void setExecuteWhileSnapOut(boolean executeWhileSnapOut) {
        this.executeWhileSnapOut = executeWhileSnapOut;
    }

    public SlideViewGroup(Context context) {
        super(context);
        init();
    }

    public SlideViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Draws only the screen at the scroll position, plus the next one when it is partly visible;
     * this assumes children as wide as this view. For example, with width 1080 and scrollX 1620,
     * scrollPos is 1.5, so children 1 and 2 are drawn. At scrollX 2160 the fraction is 0, so only
     * child 2 is drawn.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int cCount = getChildCount();
        if (cCount == 0) {
            return;
        }
        final long drawingTime = getDrawingTime();
        final float scrollPos = (float) getScrollX() / getWidth();
        final int leftScreen = (int) scrollPos;
        final int rightScreen = leftScreen + 1;
        if (leftScreen >= 0 && leftScreen < cCount) {
            drawChild(canvas, getChildAt(leftScreen), drawingTime);
        }
        if (Math.abs(scrollPos - leftScreen) > Float.MIN_VALUE
                && rightScreen < getChildCount()) {
            drawChild(canvas, getChildAt(rightScreen), drawingTime);
        }
    }

    /**
     * Makes only the given child VISIBLE and the rest INVISIBLE, without scrolling. INVISIBLE
     * keeps each child's layout slot, so positions from onLayout stay the same.
     */
    public void setCurrentScreen(int currentScreen) {
        this.currentScreen = currentScreen;
        updateChildVisibility();
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    private void init() {
        scroller = new Scroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration
                .get(getContext());
        // Both values come from ViewConfiguration and are scaled for the screen density.
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

    }

    /**
     * While the scroller runs, this follows its position and requests another frame. On the first
     * call after the scroller finishes, it commits pendingScreen, clamped to the existing
     * children. It then sends swipe events only if the index changed, always calls the
     * view-changed listener, and clears pendingScreen so this happens once per snap.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (pendingScreen != NO_SCREEN) {
            int newScreen = Math.max(FIRST_SCREEN_INDEX,
                    Math.min(pendingScreen, getChildCount() - 1));
            int oldScreen = currentScreen;
            setCurrentScreen(newScreen);
            if (newScreen != oldScreen && allowTouchEventToChild) {
                notifySwipeListeners(oldScreen, newScreen);
            }
            pendingScreen = NO_SCREEN;

            if (viewChangedListener != null) {
                viewChangedListener.onViewChanged(currentScreen);
            }
        }
    }

    /**
     * Each child is measured with this view's own specs, so each can take the full width. This
     * view's width is the spec size and its height is the tallest child's; children of 800 and
     * 1200 px give 1200.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int cMaxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        final int cCount = getChildCount();
        int nMaxHeight = 0;
        View view;
        int nHeight;
        for (int i = 0; i < cCount; i++) {
            view = getChildAt(i);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            nHeight = getChildAt(i).getMeasuredHeight();
            if (nHeight > nMaxHeight) {
                nMaxHeight = nHeight;
            }
        }
        setMeasuredDimension(cMaxWidth, nMaxHeight);
    }

    public void setFirstLayout(boolean firstLayout) {
        this.firstLayout = firstLayout;
    }

    /**
     * Places non-GONE children left to right from x = 0, each at its measured width and at the
     * top. On the first layout or a size change it scrolls to the current screen's left edge, so
     * the visible screen survives a resize; currentScreen must then be a valid child index.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = getChildCount();
        int cWidth;
        int cCurLeft = 0;
        View views;
        for (int i = 0; i < cCount; i++) {
            views = getChildAt(i);
            if (views.getVisibility() != View.GONE) {
                cWidth = views.getMeasuredWidth();
                views.layout(cCurLeft, 0, cCurLeft + views.getMeasuredWidth(),
                        views.getMeasuredHeight());
                cCurLeft += cWidth;
            }
        }
        if (firstLayout || changed) {
            if (cCount > 0) {
                // Scroll to the current screen
                scrollTo(getChildAt(currentScreen).getLeft(), 0);
            }
            firstLayout = false;
        }
    }

    /**
     * Once scrolling, every move is taken. A down during a running snap starts in the scrolling
     * state, so a touch mid-animation is captured straight away.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if ((action == MotionEvent.ACTION_MOVE)
                && (touchState != TOUCH_STATE_REST)) {
            return true;
        }
        final float cCurX = ev.getX();
        final float cCurY = ev.getY();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            lastX = cCurX;
            lastY = cCurY;
            downX = cCurX;
            downY = cCurY;
            downTime = System.currentTimeMillis();
            touchStartX = cCurX;
            touchState = scroller.isFinished() ? TOUCH_STATE_REST
                    : TOUCH_STATE_SCROLLING;
            break;
        case MotionEvent.ACTION_MOVE:
            // lastX and lastY are not updated on moves here, so distance is measured from the down
            // point. With a slop of 16, a move of dx 20, dy 5 is intercepted, but dx 20, dy 25 is
            // left to the children because the vertical part is larger.
            boolean xMoved = (int) Math.abs(cCurX - lastX) > touchSlop;
            boolean yMoved = (int) Math.abs(cCurY - lastY) > touchSlop;
            if (xMoved || yMoved) {
                if (xMoved && (int) Math.abs(cCurX - lastX) > (int) Math.abs(cCurY - lastY)) {
                    touchState = TOUCH_STATE_SCROLLING;
                    // Stops ancestors from intercepting the rest of this gesture.
                    requestDisallowInterceptTouchEvent(true);
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            touchState = TOUCH_STATE_REST;
            break;
        }
        return touchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With scrolling off, touches are declined entirely, so they go back up the view tree.
        if (!canScroll) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();

        }
        velocityTracker.addMovement(event);

        final int cScrollX = this.getScrollX();
        final int curAction = event.getAction();
        final float curX = event.getX();
        final float curY = event.getY();
        // Measured against lastY before this event updates it, so on a move it is the vertical
        // step that is compared with the horizontal one.
        final float deltaY = curY - lastY;
        switch (curAction) {
        case MotionEvent.ACTION_DOWN:
            hasScrolled = false;
            isStuck = false;
            // Aborting leaves pendingScreen set, so the next computeScroll finds the scroller
            // finished and commits that screen.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            downX = curX;
            downY = curY;
            lastX = curX;
            lastY = curY;
            downTime = System.currentTimeMillis();
            touchStartX = curX;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            final VelocityTracker velocityTracker = this.velocityTracker;
            // A positive X velocity means the finger moved right, which goes back one screen. A
            // negative one goes forward. Slower releases snap by position instead.
            velocityTracker.computeCurrentVelocity(VELOCITY_UNITS,
                    maxFlingVelocity);
            final int cVelocityX = (int) velocityTracker.getXVelocity();
            final int cVelocityY = (int) velocityTracker.getYVelocity();
            if (!isStuck) {
                if (cVelocityX > FLING_VELOCITY && currentScreen > 0) {
                    snapToScreen(currentScreen - 1);
                } else if (cVelocityX < -FLING_VELOCITY
                        && currentScreen < getChildCount() - 1) {
                    snapToScreen(currentScreen + 1);
                } else {
                    // True when the finger ended left of where it went down, meaning the content
                    // was pulled toward the next screen.
                    final boolean leftToRight = lastX < downX;
                    snapForward(leftToRight);
                }
            } else {
                final boolean leftToRight = lastX < downX;
                snapForward(leftToRight);
            }
            upTime = System.currentTimeMillis();
            // A short, still touch with a handler set counts as a click and keeps the tracker
            if (isStuck || hasScrolled
                    || (Math.abs(curX - downX) >= CLICK_DISTANCE)
                    || (Math.abs(curY - downY) >= CLICK_DISTANCE)
                    || (Math.abs(upTime - downTime) >= CLICK_TIME_MS)
                    || handler == null) {
                // Recycling the tracker means the next gesture starts with a fresh velocity
                // history.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                hasScrolled = false;
                isStuck = false;
                touchState = TOUCH_STATE_REST;
                // A release 12 px from the touch start returns true; one 8 px away returns false.
                return Math.abs(touchStartX - curX) > TAP_MOVE_SLOP;
            } else {
                return true;
            }

        case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves left, which scrolls toward higher screens. lastX and
            // lastY advance only when canConsumeDrag accepts the step, so rejected steps add up
            // into the next accepted one.
            final int deltaX = (int) (lastX - curX);
            if (canConsumeDrag(deltaX)) {
                final int cScrollDeltaY = (int) (downY - curY);
                lastX = curX;
                lastY = curY;
                if (Math.abs(deltaY) < Math.abs(deltaX)) {
                    if (!isStuck) {
                        // Half the width is how far a drag may go past either end before being
                        // clamped.
                        int cLowerLimit = this.getWidth() / 2;
                        int upperLimit = 0;
                        if (deltaX < 0) {
                            if (deltaX < -2) {
                                hasScrolled = true;
                            }
                            // The most negative step that keeps scrollX at or above minus half the
                            // width; Math.max then keeps the smaller movement. For example, with
                            // width 1000, scrollX 0 and deltaX -30, the limit is -500. On screen 0
                            // without executeWhileSnapOut, the step becomes dampen(-30), about -7.
                            upperLimit = -cScrollX - cLowerLimit;
                            if (currentScreen != 0 || executeWhileSnapOut) {
                                upperLimit = Math.max(upperLimit, deltaX);
                            } else {
                                upperLimit = Math.max(upperLimit, dampen(deltaX));
                            }
                            scrollBy(upperLimit, 0);
                        } else if (deltaX > 0) {
                            if (getChildCount() > 0) {
                                // The scroll still left before the last screen is aligned. For
                                // example, with three 1000 px children and scrollX 2000, it is 0,
                                // and the half-width allowance makes the limit 500.
                                upperLimit = (getChildAt(getChildCount() - 1)
                                        .getRight() - cScrollX - getWidth());

                            }
                            if (deltaX > 2) {
                                hasScrolled = true;

                            }
                            upperLimit += cLowerLimit;
                            if (currentScreen != getChildCount() - 1
                                    || executeWhileSnapOut) {
                                scrollBy(Math.min(upperLimit, deltaX), 0);
                            } else {
                                scrollBy(Math.min(upperLimit, dampen(deltaX)), 0);
                            }
                        }
                    }
                } else if (!hasScrolled && isStuck) {

                }
            }
            return true;
        default:
            break;
        }
        return true;
    }

    // Limits overscroll to a fraction of the width along a sine curve
    private int dampen(int delta) {
        float width = getWidth();
        float amount_to_dampen = width * OVERSCROLL_RATIO;
        if (Math.abs(delta) >= width) {
            return (int) (delta <= 0 ? -amount_to_dampen : amount_to_dampen);
        }
        // For example, with width 1000 the cap is 150, so a delta of 500 gives 150 × sin(π/4),
        // about 106. Any delta of 1000 or more gives ±150.
        float retval = amount_to_dampen * (float) Math.sin(delta / width * (Math.PI / 2));
        return (int) retval;
    }

    /**
     * Integer division picks the screen. Going forward, the view moves on once scrolled a third of
     * a width into the next screen; going back, once scrolled a third of a width toward the
     * previous one. For example, with width 900 from screen 0, a forward scrollX of 310 gives (310
     * + 600) / 900 = 1, while 290 gives 0.
     */
    public void snapForward(boolean forward) {
        final int cViewWidth = this.getWidth();
        final int cViewScollX = this.getScrollX();
        int newScreen;
        if (forward) {
            newScreen = (cViewScollX + (cViewWidth - cViewWidth / 3))
                    / cViewWidth;

        } else {
            newScreen = (cViewScollX + (cViewWidth / 3)) / cViewWidth;
        }
        snapToScreen(newScreen);
    }

    /**
     * With executeWhileSnapOut and a listener, a target past the last child only reports
     * getChildCount() and scrolls nothing. Otherwise the target is clamped to the children and
     * becomes pendingScreen. Focus leaves the departing screen, the animation starts, and the snap
     * and slide listeners are told at once; currentScreen itself changes later in computeScroll.
     */
    public void snapToScreen(int whichScreen) {
        if (executeWhileSnapOut && whichScreen >= getChildCount() && viewChangedListener != null) {
            viewChangedListener.onViewChanged(getChildCount());
        } else {
            whichScreen = Math.max(FIRST_SCREEN_INDEX,
                    Math.min(whichScreen, getChildCount() - 1));
            boolean changingScreens = whichScreen != currentScreen;
            pendingScreen = whichScreen;

            View focusedChild = getFocusedChild();
            if (focusedChild != null
                    && changingScreens
                    && focusedChild == getChildAt(currentScreen)) {
                focusedChild.clearFocus();
            }
            final int cViewScollX = this.getScrollX();
            final int newX = this.getWidth() * whichScreen;
            final int delta = newX - cViewScollX;
            // The duration in milliseconds equals the distance in pixels, so a 540 px snap takes
            // 540 ms.
            scroller.startScroll(cViewScollX, 0, delta, 0, Math.abs(delta));
            invalidate();

            if (changingScreens && snapListener != null) {
                snapListener.onSnap(this, whichScreen);
            }
            if (changingScreens && allowTouchEventToChild) {
                // currentScreen is still the old index here, so children get the correct old/new
                // pair.
                notifySlideListeners(currentScreen, pendingScreen);
            }
        }

    }

    private void updateChildVisibility() {
        final int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            final View child = getChildAt(i);
            // An absolute value at or below 0 holds only for i equal to currentScreen.
            if (Math.abs(currentScreen - i) <= 0) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setSnapListener(OnSnapListener listener) {
        this.snapListener = listener;
    }

    /**
     * willExit holds when the drag goes forward and scrollX is already at least 15% of a width
     * beyond the last screen's start; with three 1000 px children that means scrollX of 2150 or
     * more. When exiting is allowed, the listener is told on each such move and the step is still
     * consumed. Otherwise, at scrollX 0 only forward drags pass, unless canMoveOnEdge is set.
     */
    private boolean canConsumeDrag(int deltaX) {
        boolean shouldDispatchTouchEvent;
        boolean willExit = (deltaX > 0)
                && (getScrollX()
                        - (getChildCount() - 1) * getWidth() >= (getWidth() * OVERSCROLL_RATIO));
        if (canExitOnRightEdge && willExit && viewChangedListener != null) {
            viewChangedListener.onViewChanged(getChildCount());
            shouldDispatchTouchEvent = true;
        } else {
            shouldDispatchTouchEvent = canMoveOnEdge
                    || (!willExit && (getScrollX() > 0 || deltaX >= 0));
        }

        return shouldDispatchTouchEvent;
    }

    public void setCanMoveOnEdge(boolean canMoveOnEdge) {
        this.canMoveOnEdge = canMoveOnEdge;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCanExitOnRightEdge(boolean canExitOnRightEdge) {
        this.canExitOnRightEdge = canExitOnRightEdge;
    }

    public void setAllowTouchEventToChild(boolean flag) {
        this.allowTouchEventToChild = flag;
    }

    /**
     * Runs after a snap completes and uses the same directions as notifySlideListeners. Moving to
     * a higher index makes the old child exit LEFT and the new one enter RIGHT; moving to a lower
     * index gives RIGHT and LEFT.
     */
    private void notifySwipeListeners(int oldScreen, int newScreen) {
        View child = getChildAt(oldScreen);
        if (child instanceof GuideViewScrollListener.ScreenSwipeListener) {
            GuideViewScrollListener.ScreenSwipeListener listener = (GuideViewScrollListener.ScreenSwipeListener) child;
            if (oldScreen > newScreen) {
                listener.onScreenExited(GuideViewScrollListener.Direction.RIGHT);
            } else {
                listener.onScreenExited(GuideViewScrollListener.Direction.LEFT);
            }
        }
        child = getChildAt(newScreen);
        if (child instanceof GuideViewScrollListener.ScreenSwipeListener) {
            GuideViewScrollListener.ScreenSwipeListener listener = (GuideViewScrollListener.ScreenSwipeListener) child;
            if (oldScreen > newScreen) {
                listener.onScreenEntered(GuideViewScrollListener.Direction.LEFT);
            } else {
                listener.onScreenEntered(GuideViewScrollListener.Direction.RIGHT);
            }
        }
    }

    /**
     * Runs when a snap starts, before the animation moves the content.
     */
    private void notifySlideListeners(int oldScreen, int newScreen) {
        View child = getChildAt(oldScreen);
        if (child instanceof GuideViewScrollListener.ScreenSlideListener) {
            GuideViewScrollListener.ScreenSlideListener listener = (GuideViewScrollListener.ScreenSlideListener) child;
            if (oldScreen > newScreen) {
                listener.onScreenExited(GuideViewScrollListener.Direction.RIGHT);
            } else {
                listener.onScreenExited(GuideViewScrollListener.Direction.LEFT);
            }
        }
        child = getChildAt(newScreen);
        if (child instanceof GuideViewScrollListener.ScreenSlideListener) {
            GuideViewScrollListener.ScreenSlideListener listener = (GuideViewScrollListener.ScreenSlideListener) child;
            if (oldScreen > newScreen) {
                listener.onScreenEntered(GuideViewScrollListener.Direction.LEFT);
            } else {
                listener.onScreenEntered(GuideViewScrollListener.Direction.RIGHT);
            }
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        final GuideViewScrollListener.Direction direction;
        // An increasing scrollX, which means content moving toward higher screens, is LEFT. Any
        // other change, including an unchanged position, is RIGHT.
        if (l > oldl) {
            direction = GuideViewScrollListener.Direction.LEFT;
        } else {
            direction = GuideViewScrollListener.Direction.RIGHT;
        }

        dispatchScrollProgress(l, direction);
    }

    /**
     * Raises any value at or below 0.5 to 0.5 and returns larger values unchanged.
     */
    private float clampToHalf(float v) {
        if (v <= 0.5f) {
            return 0.5f;
        }
        return v;
    }

    /**
     * Progress is 1 for a child fully scrolled past and -1 for one wholly right of the viewport.
     * Otherwise it is the negative fraction still hidden on the right, or the positive fraction
     * scrolled off on the left. For example, with width 1000 and scrollX 400, the child at left 0
     * gets 0.4 and the child at left 1000 gets -(1000 - 400) / 1000 = -0.6. An aligned child gets
     * 0.
     */
    private void dispatchScrollProgress(int scrollX,
            GuideViewScrollListener.Direction direction) {
        final int cCount = getChildCount();
        View child;
        final int cWidth = getWidth();
        for (int i = 0; i < cCount; i++) {
            child = getChildAt(i);
            if (!(child instanceof GuideViewScrollListener.OnScrollProgressListener)) {
                continue;

            }
            GuideViewScrollListener.OnScrollProgressListener listener = (GuideViewScrollListener.OnScrollProgressListener) child;
            final int childleft = child.getLeft();
            final int childRight = child.getRight();

            float progress = 0;
            if (scrollX >= childRight) {
                progress = 1;
            } else if (scrollX + cWidth <= childleft) {
                progress = -1;
            } else if (scrollX < childleft) {
                progress = cWidth - scrollX % cWidth;
                progress *= -1;
                progress /= cWidth;

            } else if (scrollX > childleft) {
                progress = scrollX - childleft;
                progress /= cWidth;

            }
            listener.onScrollProgress(progress, direction);

        }

    }
}

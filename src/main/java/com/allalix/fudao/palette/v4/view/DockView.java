/*
 * Shows a region of shared drawing content in a draggable, resizable PopupWindow that the
 * constructor creates and shows at once. Pen and erase input happen in the inner DockViewDrawer in
 * its own local coordinates. Lines and erase rectangles going out are shifted by contentRect's
 * top-left corner into the shared coordinate space. Data and lines coming in through applyData and
 * applyLines are shifted back. Both touch listeners share lastTouchX/lastTouchY. applyContent must
 * run first, because it sets contentRect, and until then every incoming update is dropped. Close
 * and minimize/maximize actions go to Callback along with this view's id, split into parts.
 */
package com.allalix.fudao.palette.v4.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.allalix.fudao.palette.v4.DataWrap;
import com.allalix.fudao.palette.v4.DrawLines;
import com.allalix.fudao.palette.v4.OnDrawLineListener;
import com.allalix.fudao.palette.v1.OnEraseFinishedListener;
import com.allalix.fudao.palette.v4.PaintStore;
import com.allalix.fudao.palette.v4.R;
import com.allalix.fudao.palette.v4.Syncable;
import com.allalix.fudao.palette.v4.shape.ShapeUtils;

import org.jetbrains.annotations.NotNull;

public class DockView extends LinearLayout implements Syncable {

    private Callback callback;

    public interface Callback {
        void onRectChanged(int[] id, Rect logic);

        void onStateChanged(int[] id, Rect logic, int newState);

        void onClose(int[] id, Rect logic);
    }

    public interface DockViewOperate {
        int STATE_DISMISS = 0;
        int STATE_MINIMIZED = 2;
        int STATE_MAXIMIZED = 3;

        void onOperate(View view, int state);
    }

    private LinearLayout dockerViewBar;
    private OnDockViewOperate operateListener;
    private DockViewDrawer drawer;
    private PopupWindow popupWindow;
    private View maskView;
    private boolean minimized = false;
    private int popupX = 48, popupY = 0;
    /**
     * Starts true, so the four-argument constructor leaves the bar buttons visible and drawing
     * unlocked.
     */
    private boolean broadcaster = true;
    /**
     * Drawer width set by the last applyContent; the scale handle divides the current width by it.
     */
    private int contentWidth;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Left drag limit, fixed to the starting x passed to the constructor.
     */
    private int minX;
    /**
     * The content area in shared coordinates, assigned by applyContent; it is null until then.
     */
    private Rect contentRect;

    private int screenWidth;
    private int screenHeight;
    private int contentHeight;
    private ImageView showHideView;
    private ImageView closeView;
    private final View contentView;

    // Splits the id into four 16-bit parts.
    private void unpackId(long id, int[] array) {
        // Lowest 16 bits go first: id 65537 gives 1, then 1, then 0 and 0.
        array[0] = (int) (id % 65536);
        id /= 65536;
        array[1] = (int) (id % 65536);
        id /= 65536;
        array[2] = (int) (id % 65536);
        id /= 65536;
        array[3] = (int) (id % 65536);
    }

    /**
     * bindViews has to run before setBackground because it assigns the drawer that setBackground
     * uses. The popup wraps the inflated content and is shown at (x, 0) in the window that holds
     * clickView.
     */
    public DockView(Context context, View clickView, int x, int backgroundColor) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_dockerview_v4, this);
        bindViews(contentView);
        setBackground(backgroundColor);
        this.popupX = x;
        this.minX = x;

        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(clickView, Gravity.NO_GRAVITY, popupX, popupY);
    }

    public int getBarHeight(){
        return dockerViewBar.getHeight();
    }

    public View getMaskView(){
       return maskView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    public void setBackground(int i) {
        drawer.setForgroundColor(i);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setEraserState(boolean eraserState) {
        drawer.setEraserState(eraserState);
    }

    /**
     * A viewer gets the buttons hidden with INVISIBLE, so the bar keeps its layout, and gets its
     * drawer locked. Switching back to broadcaster shows the buttons but leaves the drawer lock as
     * it was.
     */
    public void setIsBroadcaster(boolean broadcaster) {
        this.broadcaster = broadcaster;
        if (broadcaster) {
            showHideView.setVisibility(VISIBLE);
            closeView.setVisibility(VISIBLE);
        } else {
            showHideView.setVisibility(INVISIBLE);
            closeView.setVisibility(INVISIBLE);
            drawer.setTouchLocked(true);
        }
    }


    public void setLocalPaint(PaintStore paintStore) {
        drawer.setPaintStore(paintStore);
    }

    public interface OnDockViewOperate {
        void onOperateFinished();

    }

    public void setOnDockViewOperateListener(OnDockViewOperate listener) {
        operateListener = listener;
    }

    /**
     * The drawer reports strokes in local coordinates, and the offset moves them in place into
     * shared space. With contentRect left 100 and top 50, local point (10,10) becomes (110,60).
     * This is the inverse of the shift in applyLines.
     */
    public void setOnDrawLineListener(final OnDrawLineListener listener) {
        drawer.setOnDrawLineListener(new OnDrawLineListener() {
            @Override
            public void onLines(DrawLines lines) {
                lines.offset(contentRect.left, contentRect.top);
                listener.onLines(lines);
            }
        });
    }

    /**
     * Moves the erased rectangle in place from drawer coordinates to shared coordinates, the same
     * way as drawn lines.
     */
    public void setOnEraseFinishedListener(final OnEraseFinishedListener listener) {
        drawer.setOnEraseFinishedListener(new OnEraseFinishedListener() {
            @Override
            public void onEraseFinished(Rect rect) {
                rect.offset(contentRect.left, contentRect.top);
                listener.onEraseFinished(rect);
            }
        });
    }

    /**
     * Forwards the rect unchanged, with the id split the same way as for state and close events.
     */
    public void notifyRectChanged(Rect rect) {
        int[] id = new int[4];
        unpackId(getId(), id);
        if (callback != null)
            callback.onRectChanged(id, rect);
    }


    private void bindViews(View parent) {
        dockerViewBar = parent.findViewById(R.id.dockerViewBar);
        showHideView = dockerViewBar.findViewById(R.id.showHideIV);
        closeView = dockerViewBar.findViewById(R.id.closeIv);
        showHideView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        dockerViewBar.setOnTouchListener(barTouchListener);
        parent.findViewById(R.id.scaleIv).setOnTouchListener(scaleTouchListener);
        drawer = parent.findViewById(R.id.dockViewDrawer);
        maskView = parent.findViewById(R.id.maskView);
        if (broadcaster) {
            showHideView.setVisibility(VISIBLE);
            closeView.setVisibility(VISIBLE);
        } else {
            showHideView.setVisibility(INVISIBLE);
            closeView.setVisibility(INVISIBLE);
            drawer.setTouchLocked(true);
        }
    }


    /**
     * Returns false until applyContent has set contentRect. Rect.intersects needs real overlap, so
     * a rect that only shares an edge does not count.
     */
    public boolean intersectsContent(final Rect rect) {
        if (drawer == null) {
            return false;
        }
        if (contentRect == null) {
            return false;
        }
        return contentRect.intersects(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * The scale factor compares the raw touch point's distance from the screen origin, not from
     * the view, with its previous distance. From (300,400), distance 500, to (360,480), distance
     * 600, the factor is 1.2, so a width of 500 becomes 600. The compound assignment truncates the
     * result back to an int.
     */
    private OnTouchListener scaleTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float curX = event.getRawX();
                    float curY = event.getRawY();
                    final float lastDistance = ShapeUtils.distance(new PointF(0, 0), new PointF(lastTouchX, lastTouchY));
                    final float curDistance = ShapeUtils.distance(new PointF(0, 0), new PointF(curX, curY));
                    final float scale = curDistance / lastDistance;
                    final ViewGroup.LayoutParams layoutParams = drawer.getLayoutParams();
                    layoutParams.width *= scale;
                    layoutParams.height *= scale;
                    drawer.setLayoutParams(layoutParams);

                    lastTouchX = curX;
                    lastTouchY = curY;
                    // falls through: move, up and cancel all update the content scale
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Passes the current drawer width relative to the width applyContent set.
                    drawer.setContentScale(drawer.getLayoutParams().width * 1.0f / contentWidth);
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * showHideView toggles between the two states using the minimized flag. Each toggle is applied
     * locally first and then reported to Callback.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == closeView) {
                dispatchClose();
            } else if (v == showHideView) {
                if (minimized) {
                    applyState(DockViewOperate.STATE_MAXIMIZED);
                    dispatchOperate(DockViewOperate.STATE_MAXIMIZED);

                } else {
                    applyState(DockViewOperate.STATE_MINIMIZED);
                    dispatchOperate(DockViewOperate.STATE_MINIMIZED);
                }
            }
        }
    };

    OnTouchListener barTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float curX = event.getRawX();
                    final float curY = event.getRawY();
                    // Only whole pixels are applied; the remainder stays in lastTouchX/Y.
                    final int offsetX = (int) (curX - lastTouchX);
                    final int offsetY = (int) (curY - lastTouchY);
                    lastTouchX += offsetX;
                    lastTouchY += offsetY;
                    popupX += offsetX;
                    popupY += offsetY;
                    // x is kept between minX and screenWidth minus the popup width minus 50. y is
                    // kept between 0 and screenHeight minus the height minus 50. With screenWidth
                    // 1080 and a width of 400, x stays at or below 630. The upper bound is checked
                    // last, so it wins when the bounds cross, as they do while setScreenSize has
                    // not been called and both sizes are 0.
                    if (popupX < minX) {
                        popupX = minX;
                    }
                    if (popupX > screenWidth - contentView.getWidth() - 50) {
                        popupX = screenWidth - contentView.getWidth() - 50;
                    }
                    if (popupY < 0) {
                        popupY = 0;
                    }
                    if (popupY > screenHeight - contentView.getHeight() - 50) {
                        popupY = screenHeight - contentView.getHeight() - 50;
                    }
                    // The -1 width and height keep the popup's current size while it moves.
                    popupWindow.update(popupX, popupY, -1, -1);
                default:
                    break;
            }
            return true;
        }
    };

    public void setScreenSize(int x, int y) {
        this.screenHeight = y;
        this.screenWidth = x;
    }

    /**
     * An enabled DataWrap makes the drawer clear destRect on its overlay. The rect is in shared
     * coordinates and serves as both source and destination.
     */
    public void eraseRect(@NotNull final Rect rect) {
        final DataWrap dataWrap = new DataWrap();
        dataWrap.setEnabled(true);
        applyData(dataWrap, rect, rect);
    }

    private void dispatchOperate(int newState) {
        // The new state value is carried as the rect's right edge.
        Rect rect = new Rect(0, 0, newState, 1);
        int[] id = new int[4];
        unpackId(getId(), id);
        if (callback != null)
            callback.onStateChanged(id, rect, newState);
    }

    private void dispatchClose() {
        Rect rect = new Rect(0, 0, 1, 1);
        int[] id = new int[4];
        unpackId(getId(), id);
        if (callback != null) {
            callback.onClose(id, rect);
        }
    }

    /**
     * dst is copied so the caller's rect is not changed by the shift into drawer coordinates. dst
     * (150,80,250,180) with contentRect at (100,50) becomes (50,30,150,130). src is passed as is.
     */
    @Override
    public void applyData(final DataWrap data, final Rect src, final Rect dst) {
        if (drawer == null) {
            return;
        }
        if (!intersectsContent(dst)) {
            return;
        }
        final Rect destRect = new Rect(dst);
        destRect.offset(-contentRect.left, -contentRect.top);
        drawer.drawData(data, src, destRect);
    }

    /**
     * Lines with no points or no bounds are skipped. The shift to local coordinates is passed to
     * the drawer, which applies it while building the path.
     */
    @Override
    public void applyLines(final DrawLines lines) {
        if (drawer == null) {
            return;
        }
        if (contentRect == null) {
            return;
        }
        if (lines.getPointCount() == 0) {
            return;
        }
        final Rect rect = lines.computeBounds();
        if (rect == null) {
            return;
        }
        if (!contentRect.intersects(rect.left, rect.top, rect.right, rect.bottom)) {
            return;
        }
        drawer.drawLines(lines, -contentRect.left, -contentRect.top);
    }

    /**
     * The drawer, the bar width and the mask are all sized to the content rect. The rect object
     * itself is kept as contentRect, and its width becomes the baseline for the scale handle.
     */
    public void applyContent(Bitmap[] bitmap, final Rect rect) {
        this.contentWidth = rect.width();
        final RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(rect.width(), rect.height());
        drawer.setLayoutParams(param);
        drawer.setBitmaps(bitmap, rect.width(), rect.height());
        this.contentRect = rect;
        (dockerViewBar.getLayoutParams()).width = rect.width();
        RelativeLayout.LayoutParams maskParam = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
        maskParam.height = rect.height();
        maskParam.width = rect.width();
        maskView.setLayoutParams(maskParam);
    }

    public void releaseBitmaps() {
        drawer.releaseBitmaps();
    }

    /**
     * State values other than the three constants are ignored. Minimizing uses GONE so the popup
     * shrinks to the bar, and the minimized flag decides what the next showHideView click does.
     */
    public void applyState(int newState) {
        if (newState == DockViewOperate.STATE_DISMISS) {
            popupWindow.dismiss();
        } else if (newState == DockViewOperate.STATE_MINIMIZED) {
            drawer.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
            showHideView.setImageResource(R.drawable.connectclass_icon_max);
            popupWindow.update();
            minimized = true;
        } else if (newState == DockViewOperate.STATE_MAXIMIZED) {
            drawer.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.VISIBLE);
            showHideView.setImageResource(R.drawable.connectclass_icon_minimize);
            popupWindow.update();
            minimized = false;
        }
    }

    /**
     * Locking removes the close button with GONE. Unlocking shows it again, whatever
     * setIsBroadcaster chose.
     */
    public void setDrawLocked(boolean locked) {
        drawer.setTouchLocked(locked);
        if(locked){
            closeView.setVisibility(GONE);
        }else {
            closeView.setVisibility(VISIBLE);
        }
    }

    /**
     * broadcaster is assigned before bindViews, which reads it to set the buttons' visibility and
     * the drawer lock.
     */
    public DockView(Context context, View clickView, int x, int backgroundColor, boolean broadcaster) {
        super(context);
        this.broadcaster = broadcaster;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_dockerview_v4, this);
        bindViews(contentView);
        setBackground(backgroundColor);
        this.popupX = x;
        this.minX = x;

        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(clickView, Gravity.NO_GRAVITY, popupX, popupY);
    }

}

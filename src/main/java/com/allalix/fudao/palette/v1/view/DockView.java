/*
 * Shows a drawing region as a draggable, resizable floating PopupWindow over an anchor view. The
 * popup is created and shown in the constructor. setContent then supplies bitmaps and a content
 * rect in parent coordinates, and that rect maps between the parent's coordinates and the inner
 * drawer's local ones. Incoming data and lines are shifted into drawer space, and outgoing local
 * strokes and erase bounds are shifted back. The title bar drags the popup, the scale handle
 * resizes the drawer, and the bar buttons toggle content visibility or ask for erasure through
 * Callback, with ids unpacked from the view id.
 */
package com.allalix.fudao.palette.v1.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.allalix.fudao.palette.v1.DataWrap;
import com.allalix.fudao.palette.v1.DrawLines;
import com.allalix.fudao.palette.v1.OnDrawLineListener;
import com.allalix.fudao.palette.v1.OnEraseFinishedListener;
import com.allalix.fudao.palette.v1.PaintStore;
import com.allalix.fudao.palette.v1.R;
import com.allalix.fudao.palette.v1.Syncable;
import com.allalix.fudao.palette.v1.shape.ShapeUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 可缩放类视图。
 */
public class DockView extends LinearLayout implements Syncable {
    private View maskView;
    private ImageView closeIv;
    private ImageView showHideIv;
    private LinearLayout bar;
    private DockViewDrawer drawer;

    /**
     * Raw screen coordinates of the last handled touch. The drag and scale listeners share them,
     * and each listener resets them on ACTION_DOWN so one gesture never starts from the other's
     * point.
     */
    private float lastTouchX;
    private float lastTouchY;

    /**
     * Bounds for dragging; both stay 0 until setParentSize is called, in which case the upper
     * clamps push the popup to negative offsets.
     */
    private int parentHeight;
    private int parentWidth;

    private final View contentView;
    private PopupWindow popupWindow;
    private OnDockViewOperate operateListener;
    /**
     * Width of the rect from the last setContent; the scale handle divides the drawer's new width
     * by it to get the content scale.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * Lowest allowed x while dragging, equal to the x given to the constructor.
     */
    private int minX;

    /**
     * True while the drawer and mask are hidden; the show/hide button reads it to choose which
     * state to apply next.
     */
    private boolean minimized = false;

    //相对于父view的初始位置
    private int posX = 48;
    private int posY = 0;
    // 是否是broadcaster
    private boolean broadcaster = true;

    /**
     * Inflates the layout into this view and pops it up at (x, 0) relative to the anchor's window.
     * broadcaster is assigned before bindViews so the bar icons and the drawer lock follow it; the
     * anchor must already be attached to a window for showAtLocation.
     */
    public DockView(Context context, View anchor, int x, int black, boolean broadcaster) {
        super(context);
        this.broadcaster = broadcaster;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.layout_dockerview_v1, this);
        bindViews(contentView);
        setBackground(black);
        posX = x;
        minX = x;

        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, posX, posY);

    }

    /**
     * Same as the other constructor, but broadcaster keeps its default of true, so both bar icons
     * stay visible and the drawer stays unlocked.
     */
    public DockView(Context context, View anchor, int x, int black) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.layout_dockerview_v1, this);
        bindViews(contentView);
        setBackground(black);
        posX = x;
        minX = x;
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, posX, posY);

    }

    /**
     * Non-broadcasters get invisible bar icons and a locked drawer. Passing true shows the icons
     * again but leaves the drawer's lock as it was.
     */
    public void setIsBroadcaster(boolean isBroadcaster) {
        broadcaster = isBroadcaster;
        if (isBroadcaster) {
            showHideIv.setVisibility(VISIBLE);
            closeIv.setVisibility(VISIBLE);
        } else {
            showHideIv.setVisibility(INVISIBLE);
            closeIv.setVisibility(INVISIBLE);
            drawer.setLocked(true);
        }
    }

    public void setBackground(int color) {
        drawer.setForgroundColor(color);
    }

    private void bindViews(View contentView) {
        bar = contentView.findViewById(R.id.dockerViewBar);
        showHideIv = bar.findViewById(R.id.showHideIV);
        closeIv = bar.findViewById(R.id.closeIv);
        showHideIv.setOnClickListener(clickListener);
        closeIv.setOnClickListener(clickListener);
        bar.setOnTouchListener(dragListener);
        View scaleIv = contentView.findViewById(R.id.scaleIv);
        scaleIv.setOnTouchListener(scaleTouchListener);
        drawer = contentView.findViewById(R.id.dockViewDrawer);
        maskView = contentView.findViewById(R.id.maskView);
        if (broadcaster) {
            showHideIv.setVisibility(VISIBLE);
            closeIv.setVisibility(VISIBLE);
        } else {
            showHideIv.setVisibility(INVISIBLE);
            closeIv.setVisibility(INVISIBLE);
            drawer.setLocked(true);
        }
    }

    public void setEraserState(boolean erasering) {
        drawer.setEraserState(erasering);
    }

    /**
     * 把当前的绘图工具传递给drawer
     *
     * @param paintStore
     */
    public void setLocalPaint(PaintStore paintStore) {
        drawer.setPaintStore(paintStore);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Hiding uses GONE, so the close icon frees its space in the bar, and it also locks drawing;
     * showing unlocks it.
     */
    public void setCloseHidden(boolean hidden) {
        drawer.setLocked(hidden);
        if (hidden)
            closeIv.setVisibility(GONE);
        else
            closeIv.setVisibility(VISIBLE);
    }

    public void setOnDockViewOperateListener(OnDockViewOperate l) {
        operateListener = l;
    }

    public void setParentSize(int realWidth, int realHeight) {
        parentHeight = realHeight;
        parentWidth = realWidth;
    }

    /**
     * Goes through syncData, so r must be in the same parent coordinates as contentRect; the
     * drawer clears that area on its overlay bitmap.
     */
    public void eraseRect(@NotNull Rect r) {
        DataWrap wrap = new DataWrap();
        wrap.setErase(true);
        syncData(wrap, r, r);
    }

    public View getMaskView() {
        return maskView;
    }

    @Override
    public void syncData(DataWrap wrap, Rect old, Rect newR) {
        if (drawer == null)
            return;

        if (!intersectsContent(newR))
            return;
        // Copied so the caller's rect is not shifted. The rect is moved into drawer-local space,
        // e.g. contentRect (100,50,…) and newR (120,70,140,90) give (20,20,40,40); old is passed
        // on unshifted.
        Rect newRect = new Rect(newR);
        newRect.offset(-contentRect.left, -contentRect.top);
        drawer.drawData(wrap, old, newRect);
    }

    /**
     * 判断给定rect和当前占位内容是否相交。
     *
     * @param r
     * @return
     */
    public boolean intersectsContent(Rect r) {
        // Returns false until setContent has run, because contentRect is still null then.
        if (drawer == null)
            return false;
        if (contentRect == null)
            return false;
        return contentRect.intersects(r.left, r.top, r.right, r.bottom);
    }

    /**
     * 同步偏移量之后的线
     *
     * @param lines
     */
    @Override
    public void syncLines(DrawLines lines) {
        if (drawer == null)
            return;
        if (contentRect == null)
            return;
        if (lines.getPointCount() == 0)
            return;
        Rect r = lines.getBounds();
        if (r == null)
            return;
        if (!contentRect.intersects(r.left, r.top, r.right, r.bottom))
            return;
        // Lines stay in parent coordinates; the negative content origin is passed so the drawer
        // shifts them while drawing.
        drawer.drawLines(lines, -contentRect.left, -contentRect.top);
    }

    /**
     * Parent-space rect of the content, set by setContent and used as the origin for every
     * coordinate shift in both directions.
     */
    private Rect contentRect;

    View.OnTouchListener dragListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are used because the bar moves with the popup, so
                    // view-relative coordinates would shift under the finger.
                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentX = event.getRawX();
                    float currentY = event.getRawY();
                    // E.g. lastTouchX 100.0 and currentX 103.7 give dx 3, and lastTouchX becomes
                    // 103.0.
                    int dx = (int) (currentX - lastTouchX);
                    int dy = (int) (currentY - lastTouchY);
                    lastTouchX += dx;
                    lastTouchY += dy;

                    // Only whole pixels are applied; the remainder stays in lastTouchX/Y for the
                    // next move. The position is then clamped to [minX, parentWidth - width - 50]
                    // and [0, parentHeight - height - 50]. The upper bounds are checked last, so
                    // they win if a range is empty.
                    posX += dx;
                    posY += dy;

                    //偏移最小距离
                    if (posX < minX)
                        posX = minX;
                    //偏移最大横线
                    if (posX > (parentWidth - contentView.getWidth() - 50))
                        posX = parentWidth - contentView.getWidth() - 50;
                    //偏移最小纵线
                    if (posY < 0)
                        posY = 0;
                    //偏移最大纵线
                    if (posY > (parentHeight - contentView.getHeight() - 50))
                        posY = parentHeight - contentView.getHeight() - 50;
                    // In PopupWindow.update, width and height of -1 keep the current size, so only
                    // the position changes.
                    popupWindow.update(posX, posY, -1, -1);
                    break;
            }
            return true;
        }
    };

    /**
     * The drawer and mask layout params are built as RelativeLayout params, so both must sit in a
     * RelativeLayout in the inflated layout. The bar is widened to match the content.
     */
    public void setContent(Bitmap[] contentBitmaps, Rect r) {
        contentWidth = r.width();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(r.width(), r.height());
        drawer.setLayoutParams(layoutParams);
        drawer.setBitmaps(contentBitmaps, r.width(), r.height());
        contentRect = r;
        bar.getLayoutParams().width = r.width();


        RelativeLayout.LayoutParams maskViewParams = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
        maskViewParams.height = r.height();
        maskViewParams.width = r.width();
        maskView.setLayoutParams(maskViewParams);
    }

    public int getBarHeight() {
        return bar.getHeight();
    }

    public void release() {
        drawer.releaseBitmaps();
    }

    /**
     * STATE_DISMISS only dismisses the popup; the bitmaps are kept until release(). STATE_MAXIMIZE
     * hides the drawer and mask and sets minimized, STATE_MINIMIZE shows them again, and any other
     * value is ignored.
     */
    public void setViewState(int state) {
        if (state == DockViewOperate.STATE_DISMISS) {
            popupWindow.dismiss();
        } else if (state == DockViewOperate.STATE_MAXIMIZE) {
            drawer.setVisibility(GONE);
            maskView.setVisibility(GONE);
            showHideIv.setImageResource(R.drawable.connectclass_icon_max);
            popupWindow.update();
            minimized = true;
        } else if (state == DockViewOperate.STATE_MINIMIZE) {
            drawer.setVisibility(VISIBLE);
            maskView.setVisibility(VISIBLE);
            showHideIv.setImageResource(R.drawable.connectclass_icon_minimize);
            popupWindow.update();
            minimized = false;
        }
    }

    /**
     * 通知当前视图的坐标区域
     *
     * @param r
     */
    public void notifyRect(Rect r) {
        // The ids come from this view's id, so setId must carry the packed value the receiver
        // expects.
        int[] ids = new int[4];
        unpackIds(getId(), ids);
        if (callback != null)
            callback.onRectChanged(ids, r);
    }

    /**
     * 通知窗口状态已变更
     *
     * @param state
     */
    private void notifyResize(int state) {
        // The state is carried as the right edge of a one-pixel-high rect, so its width equals the
        // state value, e.g. (0,0,3,1) for STATE_MINIMIZE.
        Rect rect = new Rect(0, 0, state, 1);
        int[] ids = new int[4];
        unpackIds(getId(), ids);
        if (callback != null)
            callback.onSizeChanged(ids, rect, state);
    }

    /**
     * 通知关闭
     */
    private void notifyErase() {
        // A fixed 1×1 rect goes with the request; nothing is sent if no callback is set.
        Rect rect = new Rect(0, 0, 1, 1);
        int[] ids = new int[4];
        unpackIds(getId(), ids);
        if (callback != null)
            callback.onEraseRequested(ids, rect);
    }

    private void unpackIds(long id, int[] ids) {
        // Splits the id into four base-65536 digits, lowest first, e.g. 131075 = 2·65536 + 3 gives
        // [3,2,0,0]. Because getId() is an int, a non-negative id leaves the last two slots 0, and
        // View.NO_ID (-1) gives [-1,0,0,0].
        ids[0] = (int) (id % 65536);
        id = id / 65536;
        ids[1] = (int) (id % 65536);
        id = id / 65536;
        ids[2] = (int) (id % 65536);
        id = id / 65536;
        ids[3] = (int) (id % 65536);
    }

    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == closeIv) {
                notifyErase();
            } else if (v == showHideIv) {
                // Applies the state locally first, then reports the same state, so the remote side
                // mirrors this toggle.
                if (minimized) {
                    setViewState(DockViewOperate.STATE_MINIMIZE);
                    notifyResize(DockViewOperate.STATE_MINIMIZE);
                } else {
                    setViewState(DockViewOperate.STATE_MAXIMIZE);
                    notifyResize(DockViewOperate.STATE_MAXIMIZE);
                }
            }
        }
    };

    private Callback callback;

    public void setOnDrawLineListener(final OnDrawLineListener listener) {
        drawer.setOnDrawLineListener(new OnDrawLineListener() {
            @Override
            public void onDrawLine(DrawLines lines) {
                // Local strokes arrive in drawer space and are shifted by the content origin into
                // parent space; contentRect must be set by setContent before the first stroke.
                lines.offset4(contentRect.left, contentRect.top);
                listener.onDrawLine(lines);
            }
        });
    }

    public void setOnEraseFinishedListener(final OnEraseFinishedListener l) {
        drawer.setOnEraseFinishedListener(new OnEraseFinishedListener() {
            @Override
            public void onEraseFinished(Rect r) {
                // Shifts the drawer's rect in place into parent coordinates before passing it on.
                r.offset(contentRect.left, contentRect.top);
                l.onEraseFinished(r);
            }
        });
    }

    /**
     * The same constants drive setViewState and are reported through Callback.onSizeChanged.
     */
    public interface DockViewOperate {
        int STATE_DISMISS = 0;
        int STATE_MAXIMIZE = 2;
        int STATE_MINIMIZE = 3;

        void onOperate(View v, int state);
    }

    public interface OnDockViewOperate {
        void onOperated();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onEraseRequested(int[] ids, Rect r);

        void onRectChanged(int[] ids, Rect r);

        void onSizeChanged(int[] ids, Rect r, int state);
    }

    private OnTouchListener scaleTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float currentX = event.getRawX();
                    float currentY = event.getRawY();

                    // The scale factor is the ratio of the distances of the current and previous
                    // raw points from the screen origin. E.g. (300,400) → 500 and (360,480) → 600
                    // give rate 1.2, so a 200-wide drawer becomes 240.
                    float last = ShapeUtils.distance(new PointF(0, 0), new PointF(lastTouchX, lastTouchY));
                    float now = ShapeUtils.distance(new PointF(0, 0), new PointF(currentX, currentY));
                    float rate = now / last;
                    // 改变宽高
                    ViewGroup.LayoutParams layoutParams = drawer.getLayoutParams();


                    // The compound assignment multiplies in float and truncates back to int, so
                    // small rates can lose a pixel on each move.
                    layoutParams.width *= rate;
                    layoutParams.height *= rate;
                    drawer.setLayoutParams(layoutParams);
                    lastTouchX = currentX;
                    lastTouchY = currentY;
                }
                // ACTION_MOVE has no break and falls into this case, so every move step also
                // reapplies the content scale from the current width.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    drawer.setContentScale(drawer.getLayoutParams().width * 1.0f / contentWidth);
                    break;
                default:
                    break;
            }

            return true;
        }
    };
}

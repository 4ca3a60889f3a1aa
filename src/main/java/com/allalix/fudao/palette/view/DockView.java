/*
 * Shows a draggable floating panel in a PopupWindow that mirrors one rectangular region of a
 * larger drawing surface. The panel holds a bar with show/hide and close buttons, a scale handle,
 * a DockViewDrawer with the region's bitmaps, and a mask. Incoming sync calls use source
 * coordinates and are shifted by contentRect's top-left into drawer-local coordinates. Strokes and
 * erasures made in the drawer are shifted back the other way before they reach listeners.
 * setContentBitmaps must run before any syncing, since contentRect stays null until then and the
 * sync methods return early. Bar taps are reported through Callback with the view id split into
 * four parts by unpackId.
 */
package com.allalix.fudao.palette.view;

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

import com.allalix.fudao.palette.DataWrap;
import com.allalix.fudao.palette.DrawLines;
import com.allalix.fudao.palette.OnDrawLineListener;
import com.allalix.fudao.palette.OnEraseFinishedListener;
import com.allalix.fudao.palette.PaintStore;
import com.allalix.fudao.palette.R;
import com.allalix.fudao.palette.Syncable;
import com.allalix.fudao.palette.shape.ShapeUtils;

import org.jetbrains.annotations.NotNull;

public class DockView extends LinearLayout implements Syncable {

    private final View contentView;
    /**
     * Last raw screen touch position, shared by the drag and scale listeners; each listener resets
     * it on ACTION_DOWN, so every gesture starts from its own first touch.
     */
    private float touchX;
    private float touchY;
    /**
     * Popup x on screen. The 48 is replaced by the constructor argument, which also becomes
     * minOffsetX, the leftmost x a drag may reach.
     */
    private int offsetX = 48;
    private int offsetY = 0;
    /**
     * Set by setParentSize and used as the drag limits; both stay 0 until it is called.
     */
    private int parentHeight;
    private int parentWidth;
    private LinearLayout bar;
    private DockViewDrawer drawer;
    private ImageView showHideView;
    private ImageView closeView;
    private boolean maximized = false;
    private OnDockViewOperate operateListener;
    /**
     * Region of the source surface this dock mirrors, in source coordinates. It is null until
     * setContentBitmaps, and while it is null every sync method returns without drawing.
     */
    private Rect contentRect;
    private Callback callback;
    private PopupWindow popupWindow;
    private View maskView;
    /**
     * Content width at setContentBitmaps time, the base against which the scale handle measures
     * the drawer's current width.
     */
    private int contentWidth;
    /**
     * When false, the show/hide and close buttons are hidden and the drawer is locked against
     * touch drawing. bindViews reads it, so the constructor must set it first.
     */
    private boolean broadcaster = true;
    private int minOffsetX;
    /**
     * Resizes the drawer by the ratio of the current touch's distance from the screen origin (0,0)
     * to the previous touch's distance. Example: previous (300,400) is 500 away and current
     * (360,480) is 600 away, so scale is 1.2 and a 400x300 drawer becomes 480x360. The int fields
     * truncate each product.
     */
    private View.OnTouchListener scaleTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            ViewGroup.LayoutParams contentParams;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currX = event.getRawX();
                    float currY = event.getRawY();

                    PointF p0 = new PointF(0, 0);
                    PointF p1 = new PointF(touchX, touchY);
                    PointF p2 = new PointF(currX, currY);
                    float d = ShapeUtils.distance(p0, p1);
                    float d2 = ShapeUtils.distance(p0, p2);
                    //计算缩放比例
                    float scale = (float) d2 / d;

                    contentParams = drawer.getLayoutParams();
                    contentParams.width *= scale;
                    contentParams.height *= scale;
                    drawer.setLayoutParams(contentParams);

                    touchX = currX;
                    touchY = currY;
                    // 继续执行，更新内容缩放
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    contentParams = drawer.getLayoutParams();
                    // Current width relative to the width from setContentBitmaps, e.g. 480 / 400
                    // gives 1.2. Through the fall-through above, this also runs on every MOVE.
                    float dstScale = contentParams.width * 1.0f / contentWidth;
                    drawer.setContentScale(dstScale);
                    break;
                default:
                    break;

            }

            return true;
        }
    };
    /**
     * Close is reported through onClose. Show/hide flips between the two states, applies the new
     * state locally first, then reports it with notifyResize.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == closeView) {
                notifyClose();
            } else if (v == showHideView) {
                if (!maximized) {
                    setViewState(DockViewOperate.STATE_MAXIMIZED);
                    notifyResize(DockViewOperate.STATE_MAXIMIZED);
                } else {
                    setViewState(DockViewOperate.STATE_MINIMIZED);
                    notifyResize(DockViewOperate.STATE_MINIMIZED);
                }

            }
        }
    };
    /**
     * Moves the popup by the finger's movement on the bar. offsetX is kept within [minOffsetX,
     * parentWidth - width - 50] and offsetY within [0, parentHeight - height - 50].
     */
    OnTouchListener dragListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currX = event.getRawX();
                    float currY = event.getRawY();

                    // Only whole pixels are applied; the remainder stays in touchX/touchY for the
                    // next move, so the truncation does not drift the popup one way.
                    int dx = (int) (currX - touchX);
                    int dy = (int) (currY - touchY);
                    touchX += dx;
                    touchY += dy;

                    offsetX = (int) (offsetX + dx);
                    offsetY = (int) (offsetY + dy);

                    if (offsetX < minOffsetX) {
                        offsetX = minOffsetX;
                    }

                    // The upper limit is checked after the lower one, so it wins when the parent
                    // is too small for both. For example, parentWidth 0 and width 400 give offsetX
                    // -450.
                    if (offsetX > (parentWidth - (contentView.getWidth() + 50))) {
                        offsetX = (parentWidth - (contentView.getWidth() + 50));
                    }

                    if (offsetY < 0) {
                        offsetY = 0;
                    }

                    if (offsetY > (parentHeight - (contentView.getHeight() + 50))) {
                        offsetY = (parentHeight - (contentView.getHeight() + 50));
                    }


                    // Passing -1 for width and height keeps the popup's current size, so only the
                    // position changes.
                    popupWindow.update(offsetX, offsetY, -1, -1);
                    break;
            }
            return true;
        }
    };

    public DockView(Context context, View container, int offsetX, int bgcolor) {
        super(context);
        // inflate with a root attaches the layout to this view and returns the root, so
        // contentView is this DockView itself, and that is what the popup shows.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.layout_dockerview, this);
        // bindViews runs before setBackground because it looks up the drawer. The listener fields
        // it attaches already exist, since field initializers run before this body.
        bindViews(contentView);
        setBackground(bgcolor);
        this.offsetX = offsetX;
        minOffsetX = offsetX;
        // The popup wraps its content and is shown at (offsetX, 0) in container's window with no
        // gravity.
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(container, Gravity.NO_GRAVITY, this.offsetX, this.offsetY);
    }

    public DockView(Context context, View container, int offsetX, int bgcolor, boolean broadcaster) {
        super(context);
        // Set before bindViews, which reads it to decide button visibility and the drawer lock.
        this.broadcaster = broadcaster;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.layout_dockerview, this);
        bindViews(contentView);
        setBackground(bgcolor);
        this.offsetX = offsetX;
        minOffsetX = offsetX;
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(container, Gravity.NO_GRAVITY, this.offsetX, this.offsetY);
    }

    /**
     * Uses INVISIBLE, so the buttons keep their space in the bar. Turning broadcasting back on
     * shows the buttons but leaves the drawer's lock unchanged; setLocked(false) clears it.
     */
    public void setIsBroadcaster(boolean isBroadcaster) {
        broadcaster = isBroadcaster;
        if (broadcaster) {
            showHideView.setVisibility(VISIBLE);
            closeView.setVisibility(VISIBLE);
        } else {
            showHideView.setVisibility(INVISIBLE);
            closeView.setVisibility(INVISIBLE);
            drawer.setLocked(true);
        }

    }

    public void setBackground(int bgcolor) {
        drawer.setForgroundColor(bgcolor);
    }

    private void bindViews(View container) {
        bar = (LinearLayout) container.findViewById(R.id.dockerViewBar);
        showHideView = (ImageView) bar.findViewById(R.id.showHideIV);
        closeView = (ImageView) bar.findViewById(R.id.closeIv);
        showHideView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        bar.setOnTouchListener(dragListener);


        container.findViewById(R.id.scaleIv).setOnTouchListener(scaleTouchListener);
        drawer = (DockViewDrawer) container.findViewById(R.id.dockViewDrawer);
        maskView = container.findViewById(R.id.maskView);
        if (broadcaster) {
            showHideView.setVisibility(VISIBLE);
            closeView.setVisibility(VISIBLE);
        } else {
            showHideView.setVisibility(INVISIBLE);
            closeView.setVisibility(INVISIBLE);
            drawer.setLocked(true);
        }
    }

    public void setEraserState(boolean state) {
        drawer.setEraserState(state);
    }

    public void setLocalPaint(PaintStore paintStore) {
        drawer.setPaintStore(paintStore);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    /**
     * Locking hides only the close button, using GONE so it takes no space; show/hide is left as
     * it is.
     */
    public void setLocked(boolean locked) {
        drawer.setLocked(locked);
        if (locked) {
            closeView.setVisibility(GONE);
        } else {
            closeView.setVisibility(VISIBLE);
        }
    }

    public void setOnDockViewOperateListener(OnDockViewOperate listener) {
        operateListener = listener;
    }

    /**
     * 保存一下输入源界面的大小，用于表示目标框至少能在屏幕显示
     */
    public void setParentSize(int width, int height) {
        parentHeight = height;
        parentWidth = width;
    }

    /**
     * Marks rect, in source coordinates, as selected. Passing it as both areas makes syncDrawData
     * shift it into content coordinates, and drawData then outlines it with the selected paint. It
     * is skipped if it misses contentRect.
     */
    public void drawRect(@NotNull Rect rect) {
        DataWrap dataWrap = new DataWrap();
        dataWrap.setSelected(true);
        syncDrawData(dataWrap, rect, rect);
    }

    public View getMaskView() {
        return maskView;
    }


    /**
     * 用于同步已收到的绘制数据
     */
    @Override
    public void syncDrawData(DataWrap data, Rect maxArea, Rect updatedRegion) {
        if (drawer == null) {
            return;
        }

        if (!intersectsContent(updatedRegion)) {
            return;
        }

        // 转换成对应content的坐标信息
        Rect finalRegion = new Rect(updatedRegion);
        // Example: contentRect (100,200,500,500) and region (150,250,200,300) give
        // (50,50,100,100). maxArea is passed on unshifted.
        finalRegion.offset(-contentRect.left, -contentRect.top);

        drawer.drawData(data, maxArea, finalRegion);
    }

    public boolean intersectsContent(Rect updatedRegion) {
        if (drawer == null) {
            return false;
        }
        if (contentRect == null) {
            return false;
        }
        // Rect.intersects treats shared edges as no overlap, so a region that touches contentRect
        // only at its border is dropped.
        return contentRect.intersects(updatedRegion.left, updatedRegion.top, updatedRegion.right, updatedRegion.bottom);
    }


    @Override
    public void syncLines(DrawLines lines) {
        if (drawer == null) {
            return;
        }
        if (contentRect == null) {
            return;
        }
        // Empty lines and lines without bounds are dropped before the overlap test.
        if (lines.pointCount() == 0) {
            return;
        }

        Rect rect = lines.computeBounds();
        if (rect == null) {
            return;
        }

        if (!contentRect.intersects(rect.left, rect.top, rect.right, rect.bottom)) {
            return;
        }
        // Negative offsets move the lines from source coordinates into the drawer's own, as in
        // syncDrawData.
        drawer.drawLines(lines, -contentRect.left, -contentRect.top);
    }

    /**
     * Sets contentRect, contentWidth and the drawer's size and bitmaps, and must precede any
     * syncing or drawing. Per DockViewDrawer.setBitmaps, bitmaps[0] becomes the base layer and
     * bitmaps[1] is copied into the overlay and then released. The bar and mask are given the
     * region's width so they line up with the drawer.
     */
    public void setContentBitmaps(Bitmap[] bitmaps, Rect region) {
        contentWidth = region.width();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(region.width(), region.height());
        drawer.setLayoutParams(params);
        drawer.setBitmaps(bitmaps, region.width(), region.height());
        contentRect = region;

        bar.getLayoutParams().width = region.width();

        RelativeLayout.LayoutParams maskParams = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
        maskParams.height = region.height();
        maskParams.width = region.width();
        maskView.setLayoutParams(maskParams);
    }


    public int getBarHeight() {
        return bar.getHeight();
    }

    /**
     * Returns the drawer's bitmaps to the pool. The drawer draws nothing until new ones are set.
     */
    public void clear() {
        drawer.recycleBitmaps();
    }

    /**
     * STATE_MAXIMIZED hides the drawer and mask and leaves only the bar; STATE_MINIMIZED shows
     * them again. update() lets the popup re-measure its wrap-content size. Any other value does
     * nothing.
     */
    public void setViewState(int state) {
        if (state == DockViewOperate.STATE_DISMISS) {
            popupWindow.dismiss();
        } else if (state == DockViewOperate.STATE_MAXIMIZED) {
            drawer.setVisibility(GONE);
            maskView.setVisibility(GONE);
            showHideView.setImageResource(R.drawable.connectclass_icon_max);
            popupWindow.update();
            maximized = true;
        } else if (state == DockViewOperate.STATE_MINIMIZED) {
            drawer.setVisibility(VISIBLE);
            maskView.setVisibility(VISIBLE);
            showHideView.setImageResource(R.drawable.connectclass_icon_minimize);
            popupWindow.update();
            maximized = false;
        }
    }

    /**
     * ids is filled by unpackId from this view's id. Nothing is sent if no callback is set.
     */
    public void notifyCallback(Rect bounds) {
        int[] ids = new int[4];
        unpackId(getId(), ids);
        if (callback != null) {
            callback.onContentChanged(ids, bounds);
        }
    }

    private void notifyResize(int state) {
        // The state is also carried in bounds.right, so maximizing sends Rect(0,0,2,1).
        Rect bounds = new Rect(0, 0, state, 1);
        int[] ids = new int[4];
        unpackId(getId(), ids);
        if (callback != null) {
            callback.onContentResized(ids, bounds, state);
        }
    }

    private void notifyClose() {
        Rect bounds = new Rect(0, 0, 1, 1);
        int[] ids = new int[4];
        unpackId(getId(), ids);
        if (callback != null) {
            callback.onClose(ids, bounds);
        }
    }

    /**
     * Splits id into 16-bit parts, lowest first, by remainder and division. Example: 0x00030002
     * gives {2, 3, 0, 0}. Because getId() is an int, two divisions by 0x10000 bring it to 0, so
     * ids[2] and ids[3] come out 0. Java's % keeps the dividend's sign, so -1 gives {-1, 0, 0, 0}.
     */
    private void unpackId(long id, int[] ids) {
        ids[0] = (int) (id % 0x10000L);
        id /= 0x10000L;

        ids[1] = (int) (id % 0x10000L);
        id /= 0x10000L;

        ids[2] = (int) (id % 0x10000L);
        ids[3] = (int) ((id / 0x10000) % 0x10000);
    }

    /**
     * The drawer reports lines in its own coordinates after it has drawn them. The wrapper shifts
     * them in place by contentRect's top-left back into source coordinates, the inverse of
     * syncLines, so contentRect must be set before the first stroke.
     */
    public void setOnDrawLineListener(final OnDrawLineListener listener) {
        drawer.setOnDrawLineListener(new OnDrawLineListener() {
            @Override
            public void onDrawLine(DrawLines lines) {
                lines.offset2(contentRect.left, contentRect.top);
                listener.onDrawLine(lines);
            }
        });
    }

    /**
     * Applies the same shift to erased areas; the drawer's rect is modified in place before it is
     * passed on.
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

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Each method receives this view's id as split by unpackId. bounds is Rect(0,0,state,1) for a
     * resize and Rect(0,0,1,1) for a close.
     */
    public interface Callback {
        void onContentChanged(int[] ids, Rect bounds);

        void onContentResized(int[] ids, Rect bounds, int state);

        void onClose(int[] ids, Rect bounds);
    }

    /**
     * State values accepted by setViewState and sent to onContentResized.
     */
    public interface DockViewOperate {
        int STATE_DISMISS = 0;
        int STATE_MAXIMIZED = 2;
        int STATE_MINIMIZED = 3;

        void onOperate(View view, int state);
    }

    public interface OnDockViewOperate {
        void onOperate();
    }

}

/*
 * Hosts a floating panel in a PopupWindow that can be dragged and resized, showing a drawing
 * surface (DockViewDrawer) for one region of a larger shared board, with a title bar that has
 * minimize and close buttons. contentRect translates coordinates in both directions: incoming data
 * and lines are shifted into the drawer's local space before drawing, and strokes or erase
 * rectangles drawn locally are shifted back before they are forwarded. Button taps change the mode
 * locally and report it through Callback, with the view id split into four 16-bit parts.
 * setContentBitmaps must run before any drawing or forwarding, and setBounds before dragging,
 * since contentRect stays null and the drag limits stay 0 until then.
 */
package com.allalix.fudao.palette.v3.view;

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

import com.allalix.fudao.palette.v3.DataWrap;
import com.allalix.fudao.palette.v3.DrawLines;
import com.allalix.fudao.palette.v3.OnDrawLineListener;
import com.allalix.fudao.palette.v1.OnEraseFinishedListener;
import com.allalix.fudao.palette.v3.PaintStore;
import com.allalix.fudao.palette.v3.R;
import com.allalix.fudao.palette.v3.Syncable;
import com.allalix.fudao.palette.v3.shape.ShapeUtils;

import org.jetbrains.annotations.NotNull;

public class DockView extends LinearLayout implements Syncable{
    /**
     * The popup's current screen offset; posX is replaced by the constructor's anchor, and both
     * change while the bar is dragged.
     */
    private int posX = 48;
    private int posY = 0;
    /**
     * Drag limits: minX is the anchor x, so the panel never moves left of where it opened; maxX
     * and maxY come from setBounds.
     */
    private int minX;
    private int maxX;
    private int maxY;

    private DockViewDrawer drawer;
    private LinearLayout barLayout;
    private ImageView closeIv;
    private ImageView showHideIv;
    private Callback callback;
    private boolean isBroadcaster = true;
    private View maskView;
    private PopupWindow popupWindow;
    /**
     * Null until setContentBitmaps; its left and top are the offset between board and drawer
     * coordinates.
     */
    private Rect contentRect; // 教具内容区域
    private int baseHeight;
    /**
     * Used as the denominator when the resize handle reports a content scale.
     */
    private int drawerWidth;// drawer的原始宽度
    /**
     * Changed only by applyOperation; the show/hide button reads it to choose between shrinking
     * and expanding.
     */
    private boolean minimized = false;
    private final View contentView;

    /**
     * Inflates the layout into this view and wraps it in a wrap-content popup placed at (anchorX,
     * 0) over parent. bindViews must run before setBackground because setBackground writes to the
     * drawer that bindViews looks up. The listener fields already exist at that point, because
     * field initializers run before the constructor body. isBroadcaster keeps its default of true
     * here, so the bar buttons start visible.
     */
    public DockView(Context context, View parent, int anchorX, int color) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        contentView = layoutInflater.inflate(R.layout.layout_dockerview_v3, this);
        bindViews(contentView);
        setBackground(color);

        posX = anchorX;
        minX = posX;

        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, posX, posY);
    }
    /**
     * Same setup, but isBroadcaster is assigned before bindViews, so a non-broadcaster panel
     * starts with hidden bar buttons and a touch-blocked drawer.
     */
    public DockView(Context context, View parent, int anchorX, int color,
                    boolean isBroadcaster) {
        super(context);
        this.isBroadcaster = isBroadcaster;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        contentView = layoutInflater.inflate(R.layout.layout_dockerview_v3, this);
        bindViews(contentView);
        setBackground(color);

        posX = anchorX;
        minX = posX;

        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, posX, posY);
    }

    /**
     * Action codes that applyOperation accepts and that are reported to Callback.onModeChanged;
     * applyOperation ignores any other value.
     */
    public interface DockViewOperate {
        int ACTION_DISMISS = 0;
        int ACTION_SHRINK = 2;
        int ACTION_EXPAND = 3;

        void onOperate(View v, int action);
    }

    /**
     * 隐藏最大化操作监听器
     */
    public interface OnDockViewOperate {

        void onDockViewOperated();
    }

    public void setOnDockViewOperateListener(OnDockViewOperate listener) {
        this.operateListener = listener;
    }

    private OnDockViewOperate operateListener;

    /**
     * Last raw touch position, shared by the resize and bar listeners; each listener resets it on
     * ACTION_DOWN.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Resizes the content by the ratio of the touch point's distance from the screen origin after
     * and before each move. Example: moving from (300, 400) to (360, 480) changes that distance
     * from 500 to 600, so width and height are multiplied by 1.2 and truncated to whole pixels.
     */
    private View.OnTouchListener scaleTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float nowRawX = event.getRawX();
                    float nowRawY = event.getRawY();
                    float oldD = ShapeUtils.distance(new PointF(0, 0),
                            new PointF(lastRawX, lastRawY));
                    float nowD =  ShapeUtils.distance(new PointF(0, 0),
                            new PointF(nowRawX, nowRawY));
                    float scale = nowD / oldD;
                    ViewGroup.LayoutParams params = contentView.getLayoutParams();
                    params.width *= scale;
                    params.height *= scale;
                    contentView.setLayoutParams(params);
                    lastRawX = nowRawX;
                    lastRawY = nowRawY;
                // A move also reaches this branch, so the drawer gets the new scale after every
                // step, computed against the width recorded by setContentBitmaps.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    drawer.setContentScale(contentView.getLayoutParams().width *1f /drawerWidth);
                    break;
            }
            return true;
        }
    };

    /**
     * A close tap only asks the Callback. A show/hide tap applies the change locally first and
     * then reports it, choosing expand or shrink from the minimized flag.
     */
    OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == closeIv) {
                notifyClose();
            } else if (v == showHideIv) {
                if (minimized) {
                    applyOperation(DockViewOperate.ACTION_EXPAND);
                    notifyModeChanged(DockViewOperate.ACTION_EXPAND);
                } else {
                    applyOperation(DockViewOperate.ACTION_SHRINK);
                    notifyModeChanged(DockViewOperate.ACTION_SHRINK);
                }
            }
        }
    };

    /**
     * Moves the popup with the finger on the bar, keeping it within the limits set by the
     * constructor and setBounds.
     */
    OnTouchListener barTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float nowRawX = event.getRawX();
                    float nowRawY = event.getRawY();
                    int diffX = (int) (nowRawX - lastRawX);
                    int diffY = (int) (nowRawY - lastRawY);
                    lastRawX += diffX;
                    lastRawY += diffY;
                    // Only whole pixels are applied; the remainder stays in lastRawX/Y for the
                    // next move.
                    posX += diffX;
                    posY += diffY;
                    // The right and bottom limits leave a 50 px margin beyond the panel's current
                    // size. They are checked after the left and top limits, so they win when the
                    // area is too small. Example: minX 48, maxX 1000 and width 400 give a right
                    // limit of 550, so a posX of 600 becomes 550.
                    if (posX < minX) {
                        posX = minX;
                    }
                    if (posX > maxX - contentView.getWidth() - 50) {
                        posX = maxX - contentView.getWidth() - 50;
                    }
                    if (posY < 0) {
                        posY = 0;
                    }
                    if (posY > maxY - contentView.getHeight() - 50) {
                        posY = maxY - contentView.getHeight() - 50;
                    }
                    popupWindow.update(posX, posY, LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    break;
            }
            return true;
        }
    };

    /**
     * Receives the panel's id as four 16-bit parts (see toShortArray) plus a rectangle. For mode
     * changes the rectangle's right edge carries the mode code; for a close request it is 1 by 1.
     */
    public interface Callback {
        void onRectUpdated(int[] id, Rect restBound);

        void onModeChanged(int[] id, Rect restBound, int mode);

        void onCloseRequested(int[] id, Rect restBound);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Returns 0 until the bar has been laid out.
     */
    public int getBarHeight(){
        return barLayout.getHeight();
    }

    public View getMaskView() {
        return maskView;
    }

    /**
     * The value is treated as a color, not a resource: the drawer stores it and paints it over its
     * whole view at the end of every draw.
     */
    public void setBackground(int resid) {
        drawer.setForgroundColor(resid);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setEraserState(boolean free) {
        drawer.setEraserState(free);
    }

    /**
     * Shows or hides the two bar buttons. Hiding also blocks drawing on the drawer, while showing
     * leaves the drawer's touch state as it was.
     */
    public void setIsBroadcaster(boolean isBroadcaster) {
        this.isBroadcaster = isBroadcaster;
        if (isBroadcaster) {
            showHideIv.setVisibility(View.VISIBLE);
            closeIv.setVisibility(View.VISIBLE);
        } else {
            showHideIv.setVisibility(View.INVISIBLE);
            closeIv.setVisibility(View.INVISIBLE);
            drawer.setTouchBlocked(true);
        }
    }

    /**
     * The drawer reads pen and eraser paints from this store when a local stroke completes and
     * when it draws lines, so the store must be set before either happens.
     */
    public void setLocalPaint(PaintStore paintStore) {
        drawer.setPaintStore(paintStore);

    }

    /**
     * Wraps the listener so that locally drawn lines are shifted from drawer coordinates to board
     * coordinates by the content origin before being forwarded; the lines object itself is
     * modified.
     */
    public void setOnDrawLineListener(final OnDrawLineListener listener) {
        drawer.setOnDrawLineListener(new OnDrawLineListener() {
            @Override
            public void onLinesReady(DrawLines lines) {
                lines.offsetPoints(contentRect.left, contentRect.top);
                listener.onLinesReady(lines);
            }
        });
    }

    /**
     * Applies the same translation to erased rectangles, which are also offset in place.
     */
    public void setOnEraseFinishedListener(final OnEraseFinishedListener listener){
        drawer.setOnEraseFinishedListener(new OnEraseFinishedListener() {
            @Override
            public void onEraseFinished(Rect r) {
                r.offset(contentRect.left,contentRect.top);
                listener.onEraseFinished(r);
            }
        });
    }

    /**
     * Reports a rectangle computed elsewhere, along with this view's id split into four parts;
     * nothing happens without a Callback.
     */
    public void notifyRectChanged(Rect result) {
        int[] id = new int[4];
        toShortArray(getId(), id);
        if (callback != null) {
            callback.onRectUpdated(id, result);
        }
    }

    /**
     * Finds the bar, buttons, resize handle, drawer and mask in the inflated layout and attaches
     * the listeners. The visibility block repeats setIsBroadcaster so the initial state matches
     * isBroadcaster.
     */
    private void bindViews(View v) {
        barLayout = v.findViewById(R.id.dockerViewBar);
        showHideIv = barLayout.findViewById(R.id.showHideIV);
        closeIv = barLayout.findViewById(R.id.closeIv);
        // 事件绑定
        showHideIv.setOnClickListener(buttonClickListener);
        closeIv.setOnClickListener(buttonClickListener);
        barLayout.setOnTouchListener(barTouchListener);

        // 右下角拖动按钮
        v.findViewById(R.id.scaleIv).setOnTouchListener(scaleTouchListener);

        drawer = v.findViewById(R.id.dockViewDrawer);

        maskView = v.findViewById(R.id.maskView);

        if (isBroadcaster){
            showHideIv.setVisibility(View.VISIBLE);
            closeIv.setVisibility(View.VISIBLE);
        }else{
            showHideIv.setVisibility(View.INVISIBLE);
            closeIv.setVisibility(View.INVISIBLE);
            drawer.setTouchBlocked(true);
        }
    }

    /**
     * Returns false until both the drawer and contentRect exist; otherwise tests the board-space
     * area against the content region.
     */
    public boolean intersectsContent(Rect drawArea) {
        if (drawer == null) {
            return false;
        }
        if (contentRect == null) {
            return false;
        }
        return contentRect.intersects(drawArea.left, drawArea.top,
                drawArea.right, drawArea.bottom);
    }

    private void notifyModeChanged(int mode) {
        // The mode code is stored as the rectangle's right edge, so ACTION_SHRINK gives (0, 0, 2,
        // 1).
        Rect restRect = new Rect(0, 0, mode, 1);
        int[] id = new int[4];
        toShortArray(getId(), id);
        if (callback != null) {
            callback.onModeChanged(id, restRect, mode);
        }
    }

    private void notifyClose() {
        Rect restRect = new Rect(0, 0, 1, 1);
        int[] id = new int[4];
        toShortArray(getId(), id);
        if (callback != null) {
            callback.onCloseRequested(id, restRect);
        }
    }

    /**
     * Unlike setIsBroadcaster, this uses GONE for the close button so it takes no bar space, and
     * it leaves the show/hide button alone.
     */
    public void setTouchBlocked(boolean blocked){
        drawer.setTouchBlocked(blocked);
        if (blocked){
            closeIv.setVisibility(GONE);
        }else{
            closeIv.setVisibility(VISIBLE);
        }
    }

    public void setBounds(int right,int bottom){
        this.maxY =bottom;
        this.maxX = right;
    }

    /**
     * Clears the given board-space area: a locked DataWrap makes the drawer paint that area with
     * the eraser paint on its overlay layer.
     */
    public void eraseRect(@NotNull Rect rect){
        DataWrap dataWrap = new DataWrap();
        dataWrap.setLocked(true);
        drawData(dataWrap,rect,rect);
    }

    /**
     * Draws a data block only when its target area overlaps the content region, after shifting the
     * area into drawer coordinates. Example: with contentRect at (100, 200), drawRect (150, 250,
     * 200, 300) becomes (50, 50, 100, 100); dataRect is passed on unchanged.
     */
    @Override
    public void drawData(DataWrap wrap,Rect dataRect,Rect drawRect) {
        if (drawer == null){
            return;
        }
        if (!intersectsContent(drawRect)) {
            return;
        }
        Rect contentDrawRect = new Rect(drawRect);
        contentDrawRect.offset(-this.contentRect.left,-this.contentRect.top);
        drawer.drawWrap(wrap,dataRect,contentDrawRect);
    }

    /**
     * Skips lines with no points and lines whose bounds miss the content region. The rest are
     * drawn with a negative content offset so board points land in drawer space.
     */
    @Override
    public void drawLines(DrawLines lines){
        if (drawer == null){
            return;
        }
        if (contentRect == null){
            return;
        }
        if (lines.getPointCount() ==0){
            return;
        }
        Rect cacheRect = lines.computeBounds();
        if (cacheRect == null) return;
        if (!contentRect
                .intersects(cacheRect.left, cacheRect.top,
                        cacheRect.right, cacheRect.bottom)) {
            return;
        }
        drawer.drawLines(lines,-contentRect.left,-contentRect.top);
    }

    /**
     * Sizes the drawer, bar and mask to the region and keeps the rectangle itself as contentRect.
     * Its origin becomes the translation used everywhere else, and its width the base for the
     * scale reported by the resize handle.
     */
    public void setContentBitmaps(Bitmap[] bitmaps, Rect Rect) {
        drawerWidth = Rect.width();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Rect.width(), Rect.height());
        drawer.setLayoutParams(params);
        drawer.setBitmaps(bitmaps, Rect.width(), Rect.height());
        contentRect = Rect;
        barLayout.getLayoutParams().width = Rect.width();
        RelativeLayout.LayoutParams maskParams = (RelativeLayout.LayoutParams) maskView
                .getLayoutParams();
        maskParams.height = Rect.height();
        maskParams.width = Rect.width();
        maskView.setLayoutParams(maskParams);
    }

    public void releaseBitmaps() {
        drawer.releaseBitmaps();
    }

    /**
     * Dismiss closes the popup. Shrink hides the drawer and mask so only the bar remains, and
     * expand restores them; both swap the button icon and refresh the popup.
     */
    public void applyOperation(int action) {
        if (action == DockViewOperate.ACTION_DISMISS) {
            popupWindow.dismiss();
        } else if (action == DockViewOperate.ACTION_SHRINK) {
            drawer.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
            showHideIv
                    .setImageResource(R.drawable.connectclass_icon_max);
            popupWindow.update();
            minimized = true;
        } else if (action == DockViewOperate.ACTION_EXPAND) {
            drawer.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.VISIBLE);
            showHideIv
                    .setImageResource(R.drawable.connectclass_icon_minimize);
            popupWindow.update();
            minimized = false;
        }
    }


    /**
     * save longId to shortId[4]
     */
    private void toShortArray(long longId, int[] shortId) {
        // Splits the id into four 16-bit parts, least significant first, by repeated remainder and
        // division by 65536. Example: 0x12345 gives {0x2345, 0x1, 0, 0}.
        shortId[0] = (int) (longId % 0x10000);

        longId = longId / 0x10000;
        shortId[1] = (int) (longId % 0x10000);

        longId = longId / 0x10000;
        shortId[2] = (int) (longId % 0x10000);

        longId = longId / 0x10000;
        shortId[3] = (int) ((longId) % 0x10000);
    }

}

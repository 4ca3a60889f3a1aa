/*
 * Shows a floating, draggable panel in a PopupWindow that displays one region (drawRect) of a
 * larger shared drawing surface through a DockViewDrawer. Incoming data and lines in global
 * coordinates are dropped unless they meet drawRect, then shifted into drawer-local coordinates.
 * Lines and erase rectangles made in the drawer are shifted back by drawRect's origin before outer
 * listeners get them. Until setBitmapsAndRect sets drawRect and the drawer's bitmaps, the sync
 * calls return without drawing. Dragging the bar moves the popup inside the bounds from setBounds,
 * the scale handle resizes the drawer, and the bar buttons toggle minimize or close and report
 * through Callback.
 */
package com.allalix.fudao.palette.v4_newui.view;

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

import com.allalix.fudao.palette.v4.R;
import com.allalix.fudao.palette.v4_newui.DataWrap;
import com.allalix.fudao.palette.v4_newui.DrawLines;
import com.allalix.fudao.palette.v4_newui.OnDrawLineListener;
import com.allalix.fudao.palette.v1.OnEraseFinishedListener;
import com.allalix.fudao.palette.v4_newui.PaintStore;
import com.allalix.fudao.palette.v4_newui.Syncable;
import com.allalix.fudao.palette.v4_newui.shape.ShapeUtils;

import org.jetbrains.annotations.NotNull;

public class DockView extends LinearLayout implements Syncable {
    /**
     * Region of the shared surface this dock shows, in global coordinates. It is null until
     * setBitmapsAndRect, and its left/top are the offset between global and drawer-local
     * coordinates.
     */
    private Rect drawRect;

    private LinearLayout dockerBar;
    private LinearLayout relativeLayout;
    private ImageView showHideIv;
    private ImageView hideShowIv;
    private ImageView closeIv;
    private ImageView hideCloseIv;
    private View maskView;

    private DockViewDrawer drawer;

    private View showView;
    private View hideView;
    /**
     * True after setState(STATE_MINIMIZE) and false after STATE_MAXIMIZE; the show/hide click
     * reads it to pick the opposite state.
     */
    private boolean minimizeStatus = false;

    /**
     * bindViews reads this to show or hide the broadcaster buttons, so the five-argument
     * constructor assigns it before binding.
     */
    private boolean isBroadcaster = true;

    private OnDockViewOperate operateListener;
    /**
     * Display density used to turn dp sizes into pixels in setBitmapsAndRect and setState.
     */
    private float density = 0;
    /**
     * Resizes the drawer by the ratio of the distances from the screen origin of two successive
     * raw touch points. Example: last point (300,400) gives 500, new point (360,480) gives 600, so
     * scale is 1.2 and a 400 px width becomes 480. Like the other listener fields, it is
     * initialised before the constructor body runs, so bindViews can attach it.
     */
    private View.OnTouchListener scaleTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On release the content scale is set once more from the final width relative
                    // to drawWidth.
                    drawer.setContentScale(drawer.getLayoutParams().width * 1f / drawWidth);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawX();
                    float y = event.getRawY();
                    float d1 = ShapeUtils.distance(new PointF(0, 0), new PointF(lastRawX, lastRawY));
                    float d2 = ShapeUtils.distance(new PointF(0, 0), new PointF(x, y));
                    float scale = d2 / d1;
                    ViewGroup.LayoutParams lp = drawer.getLayoutParams();
                    // The compound assignment casts back to int, so each move truncates any
                    // fractional pixel.
                    lp.width *= scale;
                    lp.height *= scale;
                    drawer.setLayoutParams(lp);
                    lastRawX = x;
                    lastRawY = y;
                    drawer.setContentScale(drawer.getLayoutParams().width * 1f / drawWidth);
                    break;
            }
            return true;
        }
    };

    /**
     * Routes the close buttons of both bar states to notifyClose, and the two show/hide buttons to
     * a toggle between maximized and minimized.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == closeIv) {
                notifyClose();
            } else if (v == showHideIv || v == hideShowIv) {
                if (minimizeStatus) {
                    // setState changes the views and minimizeStatus first, then the listener is
                    // told the new state through notifyWidthChanged.
                    setState(DockViewOperate.STATE_MAXIMIZE);
                    notifyWidthChanged(DockViewOperate.STATE_MAXIMIZE);
                    showView.setVisibility(View.VISIBLE);
                    hideView.setVisibility(View.GONE);
                } else {
                    setState(DockViewOperate.STATE_MINIMIZE);
                    notifyWidthChanged(DockViewOperate.STATE_MINIMIZE);
                    showView.setVisibility(View.GONE);
                    hideView.setVisibility(View.VISIBLE);
                }

            } else if (v == hideCloseIv) {
                notifyClose();
            }
        }
    };
    /**
     * Width of the rectangle given to setBitmapsAndRect; the scale handle divides the current
     * drawer width by it to get the content scale.
     */
    private int drawWidth;
    /**
     * Drags the popup by the bar. Each move adds the whole-pixel delta to posX/posY, clamps the
     * result and repositions the window.
     */
    View.OnTouchListener barTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawX();
                    float y = event.getRawY();
                    // Only whole pixels are applied; the remainder stays in lastRawX/Y.
                    int deltaX = (int) (x - lastRawX);
                    int deltaY = (int) (y - lastRawY);
                    lastRawX += deltaX;
                    lastRawY += deltaY;
                    posX += deltaX;
                    posY += deltaY;
                    // posX is kept between minPosX and boundWidth minus the content width minus
                    // 50, and posY between 0 and boundHeight minus the content height minus 50.
                    // Example: boundWidth 1920 and content width 800 give a largest posX of 1070.
                    // The upper clamps run last, so they win when both limits apply.
                    if (posX < minPosX) {
                        posX = minPosX;
                    }

                    if (posX > boundWidth - contentView.getWidth() - 50) {
                        posX = boundWidth - contentView.getWidth() - 50;
                    }

                    if (posY < 0) {
                        posY = 0;
                    }

                    if (posY > boundHeight - contentView.getHeight() - 50) {
                        posY = boundHeight - contentView.getHeight() - 50;
                    }

                    // A width and height of -1 tell PopupWindow.update to keep the current size
                    // and change only the position.
                    popupWindow.update(posX, posY, -1, -1);
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }

            return true;
        }
    };
    private PopupWindow popupWindow;
    private float lastRawX;
    private float lastRawY;
    /**
     * Set by setBounds and 0 until then; the drag clamps measure against them.
     */
    private int boundWidth;
    private int boundHeight;
    /**
     * Popup position in window coordinates, first given to showAtLocation and then changed by
     * dragging; minPosX keeps the constructor's x as the left drag limit.
     */
    private int posX = 48;
    private int posY = 0;
    private final View contentView;
    private int minPosX;
    private Callback callback;

    /**
     * Inflating with this as the root attaches the layout to this view and returns it, so
     * contentView is this same view. bindViews must run before setBackground because it looks up
     * the drawer. The popup is shown right away at (x, 0) relative to the anchor's window.
     */
    public DockView(Context context, View anchorView, int x, int foreColor) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_dockerview_v4_new, this);
        bindViews(contentView);
        setBackground(foreColor);
        posX = x;
        minPosX = x;
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, posX, posY);

        density = getContext().getResources().getDisplayMetrics().density;
    }


    /**
     * Current height of the bar, which is 0 before the first layout pass.
     */
    public int getBarHeight() {
        return dockerBar.getHeight();
    }

    public View getMaskView() {
        return maskView;
    }


    public Boolean getMinimizeStatus() {
        return minimizeStatus;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Forwards the color to the drawer, which paints it over its whole content at the end of each
     * onDraw.
     */
    public void setBackground(int forgroundColor) {
        drawer.setForgroundColor(forgroundColor);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setEraserState(boolean eraserState) {
        drawer.setEraserState(eraserState);
    }

    /**
     * Passing false hides the show/hide and close buttons and locks drawing. Passing true only
     * shows the buttons; the drawing lock is left as it is.
     */
    public void setIsBroadcaster(boolean broadcaster) {
        isBroadcaster = broadcaster;
        if (broadcaster) {
            showHideIv.setVisibility(View.VISIBLE);
            closeIv.setVisibility(View.VISIBLE);

        } else {
            showHideIv.setVisibility(View.INVISIBLE);
            closeIv.setVisibility(View.INVISIBLE);
            drawer.setDrawingLocked(true);
        }
    }

    public void setLocalPaint(PaintStore localPaint) {
        drawer.setPaintStore(localPaint);
    }

    public void setOnDockViewOperateListener(OnDockViewOperate operateListener) {
        this.operateListener = operateListener;
    }

    /**
     * The drawer draws each line in local coordinates before calling this wrapper, and offset then
     * changes that same DrawLines object in place.
     */
    public void setOnDrawLineListener(OnDrawLineListener onDrawLineListener) {
        this.drawer.setOnDrawLineListener(new OnDrawLineListener() {
            @Override
            public void onLinesDrawn(DrawLines lines) {
                // Drawer lines are local to drawRect, so its origin is passed to offset before
                // the outer listener sees them.
                lines.offset(drawRect.left, drawRect.top);
                onDrawLineListener.onLinesDrawn(lines);
            }
        });
    }

    public void setOnEraseFinishedListener(OnEraseFinishedListener eraseFinishedListener) {
        drawer.setOnEraseFinishedListener(new OnEraseFinishedListener() {
            @Override
            public void onEraseFinished(Rect rect) {
                // The erase bounds arrive in drawer-local coordinates and are shifted in place to
                // global coordinates before they are forwarded.
                rect.offset(drawRect.left, drawRect.top);
                eraseFinishedListener.onEraseFinished(rect);
            }
        });
    }

    /**
     * Same setup as the other constructor, except that isBroadcaster is set first and density is
     * read before the popup is shown.
     */
    public DockView(Context context, View root, int xOffset, int background, boolean isBroadcaster) {
        super(context);
        this.isBroadcaster = isBroadcaster;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_dockerview_v4_new, this);
        bindViews(contentView);
        setBackground(background);
        posX = xOffset;
        minPosX = xOffset;
        density = getContext().getResources().getDisplayMetrics().density;
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(root, Gravity.NO_GRAVITY, posX, posY);
    }

    /**
     * When locked, the close button is removed (GONE), whereas setIsBroadcaster only makes it
     * INVISIBLE and keeps its space.
     */
    public void setLocked(boolean locked) {
        drawer.setDrawingLocked(locked);
        if (locked) {
            closeIv.setVisibility(View.GONE);
        } else {
            closeIv.setVisibility(View.VISIBLE);
        }
    }

    public void setBounds(int newWidth, int newHeight) {
        boundHeight = newHeight;
        boundWidth = newWidth;
    }

    /**
     * Passes the caller's rect unchanged, along with this view's id split into four parts.
     */
    public void notifyRectUpdate(Rect rectParam) {
        int[] out = new int[4];
        unpackRect(getId(), out);
        if (callback != null) {
            callback.onRectUpdate(out, rectParam);
        }
    }

    /**
     * Reports a close with a fixed 1x1 rect at the origin and the id parts.
     */
    private void notifyClose() {
        Rect offsetRect = new Rect(0, 0, 1, 1);
        int[] out = new int[4];
        unpackRect(getId(), out);
        if (callback != null) {
            callback.onClose(out, offsetRect);
        }
    }

    /**
     * Puts the state into the rect's right edge as well as into the width argument: maximize gives
     * (0,0,3,1).
     */
    private void notifyWidthChanged(int state) {
        Rect offsetRect = new Rect(0, 0, state, 1);
        int[] out = new int[4];
        unpackRect(getId(), out);
        if (callback != null) {
            callback.onWidthChanged(out, offsetRect, state);
        }
    }

    /**
     * A locked DataWrap makes the drawer clear the overlay inside the part of globalRect that is
     * shifted into local coordinates, so whatever was drawn there is removed.
     */
    public void dispatchRect(@NotNull Rect globalRect) {
        DataWrap wrap = new DataWrap();
        wrap.setLocked(true);
        syncData(wrap, globalRect, globalRect);
    }

    @Override
    public void syncData(DataWrap data, Rect r, Rect inscribe) {
        if (drawer == null) {
            return;
        }
        if (!intersectsRect(inscribe)) {
            return;
        }
        Rect offsetR = new Rect(inscribe);
        offsetR.offset(-drawRect.left, -drawRect.top);
        drawer.drawWrap(data, r, offsetR);
    }

    @Override
    public void syncLines(DrawLines dl) {
        if (drawer == null) {
            return;
        }
        if (drawRect == null) {
            return;
        }
        if (dl.getPointCount() == 0) {
            return;
        }
        Rect r = dl.computeBounds();
        if (r == null) {
            return;
        }
        if (!drawRect.intersects(r.left, r.top, r.right, r.bottom)) {
            return;
        }
        drawer.drawLines(dl, -drawRect.left, -drawRect.top);
    }

    /**
     * Rect.intersects uses strict comparisons, so a rect that only touches an edge of drawRect
     * counts as outside.
     */
    public boolean intersectsRect(Rect operating) {
        if (drawer == null) {
            return false;
        }
        if (drawRect == null) {
            return false;
        }
        return drawRect.intersects(operating.left, operating.top, operating.right, operating.bottom);
    }

    /**
     * Sizes the drawer to initRect plus margins of 8 dp above and below and 9 dp on the sides,
     * then hands the bitmaps to the drawer at that size. It records initRect as drawRect, which
     * enables syncing, and as drawWidth, the baseline for scaling.
     */
    public void setBitmapsAndRect(Bitmap v4Paper_bitmaps[], Rect initRect) {
        drawWidth = initRect.width();
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(initRect.width(), initRect.height());
        ((RelativeLayout.LayoutParams) params).topMargin = (int) (8 * density);
        ((RelativeLayout.LayoutParams) params).bottomMargin = (int) (8 * density);
        ((RelativeLayout.LayoutParams) params).leftMargin = (int) (9 * density);
        ((RelativeLayout.LayoutParams) params).rightMargin = (int) (9 * density);
        drawer.setLayoutParams(params);
        drawer.setBitmaps(v4Paper_bitmaps, initRect.width(), initRect.height());
        drawRect = initRect;

        ViewGroup.LayoutParams barLayoutParams = dockerBar.getLayoutParams();
        barLayoutParams.width = initRect.width();


    RelativeLayout.LayoutParams maskLayoutParams = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
    maskLayoutParams.height =    initRect.height();
    maskLayoutParams.width =    initRect.width();
        // the mask takes the drawer's layout params so it covers the drawer exactly
        maskView.setLayoutParams(params);

    }

    public void release() {
        drawer.releaseBitmaps();
    }

    /**
     * Minimize hides the drawer and mask and shrinks the container to 187x42 dp; maximize restores
     * MATCH_PARENT. update() makes the popup apply the new size. Dismiss closes the popup and
     * leaves minimizeStatus unchanged.
     */
    public void setState(int state_min) {
        switch (state_min) {
            case DockViewOperate.STATE_MINIMIZE: {
                drawer.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                hideView.setVisibility(View.VISIBLE);
                showView.setVisibility(View.GONE);
                ViewGroup.LayoutParams p = new LayoutParams((int) (187 * density), (int) (42 * density));
                relativeLayout.setLayoutParams(p);
                popupWindow.update();
                minimizeStatus = true;
                break;
            }
            case DockViewOperate.STATE_MAXIMIZE: {
                drawer.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                hideView.setVisibility(View.GONE);
                showView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                relativeLayout.setLayoutParams(p);
                popupWindow.update();
                minimizeStatus = false;
                break;
            }
            case DockViewOperate.STATE_DISMISS: {
                popupWindow.dismiss();
                break;
            }
        }

    }

    /**
     * Every other method relies on the fields set here, so both constructors call it before
     * anything else touches the views.
     */
    private void bindViews(View layoutRoot) {
        dockerBar = layoutRoot.findViewById(R.id.dockerViewBar);
        relativeLayout = layoutRoot.findViewById(R.id.relativeLayout);
        showView = layoutRoot.findViewById(R.id.showView);
        hideView = layoutRoot.findViewById(R.id.hideView);
        showHideIv = dockerBar.findViewById(R.id.showHideIV);
        hideShowIv = dockerBar.findViewById(R.id.hideShowIV);
        closeIv = dockerBar.findViewById(R.id.closeIv);
        hideCloseIv = dockerBar.findViewById(R.id.hideCloseIv);
        showHideIv.setOnClickListener(clickListener);
        hideShowIv.setOnClickListener(clickListener);
        closeIv.setOnClickListener(clickListener);
        hideCloseIv.setOnClickListener(clickListener);

        dockerBar.setOnTouchListener(barTouchListener);
        View indicatorBar = layoutRoot.findViewById(R.id.scaleIv);
        indicatorBar.setOnTouchListener(scaleTouchListener);
        drawer = layoutRoot.findViewById(R.id.dockViewDrawer);
        maskView = layoutRoot.findViewById(R.id.maskView);

        if (isBroadcaster) {
            showHideIv.setVisibility(VISIBLE);
            closeIv.setVisibility(VISIBLE);
        } else {
            showHideIv.setVisibility(INVISIBLE);
            closeIv.setVisibility(INVISIBLE);
            drawer.setDrawingLocked(true);
        }
    }

    // splits the id into four 16-bit parts, lowest first
    private void unpackRect(long id, int[] out) {
        // Java's % keeps the sign, so an unset id of -1 gives {-1,0,0,0}. An id of 65538 gives
        // {2,1,0,0}.
        int far = (int) (id % 65536L);
        id /= 65536L;
        int near = (int) (id % 65536L);
        id /= 65536L;

        int left = (int) (id % 65536L);
        id /= 65536L;
        int right = (int) (id % 65536L);

        out[0] = far;
        out[1] = near;
        out[2] = left;
        out[3] = right;
    }


    /**
     * Does the same as pressing show while minimized: it maximizes, notifies, and sets the
     * visibility of both bar variants.
     */
    public void expand() {
        setState(DockViewOperate.STATE_MAXIMIZE);
        notifyWidthChanged(DockViewOperate.STATE_MAXIMIZE);
        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);
    }

    /**
     * Each method receives the four 16-bit parts of this view's id as out.
     */
    public interface Callback {
        public void onRectUpdate(int[] out, Rect newRect);

        public void onClose(int[] out, Rect newRect);

        public void onWidthChanged(int[] out, Rect newRect, int width);
    }

    public interface OnDockViewOperate {
        public void onOperated();
    }


    /**
     * The MINIMIZE and MAXIMIZE values also travel to Callback as the state in notifyWidthChanged.
     */
    public interface DockViewOperate {

        public int STATE_DISMISS = 0;
        public int STATE_MINIMIZE = 2;
        public int STATE_MAXIMIZE = 3;

        public void onOperate(View v, int newState);
    }

}

/*
 * Supplies the toolbar, paints and minimum size for a SelectView selection overlay. The toolbar's
 * cancel button and notifyCancel both call onSelectCancel. The send button rounds selectRect to
 * whole pixels and passes it to onSelectSend, unless the selection is empty, in which case a toast
 * is shown instead. updateToolbarPosition places the bar just below the selection, ending at its
 * right edge, and keeps it inside the view.
 */
package com.allalix.fudao.palette.v4_newui.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.allalix.fudao.palette.v4.R;

import io.reactivex.annotations.NonNull;

public class FloatSelectView extends SelectView {
    private LinearLayout barLayout;
    private ImageView rotateRightIv;
    private ImageView rotateCloseIv;
    private ImageView rotateSendIv;
    private SelectListener selectListener;
    /**
     * Used for the dp-based toolbar offsets and the minimum width.
     */
    private float density = getContext().getResources().getDisplayMetrics().density;

    @Override
    protected View createToolbar() {
        // Inflated without attaching, so the bar is returned to SelectView to add itself; the
        // rotate-right button stays hidden.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_rotate_bar_v4_new, this, false);
        barLayout = (LinearLayout) root;
        rotateRightIv = root.findViewById(R.id.rotateRight90Iv);
        rotateRightIv.setVisibility(GONE);
        rotateCloseIv = root.findViewById(R.id.rotateCloseIv);
        rotateCloseIv.setOnClickListener(v -> {
            if (selectListener != null) {
                selectListener.onSelectCancel();
            }

        });
        rotateSendIv = root.findViewById(R.id.rotateSendIv);
        rotateSendIv.setOnClickListener(v -> {
            // An empty selection shows a short toast and returns without calling the listener.
            if (selectRect.isEmpty()) {
                Toast.makeText(getContext(), "请选择跟屏区域", Toast.LENGTH_SHORT).show();
                return;
            }
            Rect out = new Rect();
            selectRect.round(out);
            selectListener.onSelectSend(out);
        });
        return barLayout;
    }

    @Override
    protected Paint createOutlinePaint() {
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.c23));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        return p;
    }

    @Override
    protected Paint createBorderPaint() {
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.c13));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(4);
        return p;
    }

    @Override
    protected void notifyCancel() {
        if (selectListener != null) {
            selectListener.onSelectCancel();
        }
    }

    @Override
    public void updateToolbarPosition() {
        // The left margin is the selection's right edge minus 158 dp, clamped at 0. The top is 3
        // px below the selection, but when the selection's bottom lies within 40 dp of the view's
        // bottom, the bar is pinned at height minus 40 dp minus 3. Example at density 2: right 500
        // gives leftMargin 184, and with height 1000 a bottom of 950 gives topMargin 917.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) barLayout.getLayoutParams();

        if (selectRect.right - (density * 158) < 0) {
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.leftMargin = (int) (selectRect.right - (density * 158));
        }

        layoutParams.rightMargin = (int) (this.getWidth() - selectRect.right);
        if (selectRect.bottom > getHeight() - ((density * 40))) {
            layoutParams.topMargin = (int) (getHeight() - ((density * 40)) - 3);
        } else {
            layoutParams.topMargin = (int) (selectRect.bottom) + 3;
        }
        updateViewLayout(barLayout, layoutParams);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public FloatSelectView(Context context) {
        super(context);
        // The minimum width is 255 dp converted to pixels, while the height of 70 is passed
        // unscaled.
        setMinSize((int) (255 * density), 70);
    }

    @Override
    protected Paint createHandlePaint() {
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.c01));
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(1);
        return p;
    }

    /**
     * onSelectSend receives the selection rounded to whole pixels.
     */
    public interface SelectListener {
        void onSelectSend(@NonNull Rect rect);

        void onSelectCancel();
    }
}

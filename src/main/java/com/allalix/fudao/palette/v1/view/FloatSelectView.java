/*
 * Lets the user pick a region through SelectView and confirm or cancel it with a two-button bar
 * that floats at the selection. The subclass supplies the bar and its placement relative to
 * selectArea, and the outline and handle paints. Confirm reports the rounded selection, while
 * cancel and close report onCancel.
 */
package com.allalix.fudao.palette.v1.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.allalix.fudao.palette.v1.R;

import io.reactivex.annotations.NonNull;

public class FloatSelectView extends SelectView {
    private Button confirmButton;
    private Button cancelButton;
    private LinearLayout buttonBar;

    public FloatSelectView(Context context) {
        super(context);
    }

    private SelectListener selectListener;

    /**
     * The buttons call this listener without a null check, so it must be set before they can be
     * tapped.
     */
    public void setSelectListener(SelectListener l) {
        selectListener = l;
    }

    @Override
    protected View createToolbarView() {
        confirmButton = new Button(getContext());
        confirmButton.setBackgroundResource(R.drawable.float_select_button_left);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection shows a toast and reports nothing.
                if (selectArea.isEmpty()) {
                    Toast.makeText(getContext(), "请选择跟屏区域", Toast.LENGTH_SHORT).show();
                } else {
                    Rect rect = new Rect();
                    // RectF.round rounds each edge to the nearest integer.
                    selectArea.round(rect);
                    selectListener.onSelected(rect);
                }
            }
        });


        cancelButton = new Button(getContext());
        cancelButton.setText("取消");
        cancelButton.setBackgroundResource(R.drawable.float_select_button_right);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onCancel();
            }
        });


        cancelButton.setTextColor(Color.WHITE);
        confirmButton.setTextColor(Color.WHITE);

        buttonBar = new LinearLayout(getContext());
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.addView(confirmButton);
        buttonBar.addView(cancelButton);
        FrameLayout.LayoutParams buttonLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonBar.setLayoutParams(buttonLp);
        return buttonBar;
    }

    @Override
    protected void onCloseRequested() {
        if (selectListener != null)
            selectListener.onCancel();
    }

    @Override
    protected void updateToolbarLayout() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) buttonBar.getLayoutParams();
        // Puts the confirm button's right edge at the selection's horizontal centre, e.g. centerX
        // 400 and a 120-pixel button give a left margin of 280; the bar sits 10 pixels below the
        // selection's top.
        lp.leftMargin = (int) (selectArea.centerX()) - confirmButton.getWidth();
        lp.topMargin = (int) (selectArea.top) + 10;
        updateViewLayout(buttonBar, lp);
    }

    @Override
    protected Paint createDragPointPaint() {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.r01));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        return paint;
    }

    @Override
    protected Paint createSelectAreaPaint() {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.r01));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        // Dashes of 2 pixels on and 2 off, starting 1 pixel into the pattern.
        paint.setPathEffect(new DashPathEffect(new float[]{2f, 2f}, 1));
        return paint;
    }

    public interface SelectListener {
        void onSelected(@NonNull Rect r);

        void onCancel();
    }
}

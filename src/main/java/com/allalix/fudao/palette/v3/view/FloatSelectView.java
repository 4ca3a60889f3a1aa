/*
 * A selection overlay built on SelectView that supplies its own stroke paints and a confirm/cancel
 * button bar. Confirm reports the selected area, rounded to whole pixels, through SelectListener.
 * The cancel button and the base class's onCancel both report a cancellation.
 * updateOperationViewLayout keeps the bar positioned against the selection.
 */
package com.allalix.fudao.palette.v3.view;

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

import com.allalix.fudao.palette.v3.R;

import io.reactivex.annotations.NonNull;

public class FloatSelectView extends SelectView {
    private SelectListener selectListener;
    private Button confirmButton, cancelButton;
    private LinearLayout buttonBar;

    public FloatSelectView(Context context) {
        super(context);

    }

    /**
     * Drag handles use a 2 px solid outline in the r01 color.
     */
    @Override
    protected Paint createDragPointPaint() {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.r01));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        return paint;
    }

    /**
     * The selection border is a 3 px line, dashed 2 on and 2 off, with phase 1.
     */
    @Override
    protected Paint createSelectAreaPaint() {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.r01));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setPathEffect(new DashPathEffect(new float[]{2,2},1));
        return paint;
    }

    @Override
    protected void onCancel() {
        if (selectListener != null) {
            selectListener.onSelectCancel();
        }
    }

    /**
     * Places the bar so that the confirm button's right edge, where the two buttons meet, sits at
     * the selection's horizontal center, and the bar sits 10 px below the selection's top.
     * Example: centerX 400 with a 120 px confirm button gives a left margin of 280. The cast
     * relies on the FrameLayout params set in createOperationView.
     */
    @Override
    public void updateOperationViewLayout() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) buttonBar.getLayoutParams();
        params.leftMargin = (int) selectRect.centerX() - confirmButton.getWidth();
        params.topMargin = (int) selectRect.top + 10;
        updateViewLayout(buttonBar, params);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * An empty selection shows a toast and reports nothing. Both button handlers call the listener
     * directly, so setSelectListener must be called before the bar can be tapped.
     */
    @Override
    protected View createOperationView() {
        confirmButton = new Button(getContext());
        confirmButton.setBackgroundResource(R.drawable.float_select_button_left);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectRect.isEmpty()) {
                    Toast.makeText(getContext(), "请选择跟屏区域", Toast.LENGTH_SHORT).show();
                    return;
                }
                Rect selectedRect = new Rect();
                selectRect.round(selectedRect);
                selectListener.onSelectConfirm(selectedRect);
            }
        });

        cancelButton = new Button(getContext());
        cancelButton.setText("取消");
        cancelButton.setBackgroundResource(R.drawable.float_select_button_right);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectListener.onSelectCancel();
            }
        });

        cancelButton.setTextColor(Color.WHITE);
        confirmButton.setTextColor(Color.WHITE);

        buttonBar = new LinearLayout(getContext());
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.addView(confirmButton);
        buttonBar.addView(cancelButton);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonBar.setLayoutParams(params);
        return buttonBar;
    }

    public interface SelectListener {
        void onSelectConfirm(@NonNull Rect selectedRect);

        void onSelectCancel();
    }

}

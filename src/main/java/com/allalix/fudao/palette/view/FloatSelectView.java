/*
 * Supplies SelectView with a two-button bar and paints, and turns the user's selection into a
 * confirm or cancel call on SelectListener. Confirm rounds selectArea into an integer Rect, or
 * shows a toast when the selection is empty. Cancel and a close request both go to onCancel. The
 * bar is placed just inside the selection's top edge whenever SelectView asks for a position
 * update.
 */
package com.allalix.fudao.palette.view;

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

import com.allalix.fudao.palette.R;

import io.reactivex.annotations.NonNull;

/**
 * 提供选择框"悬浮"在屏幕上的使用库
 */
public class FloatSelectView extends SelectView {

    private Button confirmButton;
    private Button cancelButton;
    /**
     * Must be set before either button is tapped; only onCloseRequested checks it for null.
     */
    private SelectListener selectListener;
    private LinearLayout buttonBar;

    public FloatSelectView(Context context) {
        super(context);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected View createContentView() {
        confirmButton = new Button(getContext());
        confirmButton.setBackgroundResource(R.drawable.float_select_button_left);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectArea.isEmpty()) {
                    Toast.makeText(getContext(), "请选择跟屏区域", Toast.LENGTH_SHORT).show();
                } else {
                    Rect rect = new Rect();
                    // Rounds each edge of the selection to whole pixels before handing it out.
                    selectArea.round(rect);
                    selectListener.onConfirm(rect);
                }
            }
        });

        cancelButton = new Button(getContext());
        cancelButton.setText("取消");
        cancelButton.setBackgroundResource(R.drawable.float_select_button_right);
        cancelButton.setOnClickListener(new OnClickListener() {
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

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonBar.setLayoutParams(params);
        return buttonBar;
    }

    @Override
    protected void onCloseRequested() {
        if (selectListener != null) {
            selectListener.onCancel();
        }
    }

    @Override
    protected void updateToolbarPosition() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) buttonBar.getLayoutParams();

        // Puts the confirm button's right edge on the selection's center, so the cancel button
        // starts at centerX. For example, centerX 300 and a 120 px button give leftMargin 180.
        // Before the first layout getWidth() is 0, so the bar starts at the center. The bar sits
        // 10 px below the selection's top edge.
        layoutParams.leftMargin = (int) (selectArea.centerX()) - confirmButton.getWidth();
        layoutParams.topMargin = (int) (selectArea.top) + 10;

        updateViewLayout(buttonBar,layoutParams);
    }

    @Override
    protected Paint createDragPointPaint() {
        Paint paint = new Paint();
        paint.setColor(this.getResources().getColor(R.color.r01));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.f);
        return paint;
    }

    @Override
    protected Paint createSelectAreaPaint() {
        Paint paint = new Paint();
        paint.setColor(this.getResources().getColor(R.color.r01));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.f);
        // Dashes of 2 px drawn and 2 px skipped, starting 1 px into the pattern.
        paint.setPathEffect(new DashPathEffect(new float[]{2.f, 2.f}, 1.0f));
        return paint;
    }

    public interface SelectListener {
        /**
         * 客户确定选择
         */
        void onConfirm(@NonNull Rect selectArea);

        /**
         * 客户取消选择
         */
        void onCancel();
    }

}

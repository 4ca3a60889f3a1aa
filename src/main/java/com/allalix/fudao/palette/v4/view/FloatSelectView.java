/*
 * A SelectView subclass that supplies the stroke paints for drag points and the selection outline,
 * plus a toolbar with confirm and cancel buttons. The toolbar is placed at the top centre of
 * selectRect. Confirm reports the selection rounded to integer pixels through SelectListener, or
 * shows a toast when the selection is empty. Both the cancel button and onCancelRequested report
 * onSelectCancel.
 */
package com.allalix.fudao.palette.v4.view;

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

import com.allalix.fudao.palette.v4.R;

import io.reactivex.annotations.NonNull;

public class FloatSelectView extends SelectView {

    private Button confirmButton, cancelButton;
    private SelectListener selectListener;
    private LinearLayout buttonBar;

    public FloatSelectView(Context context) {
        super(context);
    }

    @Override
    protected Paint createDragPointPaint() {
        final Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.r01));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        return paint;
    }

    @Override
    protected Paint createSelectAreaPaint() {
        final Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.r01));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        // Dashes and gaps are each 2 pixels, starting with a phase of 1.
        paint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 1));
        return paint;
    }

    @Override
    protected void onCancelRequested() {
        // The buttons below call the listener without this null check, so setSelectListener must
        // run before they can be tapped.
        if(null != selectListener){
            selectListener.onSelectCancel();
        }
    }

    @Override
    protected void updateToolbarPosition() {
        // The cast relies on createToolbar giving buttonBar FrameLayout parameters.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) buttonBar.getLayoutParams();
        // Subtracting the confirm width puts the join between two equally wide buttons at the
        // selection's centre. With centerX 300 and a width of 120, leftMargin is 180. The bar sits
        // 10 pixels below the selection's top edge.
        layoutParams.leftMargin = (int) selectRect.centerX() - confirmButton.getWidth();
        layoutParams.topMargin = (int) selectRect.top + 10;
        updateViewLayout(buttonBar, layoutParams);
    }

    public interface SelectListener {
        void onSelect(@NonNull final Rect rect);
        void onSelectCancel();
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected View createToolbar() {
        confirmButton = new Button(getContext());
        confirmButton.setBackgroundResource(R.drawable.float_select_button_left);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast asks the user to select an area, and nothing is reported while the
                // selection is empty.
                if (FloatSelectView.this.selectRect.isEmpty()) {
                    Toast.makeText(FloatSelectView.this.getContext(), "请选择跟屏区域", Toast.LENGTH_SHORT).show();
                    return;
                }
                final Rect rect = new Rect();
                // Each edge is rounded to the nearest integer.
                FloatSelectView.this.selectRect.round(rect);
                FloatSelectView.this.selectListener.onSelect(rect);
            }
        });
        cancelButton = new Button(getContext());
        cancelButton.setText("取消");
        cancelButton.setBackgroundResource(R.drawable.float_select_button_right);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                FloatSelectView.this.selectListener.onSelectCancel();
            }
        });
        cancelButton.setTextColor(Color.WHITE);
        confirmButton.setTextColor(Color.WHITE);
        buttonBar = new LinearLayout(getContext());
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.addView(confirmButton);
        buttonBar.addView(cancelButton);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonBar.setLayoutParams(layoutParams);
        return buttonBar;
    }
}

/*
 * Base for a history panel that inflates a layout chosen by a subclass into itself during
 * construction. It then binds the subclass's annotated fields, wires the week and month radio
 * buttons, and lets the subclass build its list. Because initViews runs inside the super
 * constructor, subclass fields assigned in setupRecyclerView survive only if those fields have no
 * initializers, which would run afterwards and overwrite them. A click on either button goes
 * through selectTimeUnit, which restyles both buttons and then reports the chosen unit to the
 * registered listener.
 */
package com.allalix.hfs.raise.raiseReport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.annotation.AttrRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.ButterKnife;

import com.allalix.hfs.raise.R;

public abstract class AbstractHistoryView extends FrameLayout {
    public RadioButton weekRadioBtn;
    public RadioButton monthRadioBtn;
    /**
     * Null until setOnTimeUnitChangeListener is called; selections made before then only restyle
     * the buttons.
     */
    public OnTimeUnitChangeListener timeUnitListener;

    public AbstractHistoryView(@NonNull Context context) {
        this(context, null);
    }

    public AbstractHistoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractHistoryView(@NonNull Context context, @Nullable AttributeSet attrs,
                               @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @LayoutRes
    public abstract int getContentViewId();

    @IdRes
    public abstract int getWeekRadioBtnId();

    @IdRes
    public abstract int getMonthRadioBtnId();

    public abstract void setupRecyclerView();

    public final void initViews() {
        // Passing this with attachToRoot true makes the inflated layout a child of this view, so
        // the lookups below can find its buttons and list.
        LayoutInflater.from(getContext()).inflate(getContentViewId(), this, true);
        // Fills the runtime subclass's @BindView fields, which setupRecyclerView needs, so this
        // must come before it.
        ButterKnife.bind(this);

        // If the subclass returns an ID missing from its layout, findViewById yields null and the
        // listener call below throws.
        weekRadioBtn = findViewById(getWeekRadioBtnId());
        weekRadioBtn.setOnClickListener(v -> selectTimeUnit(true));

        monthRadioBtn = findViewById(getMonthRadioBtnId());
        monthRadioBtn.setOnClickListener(v -> selectTimeUnit(false));

        setupRecyclerView();
    }

    /**
     * The chosen button is checked and coloured c01 and the other is coloured r07. The listener
     * fires on every call, even when the unit is already selected.
     */
    public final void selectTimeUnit(boolean isWeek) {
        if (isWeek) {
            weekRadioBtn.setChecked(true);
            weekRadioBtn.setTextColor(ResourcesCompat.getColor(
                getResources(), R.color.c01, null));
            monthRadioBtn.setTextColor(ResourcesCompat.getColor(
                getResources(), R.color.r07, null));
        } else {
            monthRadioBtn.setChecked(true);
            monthRadioBtn.setTextColor(ResourcesCompat.getColor(
                getResources(), R.color.c01, null));
            weekRadioBtn.setTextColor(ResourcesCompat.getColor(
                getResources(), R.color.r07, null));
        }
        // 通知时间单位变化
        if (timeUnitListener != null) {
            timeUnitListener.onTimeUnitChanged(isWeek);
        }
    }

    /**
     * 设置时间单位变化监听器
     */
    public void setOnTimeUnitChangeListener(OnTimeUnitChangeListener listener) {
        this.timeUnitListener = listener;
    }

    /**
     * 时间单位变化回调接口
     */
    public interface OnTimeUnitChangeListener {
        /**
         * isWeek is true for the week button and false for the month button.
         */
        void onTimeUnitChanged(boolean isWeek);
    }
}

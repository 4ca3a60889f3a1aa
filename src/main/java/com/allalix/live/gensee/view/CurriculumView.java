/*
 * Builds a month calendar from plain views: a header with back and forward buttons around the
 * title, a row of week-day names, and six rows of seven day cells. showMonth alone fills the 42
 * cells. It finds the cell for day 1 in a Sunday-first week, writes each date with its optional
 * sub text, highlights selectedDay and attaches the tap handlers. Taps, the header buttons,
 * setMonthSubTexts and refresh each change the month, the selection or the texts and then call
 * showMonth again. Listeners are called only when set.
 */
package com.allalix.live.gensee.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalix.calendar.YearMonth;
import com.allalix.calendar.YearMonthDay;
import com.allalix.live.gensee.utils.CurriculumTimeUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The timetable's month calendar: a header with the month and buttons to the month before and after, the week
 * days, and a grid of the month's days, each with a line of text under its number (the day's session count). A
 * tapped day is selected; refresh goes back to today.
 */
public class CurriculumView extends LinearLayout {

    public interface OnMonthChangedListenter {
        void onMonthChanged(YearMonth month);
    }

    public interface OnClickPreMonthListener {
        void onClickPreMonth(YearMonth month);
    }

    public interface OnClickNextMonthListener {
        void onClickNextMonth(YearMonth month);
    }

    public interface OnSelectedDayChangedListener {
        void onSelectedDayChanged(YearMonthDay day);
    }

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView monthTitle;
    /**
     * Six rows of seven cover every month: day 1 sits at most six cells in, so day 31 lands no
     * later than cell 36.
     */
    private final TextView[] dayCells = new TextView[42];
    /**
     * Sub texts per month, each inner map keyed by the yyyy/MM/dd text of
     * CurriculumTimeUtil.toDateString; a new map for the same month replaces the old one.
     */
    private final Map<YearMonth, Map<String, String>> subTexts = new HashMap<>();
    /**
     * The month on screen; only showMonth assigns it, and the buttons step from it.
     */
    private YearMonth month;
    /**
     * May lie outside the shown month, and then no cell is highlighted.
     */
    private YearMonthDay selectedDay;
    private OnMonthChangedListenter onMonthChangedListenter;
    private OnClickPreMonthListener onClickPreMonthListener;
    private OnClickNextMonthListener onClickNextMonthListener;
    private OnSelectedDayChangedListener onSelectedDayChanged;

    public CurriculumView(Context context) {
        this(context, null);
    }

    public CurriculumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView pre = headerButton("上月");
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        monthTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        monthTitle.setTextColor(0xFF333333);
        TextView next = headerButton("下月");
        header.addView(pre, new LayoutParams(dp(64), dp(48)));
        header.addView(monthTitle, new LayoutParams(0, dp(48), 1));
        header.addView(next, new LayoutParams(dp(64), dp(48)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A negative first cell makes the week-day name row, whose cells are not kept in dayCells.
        addView(row(WEEK_DAYS.length, -1), new LayoutParams(LayoutParams.MATCH_PARENT, dp(28)));
        for (int r = 0; r < 6; r++) {
            // Row r registers dayCells r*7 through r*7+6, so the cells run Sunday to Saturday,
            // week by week.
            addView(row(7, r * 7), new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
        }
        // The button listener gets the month after the step; the selected day stays the same and
        // onMonthChangedListenter is not called.
        pre.setOnClickListener(v -> {
            showMonth(plusMonths(month, -1));
            if (onClickPreMonthListener != null) {
                onClickPreMonthListener.onClickPreMonth(month);
            }
        });
        next.setOnClickListener(v -> {
            showMonth(plusMonths(month, 1));
            if (onClickNextMonthListener != null) {
                onClickNextMonthListener.onClickNextMonth(month);
            }
        });
        YearMonthDay today = today();
        selectedDay = today;
        showMonth(new YearMonth(today.getYear(), today.getMonth()));
    }

    private TextView headerButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFF1E90FF);
        return button;
    }

    private LinearLayout row(int count, int firstCell) {
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < count; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(0xFF333333);
            if (firstCell < 0) {
                cell.setText(WEEK_DAYS[i]);
                cell.setTextColor(0xFF999999);
            } else {
                dayCells[firstCell + i] = cell;
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        return row;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private static YearMonthDay today() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 months used everywhere here.
        return new YearMonthDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
    }

    private static YearMonth plusMonths(YearMonth month, int months) {
        // Counts months from year 0 so that a step can cross a year: stepping back from 2024/1
        // gives 24287, which is year 2023 and month 11 + 1 = 12.
        int index = month.getYear() * 12 + month.getMonth() - 1 + months;
        return new YearMonth(index / 12, index % 12 + 1);
    }

    private void showMonth(YearMonth shown) {
        month = shown;
        monthTitle.setText(shown.getYear() + "年" + shown.getMonth() + "月");
        Calendar first = Calendar.getInstance();
        // Without clear, fields of the current time would stay set beside the year, month and day
        // 1 used to read the week day.
        first.clear();
        first.set(shown.getYear(), shown.getMonth() - 1, 1);
        // Sunday gives offset 0, which matches WEEK_DAYS; a month starting on a Wednesday gives 4
        // - 1 = 3, so cell 3 shows 1.
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        Map<String, String> texts = subTexts.get(shown);
        for (int i = 0; i < dayCells.length; i++) {
            TextView cell = dayCells[i];
            int date = i - offset + 1;
            // Cells before day 1 and after the last day are emptied and made unclickable, so
            // nothing from a month shown earlier stays tappable.
            if (date < 1 || date > days) {
                cell.setText("");
                cell.setOnClickListener(null);
                cell.setClickable(false);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            YearMonthDay day = new YearMonthDay(shown.getYear(), shown.getMonth(), date);
            // The key must be built the same way as the keys given to setMonthSubTexts; a null map
            // or a missing key shows the date alone.
            String sub = texts == null ? null : texts.get(CurriculumTimeUtil.toDateString(day));
            SpannableStringBuilder text = new SpannableStringBuilder(String.valueOf(date));
            if (sub != null && sub.length() > 0) {
                // start skips the newline, so only the sub text gets the 10 dp size and the orange
                // colour.
                int start = text.length() + 1;
                text.append("\n").append(sub);
                text.setSpan(new AbsoluteSizeSpan(10, true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(0xFFFF6A00), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            cell.setText(text);
            boolean selected = day.equals(selectedDay);
            cell.setBackgroundColor(selected ? 0xFFE3F0FF : Color.TRANSPARENT);
            cell.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            // A tap selects the day, redraws the whole month to move the highlight, then tells the
            // listener; the shown month stays the same.
            cell.setOnClickListener(v -> {
                selectedDay = day;
                showMonth(month);
                if (onSelectedDayChanged != null) {
                    onSelectedDayChanged.onSelectedDayChanged(day);
                }
            });
        }
    }

    /**
     * The texts under the days of a month, keyed by day (yyyy/MM/dd); shown at once when that month is shown.
     */
    public void setMonthSubTexts(YearMonth month, HashMap<String, String> texts) {
        subTexts.put(month, texts);
        // Texts for another month are only stored, and they appear once that month is shown.
        if (month.equals(this.month)) {
            showMonth(month);
        }
    }

    /**
     * Goes back to today: its month is shown and it is selected.
     */
    public void refresh() {
        YearMonthDay today = today();
        selectedDay = today;
        showMonth(new YearMonth(today.getYear(), today.getMonth()));
        // Unlike the header buttons and day taps, refresh tells both the month and the day
        // listener, even when today's month was already shown.
        if (onMonthChangedListenter != null) {
            onMonthChangedListenter.onMonthChanged(month);
        }
        if (onSelectedDayChanged != null) {
            onSelectedDayChanged.onSelectedDayChanged(today);
        }
    }

    public void setOnMonthChangedListenter(OnMonthChangedListenter listener) {
        this.onMonthChangedListenter = listener;
    }

    public void setOnClickPreMonthListener(OnClickPreMonthListener listener) {
        this.onClickPreMonthListener = listener;
    }

    public void setOnClickNextMonthListener(OnClickNextMonthListener listener) {
        this.onClickNextMonthListener = listener;
    }

    public void setmOnSelectedDayChanged(OnSelectedDayChangedListener listener) {
        this.onSelectedDayChanged = listener;
    }
}

/*
 * A month grid built in code, six rows of seven cells, that the arrows turn one month at a time.
 * Unlike the real Caldroid fragment, it has no swipeable pages. Its weekday labels and month title
 * are fixed Chinese text starting on Sunday rather than taken from the locale.
 */
package com.roomorama.caldroid;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Stand-in for Caldroid's CaldroidFragment (the Caldroid calendar library is not served for androidx): a month
 * grid built in code. The arguments "month" (1 to 12) and "year" give the first month shown (else the current one);
 * the arrows turn the month and tell the listener (onChangeMonth), a tap on a day of the month tells it
 * onSelectDate. Selected dates are marked after refreshView. extraData is kept for subclasses, which write a day's
 * cell in bindDateCell and hear of each month shown in onMonthShown.
 */
public class CaldroidFragment extends Fragment {

    private final ArrayList<Date> selectedDates = new ArrayList<>();
    private HashMap<String, Object> extraData = new HashMap<>();
    private CaldroidListener caldroidListener;
    private int month;
    private int year;
    private TextView monthTitle;
    private LinearLayout grid;

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    public HashMap<String, Object> getExtraData() {
        return extraData;
    }

    public void setExtraData(HashMap<String, Object> extraData) {
        this.extraData = extraData;
    }

    public void clearSelectedDates() {
        selectedDates.clear();
    }

    public void setSelectedDate(Date date) {
        selectedDates.add(date);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        Bundle args = getArguments();
        month = args != null ? args.getInt("month", now.get(Calendar.MONTH) + 1) : now.get(Calendar.MONTH) + 1;
        year = args != null ? args.getInt("year", now.get(Calendar.YEAR)) : now.get(Calendar.YEAR);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = cell("‹", 20);
        previous.setOnClickListener(v -> turn(-1));
        monthTitle = cell("", 16);
        TextView next = cell("›", 20);
        next.setOnClickListener(v -> turn(1));
        header.addView(previous, new LinearLayout.LayoutParams(dp(48), dp(48)));
        header.addView(monthTitle, new LinearLayout.LayoutParams(0, dp(48), 1));
        header.addView(next, new LinearLayout.LayoutParams(dp(48), dp(48)));
        root.addView(header);
        LinearLayout weekdays = new LinearLayout(getContext());
        for (String day : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView label = cell(day, 13);
            label.setTextColor(Color.GRAY);
            weekdays.addView(label, new LinearLayout.LayoutParams(0, dp(32), 1));
        }
        root.addView(weekdays);
        grid = new LinearLayout(getContext());
        grid.setOrientation(LinearLayout.VERTICAL);
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(getContext());
            for (int column = 0; column < 7; column++) {
                week.addView(cell("", 14), new LinearLayout.LayoutParams(0, dp(52), 1));
            }
            grid.addView(week);
        }
        root.addView(grid);
        refreshView();
        onMonthShown(month, year);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        grid = null;
        monthTitle = null;
    }

    /**
     * Writes the shown month again (selection, cells); nothing before the view exists.
     */
    public void refreshView() {
        if (grid == null) {
            return;
        }
        monthTitle.setText(year + "年" + month + "月");
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        int first = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < 42; i++) {
            TextView cell = (TextView) ((ViewGroup) grid.getChildAt(i / 7)).getChildAt(i % 7);
            int date = i - first + 1;
            // Cells before the first day or after the last day stay blank and cannot be tapped,
            // whereas the real Caldroid fills them with days from the months on either side.
            if (date < 1 || date > days) {
                cell.setText("");
                cell.setBackgroundColor(Color.TRANSPARENT);
                cell.setOnClickListener(null);
                cell.setClickable(false);
                continue;
            }
            day.set(Calendar.DAY_OF_MONTH, date);
            final Date shown = day.getTime();
            cell.setBackgroundColor(isSelected(shown) ? Color.parseColor("#FFFFE0C2") : Color.TRANSPARENT);
            bindDateCell(shown, cell);
            cell.setOnClickListener(v -> {
                if (caldroidListener != null) {
                    caldroidListener.onSelectDate(shown, v);
                }
            });
        }
    }

    /**
     * Writes one day's cell: the day of the month.
     */
    protected void bindDateCell(Date date, TextView cell) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * The grid now shows this month (1 to 12).
     */
    protected void onMonthShown(int month, int year) {
    }

    private void turn(int step) {
        month += step;
        if (month > 12) {
            month = 1;
            year++;
        } else if (month < 1) {
            month = 12;
            year--;
        }
        refreshView();
        onMonthShown(month, year);
        if (caldroidListener != null) {
            caldroidListener.onChangeMonth(month, year);
        }
    }

    private boolean isSelected(Date date) {
        Calendar shown = Calendar.getInstance();
        shown.setTime(date);
        Calendar selected = Calendar.getInstance();
        for (Date d : selectedDates) {
            selected.setTime(d);
            if (selected.get(Calendar.YEAR) == shown.get(Calendar.YEAR)
                    && selected.get(Calendar.DAY_OF_YEAR) == shown.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }
        return false;
    }

    private TextView cell(String text, int sp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.parseColor("#FF333333"));
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

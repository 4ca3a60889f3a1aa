package com.allalix.live.gensee.fragment;

import android.widget.TextView;

import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.lives.entity.EverydaySession;
import com.roomorama.caldroid.CaldroidFragment;

import java.util.Date;
import java.util.Map;

/**
 * The live calendar's month (LiveCalendarFragment): each day shows how many sessions it has, from the month's
 * sessions that the host puts under "extraData" (EverydaySession by its date, yyyy/MM/dd); the host hears of each
 * month shown as the time range from its first day's start to its last day's end.
 */
public class CourseCalendarFragment extends CaldroidFragment {

    private RangeChangeListener rangeChangeListener;

    public void setRangeChangeListener(RangeChangeListener rangeChangeListener) {
        this.rangeChangeListener = rangeChangeListener;
    }

    @Override
    protected void bindDateCell(Date date, TextView cell) {
        super.bindDateCell(date, cell);
        Object sessions = getExtraData().get("extraData");
        if (sessions instanceof Map) {
            Object day = ((Map<?, ?>) sessions).get(DateUtils.formatDate(date.getTime(), "yyyy/MM/dd"));
            if (day instanceof EverydaySession && ((EverydaySession) day).getCount() > 0) {
                cell.setText(cell.getText() + "\n" + ((EverydaySession) day).getCount() + "节");
            }
        }
    }

    @Override
    protected void onMonthShown(int month, int year) {
        if (rangeChangeListener != null) {
            rangeChangeListener.onRangeChanged(DateUtils.getStartOfDayMillis(year + "/" + month + "/01"),
                    DateUtils.getEndOfDayMillis(DateUtils.getMonthEndDate(year, month)));
        }
    }

    public interface RangeChangeListener {

        void onRangeChanged(long startTime, long endTime);
    }
}

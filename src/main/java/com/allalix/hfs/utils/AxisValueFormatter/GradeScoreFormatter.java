package com.allalix.hfs.utils.AxisValueFormatter;

import com.allalix.hfs.ExamRateHelper;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Labels a grade axis: the value is a grade score (ExamRateHelper.gradeToScore), shown as its letter, e.g. 18 as "A".
 */
public class GradeScoreFormatter extends ValueFormatter {

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        return ExamRateHelper.scoreToGrade(value);
    }
}

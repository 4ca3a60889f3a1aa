package com.allalix.hfs.raise.raiseReport.listener;

import com.allalix.yxrequest.raise.entity.ErrorExerciseCountItem;

public interface OnErrorExerciseItemClickListener {
    /**
     * Receives the adapter position of the tapped error-exercise row and its item.
     */
    void onItemClick(int position, ErrorExerciseCountItem item);
}

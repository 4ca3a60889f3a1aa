/*
 * Declares the callback that receives an intelligent-exercise item click together with an integer
 * type.
 */
package com.allalix.hfs.raise.raiseReport.listener;

import com.allalix.yxrequest.raise.entity.IntelligentExerciseCountItem;

public interface OnIntelligentExerciseItemClickListener {
    void onItemClick(int type, IntelligentExerciseCountItem intelligent);
}

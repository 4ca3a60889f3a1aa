/*
 * Sorts practice records newest first: a record with the larger time value compares as smaller, so
 * it comes first in an ascending sort, and equal times compare as zero.
 */
package com.allalix.hfs.raise.task;

import com.allalix.yxrequest.raise.entity.PractiseRecord;

import java.util.Comparator;

// Orders records newest first.
class PractiseRecordTimeComparator implements Comparator<PractiseRecord> {
    @Override
    public int compare(PractiseRecord o1, PractiseRecord o2) {
        if (o2.getTime() - o1.getTime() > 0) {
            return 1;
        } else if (o2.getTime() - o1.getTime() < 0) {
            return -1;
        }
        return 0;
    }
}

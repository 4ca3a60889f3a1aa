/*
 * Wraps a ranking list in which each entry gives a name, a class name, a rank progress and a star
 * count; the outer class holds nothing but that list.
 */
package com.allalix.yxrequest.v3.exam.entity;

import java.io.Serializable;
import java.util.List;

public class GossipReportsProgressRank implements Serializable {
    private List<RankListBean> rankList;

    public List<RankListBean> getRankList() {
        return rankList;
    }

    public static class RankListBean implements Serializable {
        private String name;
        private String className;
        /**
         * rankProgress and progressStarNum are ints and read 0 when never set.
         */
        private int rankProgress;
        private int progressStarNum;

        public String getName() {
            return name;
        }

        public String getClassName() {
            return className;
        }

        public int getRankProgress() {
            return rankProgress;
        }

        public int getProgressStarNum() {
            return progressStarNum;
        }
    }
}

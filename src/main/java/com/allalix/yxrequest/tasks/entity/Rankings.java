/*
 * Read-only ranking view that combines the viewer's own standing (place, points, time left) and
 * the grade, class and school names with a list of RankingItem rows. There are no setters, so
 * values arrive only through code that writes fields directly, such as Java deserialization.
 */
package com.allalix.yxrequest.tasks.entity;

import java.io.Serializable;
import java.util.List;

public class Rankings implements Serializable {
    private int timeLeft;
    private int rankingPlace;
    private int pointsNumber;
    /**
     * Null, not empty, when absent. Each RankingItem carries its own schoolName and pointsNumber,
     * separate from the viewer's fields above.
     */
    private List<RankingItem> rankingList;
    private String gradeName;
    private String className;
    private String schoolName;

    public int getTimeLeft() {
        return timeLeft;
    }

    public int getRankingPlace() {
        return rankingPlace;
    }

    public int getPointsNumber() {
        return pointsNumber;
    }

    public List<RankingItem> getRankingList() {
        return rankingList;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getClassName() {
        return className;
    }

    public String getSchoolName() {
        return schoolName;
    }

    /**
     * A row of a ranking: a student, class or school with its points.
     */
    public static class RankingItem implements Serializable {
        private String name;
        private String schoolName;
        private int pointsNumber;

        public String getName() {
            return name;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public int getPointsNumber() {
            return pointsNumber;
        }
    }
}

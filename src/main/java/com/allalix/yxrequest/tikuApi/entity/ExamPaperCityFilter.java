package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The region tree: provinces, each with its cities.
 */
public class ExamPaperCityFilter implements Serializable {
    private Region region;

    public Region getRegion() {
        return region;
    }

    public static class Region implements Serializable {
        private List<Area> children;

        public List<Area> getChildren() {
            return children;
        }
    }

    /**
     * A province or city. A province remembers which of its cities is picked.
     */
    public static class Area implements Serializable {
        private String name;
        private String domain;
        private List<Area> children;
        private int selectedChildIndex = -1;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDomain() {
            return domain;
        }

        public List<Area> getChildren() {
            return children;
        }

        public int getSelectedChildIndex() {
            return selectedChildIndex;
        }

        public void setSelectedChild(int index) {
            selectedChildIndex = index;
        }

        /**
         * The picked city, or null while none is picked.
         */
        public Area getSelectedChild() {
            return children != null && selectedChildIndex >= 0 && selectedChildIndex < children.size()
                    ? children.get(selectedChildIndex) : null;
        }
    }
}

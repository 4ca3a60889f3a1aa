/*
 * Read-only serializable nesting of activity, bonus list and per-bonus pictures; each level is
 * reached by getters only, and any level may be null, so callers walk it with null checks.
 */
package com.allalix.yxrequest.creditmall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The points mall's lucky-draw activity, null when none is on.
 */
public class LuckyDraw implements Serializable {
    private LuckyDrawBean luckyDraw;

    public LuckyDrawBean getLuckyDraw() {
        return luckyDraw;
    }

    public static class LuckyDrawBean implements Serializable {
        private String id;
        private String description;
        /**
         * The draw's price as an int; no currency is named here.
         */
        private int price;
        private List<BonusBean> bonus;

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }

        public int getPrice() {
            return price;
        }

        public List<BonusBean> getBonus() {
            return bonus;
        }

        public static class BonusBean implements Serializable {
            /**
             * Identifies a bonus within the activity, the same kind of key LuckyDrawResult returns
             * for a prize won.
             */
            private String bonusKey;
            private String name;
            private List<String> bonusPictures;

            public String getBonusKey() {
                return bonusKey;
            }

            public String getName() {
                return name;
            }

            public List<String> getBonusPictures() {
                return bonusPictures;
            }
        }
    }
}

package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The subject tabs a course set offers: each tab's name and the subject code its courses are listed by.
 */
public class ActivateTabs implements Serializable {
    private List<ActivatedTabBean> activatedTab;

    public List<ActivatedTabBean> getActivatedTab() {
        return activatedTab;
    }

    public static class ActivatedTabBean implements Serializable {
        private String tabName;
        private int tabCode;

        public String getTabName() {
            return tabName;
        }

        public int getTabCode() {
            return tabCode;
        }
    }
}

package com.allalix.yxrequest.config.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Which ad channels serve the splash and the main banner, and how the splash behaves on return from
 * background.
 */
public class Channel implements Serializable {
    private List<Integer> splash;
    private MainBanner mainBanner;
    private int allowBack;
    private int splashTime;
    private int mainTinyBanner;

    public List<Integer> getSplash() {
        return splash;
    }

    public void setSplash(List<Integer> splash) {
        this.splash = splash;
    }

    public MainBanner getMainBanner() {
        return mainBanner;
    }

    public void setMainBanner(MainBanner mainBanner) {
        this.mainBanner = mainBanner;
    }

    public int getAllowBack() {
        return allowBack;
    }

    public void setAllowBack(int allowBack) {
        this.allowBack = allowBack;
    }

    public int getSplashTime() {
        return splashTime;
    }

    public void setSplashTime(int splashTime) {
        this.splashTime = splashTime;
    }

    /**
     * The ad channels of the main banner and the position their ad takes.
     */
    /** Whether the small banner ad of the home page is shown (mainTinyBanner is 1). */
    public boolean showMainTinyBanner() {
        return mainTinyBanner == 1;
    }

    public static class MainBanner implements Serializable {
        private List<Integer> adChannel;
        private int index;

        public List<Integer> getAdChannel() {
            return adChannel;
        }

        public void setAdChannel(List<Integer> adChannel) {
            this.adChannel = adChannel;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}

/*
 * Request body for feed statistics. It holds three maps of show, click and forward counts keyed by
 * string, and its setters return this so calls can be chained.
 */
package com.allalix.yxrequest.feed.req;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FeedStat implements Serializable {

    /**
     * The maps start empty and the getters return the live instances, so callers can put counts
     * directly without using a setter.
     */
    Map<String, Integer> show = new HashMap();
    Map<String, Integer> click = new HashMap();
    Map<String, Integer> forward = new HashMap();

    public Map<String, Integer> getClick() {
        return this.click;
    }

    public Map<String, Integer> getForward() {
        return this.forward;
    }

    public Map<String, Integer> getShow() {
        return this.show;
    }

    public FeedStat setClick(Map<String, Integer> click) {
        this.click = click;
        return this;
    }

    public FeedStat setForward(Map<String, Integer> forword) {
        this.forward = forword;
        return this;
    }

    public FeedStat setShow(Map<String, Integer> show) {
        this.show = show;
        return this;
    }
}

package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;

/**
 * How to play a recorded session: its parameters carry the video URL.
 */
public class VideoPlay implements Serializable {
    private Params params;

    public Params getParams() {
        return params;
    }

    public static class Params implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}

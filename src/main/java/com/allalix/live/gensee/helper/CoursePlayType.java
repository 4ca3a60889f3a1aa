package com.allalix.live.gensee.helper;

/**
 * What a course page's header plays: nothing (the cover), a plain video, the CC live room or a CC replay.
 */
public enum CoursePlayType {
    NO(0),
    PLAY(1),
    CCLIVE(2),
    CCREPLAY(3);

    private final int value;

    CoursePlayType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

/*
 * Immutable, serializable pair of a draft's title and content.
 */
package com.allalix.yxrequest.feed.entity;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * 正在编辑的草稿
 * @param title 草稿标题
 * @param content 草稿内容
 */
public final class Draft implements Serializable {
    @NotNull
    private final String title;
    @NotNull
    private final String content;

    public Draft(@NotNull String title, @NotNull String content) {
        // Calling getClass() on each argument throws NullPointerException for null, so a null
        // title or content fails before any field is set.
        title.getClass();
        content.getClass();
        this.title = title;
        this.content = content;
    }

    @NotNull
    public final String getContent() {
        return this.content;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }
}

/*
 * Serializable model of one column and its article list; the outer class is a plain bean, while
 * each nested ArticleListBean also implements Feed so it can be handed to code that expects a
 * Feed. Feed consumers read two things from an article: its type, which is always
 * FEED_COLUMN_HOME, and its position, which is whatever itemPosition was last set to.
 */
package com.allalix.yxrequest.column.entity;

import com.allalix.yxrequest.feed.entity.Feed;
import com.allalix.yxrequest.feed.enums.FeedCustomType;
import java.io.Serializable;
import java.util.List;

/**
 * A column (a series of articles): its author, price, subscription state and count, and its articles.
 */
public class ColumnDetail implements Serializable {
    private String id;
    private String name;
    private String avatar;
    private String description;
    /**
     * Held as a float; 0 when no price has been set.
     */
    private float price;
    private int subscribeStatus;
    private long subscribeCount;
    /**
     * Null until set; the getter returns this same list, so callers that edit it change the
     * column's articles.
     */
    private List<ArticleListBean> articleList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getSubscribeStatus() {
        return subscribeStatus;
    }

    public void setSubscribeStatus(int subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    public long getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(long subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public List<ArticleListBean> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<ArticleListBean> articleList) {
        this.articleList = articleList;
    }

    /**
     * An article of the column, usable wherever a Feed is expected; its fields are set through
     * setters, and itemPosition stays 0 until set, so every article not yet given a position
     * reports position 0.
     */
    public static class ArticleListBean implements Feed, Serializable {
        private String feedId;
        private String title;
        private String cover;
        private String detailUrl;
        private int articleType;
        private long readCount;
        private int itemPosition;

        public String getFeedId() {
            return feedId;
        }

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public int getArticleType() {
            return articleType;
        }

        public void setArticleType(int articleType) {
            this.articleType = articleType;
        }

        public long getReadCount() {
            return readCount;
        }

        public void setReadCount(long readCount) {
            this.readCount = readCount;
        }

        public int getItemPosition() {
            return itemPosition;
        }

        public void setItemPosition(int itemPosition) {
            this.itemPosition = itemPosition;
        }

        @Override
        public FeedCustomType getFeedType() {
            // Returns the same constant for every article; articleType plays no part in it.
            return FeedCustomType.FEED_COLUMN_HOME;
        }

        @Override
        public int getPosition() {
            // Returns itemPosition unchanged, e.g. 3 after setItemPosition(3), so getPosition and
            // getItemPosition always agree.
            return itemPosition;
        }
    }
}

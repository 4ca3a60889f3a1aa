package com.allalix.yxrequest.feed.entity;

import com.allalix.yxrequest.feed.enums.FeedCustomType;

import java.io.Serializable;

public class FeedCrmContent implements Serializable {

    /** A feed item that leads to one of the app's functions; subType names the function (FeedFunctionType). */
    public static class FunctionDiversion implements Feed, Serializable {
        private int subType;
        private int position;

        public int getSubType() {
            return subType;
        }

        @Override
        public FeedCustomType getFeedType() {
            return FeedCustomType.FEED_FUNCTION;
        }

        @Override
        public int getPosition() {
            return position;
        }
    }
}

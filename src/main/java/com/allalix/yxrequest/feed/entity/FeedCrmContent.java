package com.allalix.yxrequest.feed.entity;

import java.io.Serializable;

public class FeedCrmContent implements Serializable {
}

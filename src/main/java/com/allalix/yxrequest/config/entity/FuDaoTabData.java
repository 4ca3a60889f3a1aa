package com.allalix.yxrequest.config.entity;

import java.io.Serializable;

/**
 * Configuration of the tutoring tab.
 */
public class FuDaoTabData implements Serializable {
}

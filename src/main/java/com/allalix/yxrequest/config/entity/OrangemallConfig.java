package com.allalix.yxrequest.config.entity;

import java.io.Serializable;

/**
 * Configuration of the mall.
 */
public class OrangemallConfig implements Serializable {
}

package com.allalix.yxrequest.ad.entity;

import java.io.Serializable;

/**
 * Body of a message-collect call.
 */
public class CollectBody implements Serializable {
}

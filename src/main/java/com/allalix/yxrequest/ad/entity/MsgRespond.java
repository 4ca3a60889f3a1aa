package com.allalix.yxrequest.ad.entity;

import java.io.Serializable;

/**
 * The ad backend's answer to a posted batch.
 */
public class MsgRespond implements Serializable {
}

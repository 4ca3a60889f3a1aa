package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;

/**
 * The records of a live course card.
 */
public class LiveCardRecords implements Serializable {
}

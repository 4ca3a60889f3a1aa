package com.allalix.yxrequest.activities.entity;

import java.io.Serializable;

/**
 * Where a diversion (traffic-to-partner) link leads, kept as the server sent it.
 */
public class DiversionAddress implements Serializable {
}

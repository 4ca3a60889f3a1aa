package com.allalix.yxrequest.activities.request;

import java.io.Serializable;

/**
 * Body of a tutoring data request.
 */
public class FuDaoDataReq implements Serializable {
}

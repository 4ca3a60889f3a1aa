package com.allalix.yxrequest.tikuApi.request;

import java.io.Serializable;

/**
 * The region part of the student's textbook profile.
 */
public class BaseBookProfileReq implements Serializable {
    private BookProfileReq.RegionBean region;

    public BookProfileReq.RegionBean getRegion() {
        return region;
    }

    public void setRegion(BookProfileReq.RegionBean region) {
        this.region = region;
    }
}

package com.allalix.yxrequest.lives.request;

import java.io.Serializable;

public class LiveStatisticsReq implements Serializable {

    public LiveStatisticsReq() {
    }
}

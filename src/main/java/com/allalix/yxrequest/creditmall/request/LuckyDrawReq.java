package com.allalix.yxrequest.creditmall.request;

import java.io.Serializable;

public class LuckyDrawReq implements Serializable {
}

package com.allalix.yxrequest.creditmall.entity;

import java.io.Serializable;

public class LuckyDrawResult implements Serializable {
}

package com.allalix.yxrequest.wrongItems.request;

import java.io.Serializable;

public class UnlockReq implements Serializable {
}

package com.allalix.yxrequest.knowledgeBase.request;

import java.io.Serializable;

public class SetTimeLineBookReq implements Serializable {
}

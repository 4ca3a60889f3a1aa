package com.allalix.yxrequest.raise.request;

import java.io.Serializable;

public class GeneratePkReq implements Serializable {
}

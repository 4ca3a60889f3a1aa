package com.allalix.yxrequest.online.entity;

import java.io.Serializable;

public class YuejuanToken implements Serializable {
}

package com.allalix.yxrequest.mails.entity;

import java.io.Serializable;

public class InBoxList implements Serializable {
}

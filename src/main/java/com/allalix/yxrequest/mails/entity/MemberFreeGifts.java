package com.allalix.yxrequest.mails.entity;

import java.io.Serializable;

public class MemberFreeGifts implements Serializable {
}

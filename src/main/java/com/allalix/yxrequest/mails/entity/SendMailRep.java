package com.allalix.yxrequest.mails.entity;

import java.io.Serializable;

public class SendMailRep implements Serializable {
}

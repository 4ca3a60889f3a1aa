package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;

public class ReplayParam implements Serializable {
}

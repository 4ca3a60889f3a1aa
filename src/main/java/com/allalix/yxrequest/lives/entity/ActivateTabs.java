package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;

public class ActivateTabs implements Serializable {
}

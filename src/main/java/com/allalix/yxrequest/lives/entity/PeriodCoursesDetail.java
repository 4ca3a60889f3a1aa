package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;

public class PeriodCoursesDetail implements Serializable {
}

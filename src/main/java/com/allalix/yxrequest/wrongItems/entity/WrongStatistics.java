package com.allalix.yxrequest.wrongItems.entity;

import java.io.Serializable;

public class WrongStatistics implements Serializable {
}

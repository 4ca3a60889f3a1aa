/*
 * Holds a single int count with a getter only; it reads 0 until the object is filled.
 */
package com.allalix.yxrequest.wrongItems.entity;

import java.io.Serializable;

public class WrongStatistics implements Serializable {
    /**
     * 还能免费导出错题的次数
     */
    private int cuotiExportNum;

    public int getCuotiExportNum() {
        return cuotiExportNum;
    }
}

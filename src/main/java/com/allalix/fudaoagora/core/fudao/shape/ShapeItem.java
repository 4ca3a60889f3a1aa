/*
 * Holds one entry of a list, namely its position and a Type value, both changeable through plain
 * getters and setters that do no checks.
 */
package com.allalix.fudaoagora.core.fudao.shape;

/**
 * 图形列表中的列表项
 */

public class ShapeItem {
    // 列表中的顺序
    private int index;
    // 图形类型
    private Type type;

    public ShapeItem(int index, Type type) {
        this.index = index;
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

}

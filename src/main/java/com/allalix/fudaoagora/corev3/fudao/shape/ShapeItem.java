/*
 * Mutable holder that pairs an integer index with a shape Type; both values can be replaced
 * through setters after construction.
 */
package com.allalix.fudaoagora.corev3.fudao.shape;

import com.allalix.fudaoagora.corev1.fudao.shape.Type;

public class ShapeItem {
    private int index;
    private Type shapeType;

    public ShapeItem(int index, Type shapeType) {
        this.index = index;
        this.shapeType = shapeType;
    }

    public int getIndex() {
        return index;
    }

    public Type getShapeType() {
        return shapeType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setShapeType(Type shapeType) {
        this.shapeType = shapeType;
    }
}

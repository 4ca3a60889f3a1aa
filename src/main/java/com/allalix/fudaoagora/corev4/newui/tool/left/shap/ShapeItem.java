/*
 * Holds a position index together with a Type value, both of which can be read and replaced after
 * construction.
 */
package com.allalix.fudaoagora.corev4.newui.tool.left.shap;

public class ShapeItem {

    private int index;
    private Type type;

    public ShapeItem(int index, Type type) {
        this.index = index;
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public Type getType() {
        return type;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setType(Type type) {
        this.type = type;
    }
}

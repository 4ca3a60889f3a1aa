// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): the x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    private int labelWidthOffset;

    /** Extra width given to each label (the app's chart build spells it "Lable"). */
    public void setLableWidthOffset(int offset) {
        labelWidthOffset = offset;
    }

    private float spaceMax = 0f;
    private float labelRotationAngle = 0f;

    public void setSpaceMax(float space) {
        spaceMax = space;
    }

    public float getSpaceMax() {
        return spaceMax;
    }

    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }
}

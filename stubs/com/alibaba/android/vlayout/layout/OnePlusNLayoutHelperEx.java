// Stand-in for vlayout's OnePlusNLayoutHelperEx (not served): keeps the column weights it is given.
package com.alibaba.android.vlayout.layout;

public class OnePlusNLayoutHelperEx extends MarginLayoutHelper {
    protected float[] colWeights;

    public void setColWeights(float[] weights) {
        colWeights = weights;
    }
}

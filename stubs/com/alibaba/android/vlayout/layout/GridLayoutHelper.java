// Stand-in for vlayout's GridLayoutHelper (not served): laid out as a list by the stand-in manager.
package com.alibaba.android.vlayout.layout;

public class GridLayoutHelper extends MarginLayoutHelper {
    public GridLayoutHelper(int spanCount) {
    }
}

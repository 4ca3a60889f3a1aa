// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh): what a header may ask of its layout.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

public interface RefreshKernel {
    @NonNull
    RefreshLayout getRefreshLayout();
}

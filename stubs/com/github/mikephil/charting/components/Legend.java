// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): the chart legend (only its on/off switch).
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

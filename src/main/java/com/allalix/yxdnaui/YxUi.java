/*
 * Holds the UI style as one process-wide static value, STUDENT by default; the singleton's getter
 * and setter both use that shared field.
 */
package com.allalix.yxdnaui;

import org.jetbrains.annotations.NotNull;

public final class YxUi {
    public static final YxUi INSTANCE;
    @NotNull
    public static YxUiStyleEnum style;

    @NotNull
    public final YxUiStyleEnum getStyle() {
        return style;
    }

    public final void setStyle(@NotNull YxUiStyleEnum value) {
        style = value;
    }

    static {
        YxUi instance = new YxUi();
        INSTANCE = instance;
        style = YxUiStyleEnum.STUDENT;
    }
}

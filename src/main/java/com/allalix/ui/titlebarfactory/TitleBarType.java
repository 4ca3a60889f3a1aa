package com.allalix.ui.titlebarfactory;

/** The title bar layouts a {@link YxTitleContainer} builds (attribute titleBarType). */
public enum TitleBarType {
    A_1, A_2, A_3,
    B_1, B_2, B_3, B_4,
    C_1, C_2,
    D_1, D_2,
    E, F, G,
    RIGHT_TEXT
}

package com.allalix.ui.titlebarfactory;

/**
 * Clicks on a {@link YxTitleContainer}'s buttons; implement the ones needed. The back button
 * reaches {@link #onLeftClick()} and then {@link #onLeftButtonClick()} unless they are overridden,
 * and {@link #onRightClick()} reaches {@link #onRightButtonClick()}.
 */
public interface TitleBarClickListener {

    default void onBackClick() {
        onLeftClick();
    }

    default void onLeftClick() {
        onLeftButtonClick();
    }

    default void onLeftButtonClick() {
    }

    default void onRightClick() {
        onRightButtonClick();
    }

    default void onRightButtonClick() {
    }

    default void onRightIconClick() {
    }

    default void onRightTextClick() {
    }

    default void onLeftTabClick() {
    }

    default void onRightTabClick() {
    }
}

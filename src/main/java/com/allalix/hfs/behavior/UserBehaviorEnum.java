/*
 * Lists tracked user actions, each carrying a button code string and a page code string that are
 * read through getButton and getPage.
 */
package com.allalix.hfs.behavior;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum UserBehaviorEnum {

    /**
     * The first value is the button code and the second is the page code. Several entries share a
     * page code, for example EXAM, EXAM_ARCHIVE and WRONG_BOOK all use page 1.
     */
    LOGIN_SUCCESS("1", "0"),
    // 登出
    LOGOUT("2", "0"),
    // 进入前台
    APP_FOREGROUND("3", "0"),
    // 进入后台
    APP_BACKGROUND("4", "0"),
    // 首页
    TABBAR_HOME("5", "0"),
    // 探索
    TABBAR_DISCOVER("6", "0"),
    // 会员
    TABBAR_VIP("7", "0"),
    // 商城
    TABBAR_MALL("8", "0"),
    // 我的
    TABBAR_MINE("9", "0"),
    // 考试
    EXAM("10", "1"),
    // 往期考试
    EXAM_ARCHIVE("11", "1"),
    // 错题本
    WRONG_BOOK("12", "1"),
    // 导出按钮
    EXPORT_CTDZ("131", "32"),
    // 导出按钮
    EXPORT_JYFSL ("28", "33"),
    // 导出按钮
    EXPORT_CTJGL("29", "33")
    ;

    /**
     * Built once at class load from values() and returned by getEntries, so callers share one list
     * instead of getting a new array from each values() call.
     */
    private static final EnumEntries<UserBehaviorEnum> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String button;
    @NotNull
    private final String page;

    UserBehaviorEnum(String mButton, String mPage) {
        button = mButton;
        page = mPage;
    }

    @NotNull
    public static EnumEntries<UserBehaviorEnum> getEntries() {
        return $ENTRIES;
    }

    @NotNull
    public final String getButton() {
        return button;
    }

    @NotNull
    public final String getPage() {
        return page;
    }
}

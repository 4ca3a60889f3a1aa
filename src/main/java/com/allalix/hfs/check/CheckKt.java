/*
 * Runs an action after a list of CheckItem checks, and skips CheckReply entirely when there is
 * nothing to check.
 */
package com.allalix.hfs.check;

import androidx.annotation.UiThread;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * 说明：验证器
 */
public final class CheckKt {


    public static   void checkWithDefaults(List<? extends CheckItem> items,
                                           Function0<Unit> action,
                                           int i,
                                           Object any
                                            ) {
        // Bit 1 of i means items was not supplied, and the empty default makes check run the
        // action at once. any is not read.
        if ((i&1)!=0) {
            items=CollectionsKt.emptyList();
        }
        check(items,action);
    }
    @UiThread
    public static final  void check(@NotNull List<? extends CheckItem> checkList,
                           @NotNull Function0<Unit> action) {
        if(checkList.isEmpty()){
            action.invoke();
            return;
        }
        new CheckReply(checkList, action).start();
    }

}

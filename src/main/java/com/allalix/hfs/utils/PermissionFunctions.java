/*
 * Adapts an OnGrantedListener into a Kotlin Function0<Unit>; invoking the function calls
 * onGranted() and returns Unit.INSTANCE.
 */
package com.allalix.hfs.utils;

import com.allalix.permission.callback.OnGrantedListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PermissionFunctions {
    /**
     * 将 Java 接口，转换成 Kotlin Function0<Unit> 类型
     */
    public static Function0<Unit> asFunction(OnGrantedListener onGrantedListener) {
        return new Function0<Unit>() {
            @Override
            public Unit invoke() {
                onGrantedListener.onGranted();
                return Unit.INSTANCE;
            }
        };
    }

}

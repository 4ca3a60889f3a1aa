/*
 * Lets Java code resolve dependencies from the shared ConfigurableKodein without Kotlin type
 * syntax. Each method wraps a Class in a Kodein type token and asks the container, with no tag,
 * for an instance, a provider or a factory.
 */
package com.allalix.di;

import com.github.salomonbrys.kodein.TypesKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class KodeinJava {
    public static <T> T instanceOf(Class<T> clazz) {
        return KodeinConfigKt.getConfigurable().Instance(TypesKt.TT(clazz), null);
    }

    public static <T> Function0<T> providerOf(Class<T> clazz) {
        return KodeinConfigKt.getConfigurable().Provider(TypesKt.TT(clazz), null);
    }

    public static <D, T> Function1<D, T> converterFor(Class<D> from, Class<T> to) {
        return KodeinConfigKt.getConfigurable().Factory(TypesKt.TT(from), TypesKt.TT(to), null);
    }
}

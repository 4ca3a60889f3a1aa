/*
 * Registers 41 lazily created singleton bindings with a Kodein container, each pairing a bound
 * type with a provider that builds an instance of a created type. Nothing is bound when this file
 * loads. The property only hands out a builder lambda, and the bindings are added when a caller
 * applies that lambda to a Kodein.Builder. Each binding goes through the same
 * Bind(...).with(Singleton(...)) call, with the builder's own scope and contextType, so every
 * instance is tied to the scope of the container that imports the module. Bindings are added in
 * listed order, but because each is a singleton, its provider runs only when the type is first
 * requested.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import org.kodein.di.Kodein
import org.kodein.di.TT
import org.kodein.di.bindings.Singleton

/**
 * The custom getter has no backing field, so each read builds a fresh lambda, and applying it to
 * two builders registers the same 41 bindings in each. Inside the lambda, scope and contextType
 * are read from the receiving Kodein.Builder, not fixed here. Every Bind call passes a null tag
 * and null overrides, so each bound type is registered untagged under the builder's default
 * override rules, and two equal bound types would collide rather than coexist. In each Singleton,
 * the null after the created type leaves the reference policy at Kodein's default, and true asks
 * for synchronized creation, so concurrent first lookups share a single instance.
 */
public val apiModuleHfs: Kodein.Builder.() -> Unit
    get() = {
        Bind(TT(bindType1()), null, null).with(Singleton(scope, contextType, TT(singletonType1()), null, true, providerClass1))
        Bind(TT(bindType2()), null, null).with(Singleton(scope, contextType, TT(singletonType2()), null, true, providerClass2))
        Bind(TT(bindType3()), null, null).with(Singleton(scope, contextType, TT(singletonType3()), null, true, providerClass3))
        Bind(TT(bindType4()), null, null).with(Singleton(scope, contextType, TT(singletonType4()), null, true, providerClass4))
        Bind(TT(bindType5()), null, null).with(Singleton(scope, contextType, TT(singletonType5()), null, true, providerClass5))
        Bind(TT(bindType6()), null, null).with(Singleton(scope, contextType, TT(singletonType6()), null, true, providerClass6))
        Bind(TT(bindType7()), null, null).with(Singleton(scope, contextType, TT(singletonType7()), null, true, providerClass7))
        Bind(TT(bindType8()), null, null).with(Singleton(scope, contextType, TT(singletonType8()), null, true, providerClass8))
        Bind(TT(bindType9()), null, null).with(Singleton(scope, contextType, TT(singletonType9()), null, true, providerClass9))
        Bind(TT(bindType10()), null, null).with(Singleton(scope, contextType, TT(singletonType10()), null, true, providerClass10))
        Bind(TT(bindType11()), null, null).with(Singleton(scope, contextType, TT(singletonType11()), null, true, providerClass11))
        Bind(TT(bindType12()), null, null).with(Singleton(scope, contextType, TT(singletonType12()), null, true, providerClass12))
        Bind(TT(bindType13()), null, null).with(Singleton(scope, contextType, TT(singletonType13()), null, true, providerClass13))
        Bind(TT(bindType14()), null, null).with(Singleton(scope, contextType, TT(singletonType14()), null, true, providerClass14))
        Bind(TT(bindType15()), null, null).with(Singleton(scope, contextType, TT(singletonType15()), null, true, providerClass15))
        Bind(TT(bindType16()), null, null).with(Singleton(scope, contextType, TT(singletonType16()), null, true, providerClass16))
        Bind(TT(bindType17()), null, null).with(Singleton(scope, contextType, TT(singletonType17()), null, true, providerClass17))
        Bind(TT(bindType18()), null, null).with(Singleton(scope, contextType, TT(singletonType18()), null, true, providerClass18))
        Bind(TT(bindType19()), null, null).with(Singleton(scope, contextType, TT(singletonType19()), null, true, providerClass19))
        Bind(TT(bindType20()), null, null).with(Singleton(scope, contextType, TT(singletonType20()), null, true, providerClass20))
        Bind(TT(bindType21()), null, null).with(Singleton(scope, contextType, TT(singletonType21()), null, true, providerClass21))
        Bind(TT(bindType22()), null, null).with(Singleton(scope, contextType, TT(singletonType22()), null, true, providerClass22))
        Bind(TT(bindType23()), null, null).with(Singleton(scope, contextType, TT(singletonType23()), null, true, providerClass23))
        Bind(TT(bindType24()), null, null).with(Singleton(scope, contextType, TT(singletonType24()), null, true, providerClass24))
        Bind(TT(bindType25()), null, null).with(Singleton(scope, contextType, TT(singletonType25()), null, true, providerClass25))
        Bind(TT(bindType26()), null, null).with(Singleton(scope, contextType, TT(singletonType26()), null, true, providerClass26))
        Bind(TT(bindType27()), null, null).with(Singleton(scope, contextType, TT(singletonType27()), null, true, providerClass27))
        Bind(TT(bindType28()), null, null).with(Singleton(scope, contextType, TT(singletonType28()), null, true, providerClass28))
        Bind(TT(bindType29()), null, null).with(Singleton(scope, contextType, TT(singletonType29()), null, true, providerClass29))
        Bind(TT(bindType30()), null, null).with(Singleton(scope, contextType, TT(singletonType30()), null, true, providerClass30))
        Bind(TT(bindType31()), null, null).with(Singleton(scope, contextType, TT(singletonType31()), null, true, providerClass31))
        Bind(TT(bindType32()), null, null).with(Singleton(scope, contextType, TT(singletonType32()), null, true, providerClass32))
        Bind(TT(bindType33()), null, null).with(Singleton(scope, contextType, TT(singletonType33()), null, true, providerClass33))
        Bind(TT(bindType34()), null, null).with(Singleton(scope, contextType, TT(singletonType34()), null, true, providerClass34))
        Bind(TT(bindType35()), null, null).with(Singleton(scope, contextType, TT(singletonType35()), null, true, providerClass35))
        Bind(TT(bindType36()), null, null).with(Singleton(scope, contextType, TT(singletonType36()), null, true, providerClass36))
        Bind(TT(bindType37()), null, null).with(Singleton(scope, contextType, TT(singletonType37()), null, true, providerClass37))
        Bind(TT(bindType38()), null, null).with(Singleton(scope, contextType, TT(singletonType38()), null, true, providerClass38))
        Bind(TT(bindType39()), null, null).with(Singleton(scope, contextType, TT(singletonType39()), null, true, providerClass39))
        Bind(TT(bindType40()), null, null).with(Singleton(scope, contextType, TT(singletonType40()), null, true, providerClass40))
        Bind(TT(bindType41()), null, null).with(Singleton(scope, contextType, TT(singletonType41()), null, true, providerClass41))
    }

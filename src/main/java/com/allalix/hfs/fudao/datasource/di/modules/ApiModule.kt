/*
 * Binds five API service interfaces as Kodein singletons, each built by passing its Java class to
 * createService. Any container importing this module hands out one shared instance per interface,
 * created lazily on the first request for that type.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.CapsuleEvaluationService
import com.allalix.hfs.fudao.datasource.channel.api_v1.CouponsService
import com.allalix.hfs.fudao.datasource.channel.api_v1.SmartPlanService
import com.allalix.hfs.fudao.datasource.channel.api_v2.CapsuleEvaluationV2Service
import com.allalix.hfs.fudao.datasource.channel.api_v2.SmartPlanV2Service
import com.allalix.hfs.fudao.datasource.net.core.createService
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

val apiModule = Kodein.Module {

    bind<CouponsService>() with singleton { createService(CouponsService::class.java) }

    bind<SmartPlanService>() with singleton { createService(SmartPlanService::class.java) }

    bind<CapsuleEvaluationService>() with singleton { createService(CapsuleEvaluationService::class.java) }

    // The v2 services get separate bindings alongside the v1 ones, so code can inject both
    // versions at once.
    bind<SmartPlanV2Service>() with singleton { createService(SmartPlanV2Service::class.java) }

    bind<CapsuleEvaluationV2Service>() with singleton { createService(CapsuleEvaluationV2Service::class.java) }
}

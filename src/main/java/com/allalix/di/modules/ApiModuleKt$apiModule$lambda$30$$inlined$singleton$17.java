/*
 * Type token telling SingletonBinding in registerBindings that it creates PsychoScalesService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.psychoScales.PsychoScalesService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$17 extends TypeReference<PsychoScalesService> {}

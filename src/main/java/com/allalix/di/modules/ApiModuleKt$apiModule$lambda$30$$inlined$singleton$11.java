/*
 * Type token telling SingletonBinding in registerBindings that it creates LiveService instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.lives.LiveService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$11 extends TypeReference<LiveService> {}

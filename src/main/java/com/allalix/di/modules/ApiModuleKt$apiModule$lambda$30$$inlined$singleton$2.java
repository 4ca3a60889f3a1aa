/*
 * Type token telling SingletonBinding in registerBindings that it creates ConfigService instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.config.ConfigService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$2 extends TypeReference<ConfigService> {}

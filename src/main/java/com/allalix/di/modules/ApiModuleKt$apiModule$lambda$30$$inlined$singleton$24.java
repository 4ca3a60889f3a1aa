/*
 * Type token telling SingletonBinding in registerBindings that it creates TikuService instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.tikuApi.TikuService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$24 extends TypeReference<TikuService> {}

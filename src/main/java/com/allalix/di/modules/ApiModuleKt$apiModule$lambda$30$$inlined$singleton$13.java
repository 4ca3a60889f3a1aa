/*
 * Type token telling SingletonBinding in registerBindings that it creates MarqueeService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.marquee.MarqueeService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$13 extends TypeReference<MarqueeService> {}

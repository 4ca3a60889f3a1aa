/*
 * Generic type token for MarqueeService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.marquee.MarqueeService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$13 extends TypeReference<MarqueeService> {}

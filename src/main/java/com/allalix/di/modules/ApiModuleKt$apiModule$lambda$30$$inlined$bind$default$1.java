/*
 * Generic type token for ActivityService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.activities.ActivityService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$1 extends TypeReference<ActivityService> {}

/*
 * Type token telling SingletonBinding in registerBindings that it creates ActivityService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.activities.ActivityService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$1 extends TypeReference<ActivityService> {}

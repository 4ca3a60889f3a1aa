/*
 * Type token telling SingletonBinding in registerBindings that it creates UserCenterService
 * instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.userCenter.UserCenterService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$25 extends TypeReference<UserCenterService> {}

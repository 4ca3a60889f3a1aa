/*
 * Type token telling SingletonBinding in registerBindings that it creates SignService instances.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.sign.SignService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$singleton$21 extends TypeReference<SignService> {}

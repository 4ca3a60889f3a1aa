/*
 * Generic type token for SignService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.sign.SignService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$21 extends TypeReference<SignService> {}

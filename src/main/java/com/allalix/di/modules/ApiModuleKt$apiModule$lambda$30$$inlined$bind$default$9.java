/*
 * Generic type token for ImageService, used as the binding key in registerBindings.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.TypeReference;
import com.allalix.yxrequest.imageServ.ImageService;

public final class ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$9 extends TypeReference<ImageService> {}

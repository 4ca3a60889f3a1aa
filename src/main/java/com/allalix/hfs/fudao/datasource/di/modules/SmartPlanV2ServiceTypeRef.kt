/*
 * Subclassing fixes the generic argument SmartPlanV2Service so Kodein can read it at runtime.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v2.SmartPlanV2Service
import org.kodein.di.TypeReference

class SmartPlanV2ServiceTypeRef : TypeReference<SmartPlanV2Service>()

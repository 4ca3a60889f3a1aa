/*
 * Subclasses Kodein's TypeReference so the PriceConfigService generic type survives erasure for
 * Kodein lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.PriceConfigService
import org.kodein.di.TypeReference

class PriceConfigServiceTypeRef : TypeReference<PriceConfigService>()

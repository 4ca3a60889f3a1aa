/*
 * A Kodein TypeReference subclass that keeps PriceConfigService as a lookup type token.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.PriceConfigService
import org.kodein.di.TypeReference

class PriceConfigServiceTypeReference : TypeReference<PriceConfigService>()

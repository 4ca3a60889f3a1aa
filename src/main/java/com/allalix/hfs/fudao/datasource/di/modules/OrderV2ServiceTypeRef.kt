/*
 * Subclasses Kodein's TypeReference so the OrderV2Service generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v2.OrderV2Service
import org.kodein.di.TypeReference

class OrderV2ServiceTypeRef : TypeReference<OrderV2Service>()

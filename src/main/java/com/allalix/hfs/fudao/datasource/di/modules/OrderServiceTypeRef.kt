/*
 * Subclasses Kodein's TypeReference so the OrderService generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.OrderService
import org.kodein.di.TypeReference

class OrderServiceTypeRef : TypeReference<OrderService>()

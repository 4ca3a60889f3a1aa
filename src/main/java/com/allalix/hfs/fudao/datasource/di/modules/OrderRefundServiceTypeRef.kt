/*
 * Subclasses Kodein's TypeReference so the OrderRefundService generic type survives erasure for
 * Kodein lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.OrderRefundService
import org.kodein.di.TypeReference

class OrderRefundServiceTypeRef : TypeReference<OrderRefundService>()

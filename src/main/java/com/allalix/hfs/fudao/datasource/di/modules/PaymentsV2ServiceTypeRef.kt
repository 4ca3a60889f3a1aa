/*
 * Subclasses Kodein's TypeReference so the PaymentsV2Service generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v2.PaymentsV2Service
import org.kodein.di.TypeReference

class PaymentsV2ServiceTypeRef : TypeReference<PaymentsV2Service>()

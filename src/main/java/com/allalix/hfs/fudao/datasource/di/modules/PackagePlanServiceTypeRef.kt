/*
 * Subclasses Kodein's TypeReference so the PackagePlanService generic type survives erasure for
 * Kodein lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.PackagePlanService
import org.kodein.di.TypeReference

class PackagePlanServiceTypeRef : TypeReference<PackagePlanService>()

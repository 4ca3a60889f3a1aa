/*
 * Subclasses Kodein's TypeReference so the PackagePlanV2Service generic type survives erasure for
 * Kodein lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v2.PackagePlanV2Service
import org.kodein.di.TypeReference

class PackagePlanV2ServiceTypeRef : TypeReference<PackagePlanV2Service>()

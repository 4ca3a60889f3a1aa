/*
 * A Kodein TypeReference subclass that keeps PackagePlanService as a lookup type token.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.PackagePlanService
import org.kodein.di.TypeReference

class PackagePlanServiceTypeReference : TypeReference<PackagePlanService>()

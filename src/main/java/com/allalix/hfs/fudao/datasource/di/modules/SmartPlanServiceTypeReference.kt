/*
 * A Kodein TypeReference subclass that keeps SmartPlanService as a lookup type token.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.SmartPlanService
import org.kodein.di.TypeReference

class SmartPlanServiceTypeReference : TypeReference<SmartPlanService>()

/*
 * Kodein type token for SmartPlansV2Repository from the api_v2 package, kept at runtime.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.api_v2.impl.SmartPlansV2Repository
import org.kodein.di.TypeReference

internal class SmartPlansV2RepositoryType : TypeReference<SmartPlansV2Repository>()

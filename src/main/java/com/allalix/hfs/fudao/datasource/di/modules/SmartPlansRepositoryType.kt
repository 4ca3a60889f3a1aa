/*
 * Captures SmartPlansRepository as a Kodein type token that is kept at runtime.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.SmartPlansRepository
import org.kodein.di.TypeReference

internal class SmartPlansRepositoryType : TypeReference<SmartPlansRepository>()

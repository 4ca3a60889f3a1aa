/*
 * Captures CouponsRepository as a Kodein type token that can be read at runtime.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.CouponsRepository
import org.kodein.di.TypeReference

internal class CouponsRepositoryType : TypeReference<CouponsRepository>()

/*
 * Kodein type token for KbpRepository, with its type argument kept past erasure.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.KbpRepository
import org.kodein.di.TypeReference

internal class KbpRepositoryType : TypeReference<KbpRepository>()

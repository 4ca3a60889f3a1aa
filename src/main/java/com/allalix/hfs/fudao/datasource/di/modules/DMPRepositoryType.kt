/*
 * Kodein type token for DMPRepository, read from this subclass's generic superclass.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.repositories.impl.DMPRepository
import org.kodein.di.TypeReference

internal class DMPRepositoryType : TypeReference<DMPRepository>()

/*
 * Subclasses Kodein's TypeReference so the UsersService generic type is kept for lookups.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.UsersService
import org.kodein.di.TypeReference

class UsersServiceTypeRef : TypeReference<UsersService>()

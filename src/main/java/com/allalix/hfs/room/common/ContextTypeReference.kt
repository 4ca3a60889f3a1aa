/*
 * Kodein type reference that captures the Context type for lookups.
 */
package com.allalix.hfs.room.common

import android.content.Context
import com.github.salomonbrys.kodein.TypeReference

class ContextTypeReference : TypeReference<Context>()

/*
 * Kodein TypeReference that keeps the full YxSP type for typed lookups.
 */
package com.allalix.fudaoagora.core.supervise

import com.allalix.yxsp.YxSP
import org.kodein.di.TypeReference

class YxSpTypeRef : TypeReference <YxSP>()

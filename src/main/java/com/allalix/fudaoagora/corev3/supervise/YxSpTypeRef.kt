/*
 * Subclassing Kodein's TypeReference captures YxSP as a type token for container lookups.
 */
package com.allalix.fudaoagora.corev3.supervise

import com.allalix.yxsp.YxSP

import org.kodein.di.TypeReference

class YxSpTypeRef : TypeReference<YxSP>()

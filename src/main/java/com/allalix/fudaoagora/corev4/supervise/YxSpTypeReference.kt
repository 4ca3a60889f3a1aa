/*
 * TypeReference that keeps YxSP's type so Kodein can resolve it.
 */
package com.allalix.fudaoagora.corev4.supervise

import com.allalix.yxsp.YxSP
import org.kodein.di.TypeReference

class YxSpTypeReference : TypeReference<YxSP>()

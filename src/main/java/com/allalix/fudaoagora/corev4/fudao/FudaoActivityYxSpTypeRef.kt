package com.allalix.fudaoagora.corev4.fudao

import com.allalix.yxsp.YxSP
import org.kodein.di.TypeReference

/**
 * Kodein type token for [YxSP].
 */
class FudaoActivityYxSpTypeRef : TypeReference<YxSP>() {
}

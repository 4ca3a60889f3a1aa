/*
 * ARouter service a host registers to supply the token FudaoUserApi exchanges.
 */
package com.allalix.fudao.hfs4p

import com.alibaba.android.arouter.facade.template.IProvider
import io.reactivex.Flowable

interface HfsDataProvider : IProvider {
    fun getToken(): Flowable<String>
}

/*
 * HTTP result whose code, message and payload are copied into fields inherited from YxHttpResult.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.allalix.network.YxHttpResult
import java.io.Serializable

class HfsResult<T>(
    code: Int,
    msg: String?,
    data: T?
) : YxHttpResult<T>(), Serializable {
    init {
        this.code = code
        this.msg = msg
        this.data = data
    }

    /**
     * Codes 0 and 1 both mean success; any other code, such as -1 or 2, is failure.
     */
    val success get() = this.code == 0 || this.code == 1
}

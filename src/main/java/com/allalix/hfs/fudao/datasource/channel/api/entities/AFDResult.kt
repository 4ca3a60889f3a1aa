/*
 * Wraps a JSON reply whose code and payload can arrive under several different names. It copies
 * them into the code, msg and data fields inherited from YxHttpResult.
 */
package com.allalix.hfs.fudao.datasource.channel.api.entities

import com.google.gson.annotations.SerializedName
import com.allalix.network.YxHttpResult
import java.io.Serializable

/**
 * With no code field, tempCode stays at Int.MAX_VALUE, which no real status should match. The list
 * paging values count, total and offset default to 0.
 */
class AFDResult<T> @JvmOverloads constructor(@SerializedName(alternate = ["res", "loginres", "appointmentres", "accountres", "tinfores", "teachersearchres", "sinfores", "commentres", "listsres"], value = "tempCode"
                   ) private val tempCode: Int = Int.MAX_VALUE, @SerializedName("hint") private val tempMsg: String = "", @SerializedName(alternate = ["list", "teachers", "teacher", "groups", "courses"], value = "data") private val tempData: T? = null,
                   var count: Int = 0, var total: Int = 0, var offset: Int = 0) : YxHttpResult<T>(),
        Serializable {
    /**
     * Copies the constructor's values to the inherited fields.
     */
    init {
        this.code = tempCode
        this.msg = tempMsg
        this.data = tempData
    }
}

/*
 * Serializable city record with lid, parentId, name and type; a picker view lists each entry by
 * its name alone.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.contrarywind.interfaces.IPickerViewData

import java.io.Serializable

data class Citys(
        val lid: Int = -1,
        val parentId: Int = -1,
        val name: String = "",
        val type: Int = -1
) : Serializable, IPickerViewData {
    /**
     * The picker label is just name, so a default-built entry shows an empty string.
     */
    override fun getPickerViewText(): String {
        return name
    }
}

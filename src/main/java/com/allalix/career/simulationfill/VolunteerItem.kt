package com.allalix.career.simulationfill

import com.contrarywind.interfaces.IPickerViewData

/** One volunteer slot offered by the sort/replace pickers: its name and whether an entry already holds it. */
class VolunteerItem : IPickerViewData {
    var name: String? = null

    @get:JvmName("isHasChoice")
    var hasChoice: Boolean = false

    override fun getPickerViewText(): String? = name
}

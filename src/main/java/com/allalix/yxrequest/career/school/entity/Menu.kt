/*
 * Describes a menu entry with its sub-menus, where functionType holds one of the integer codes
 * declared in the companion object.
 */
package com.allalix.yxrequest.career.school.entity

import java.io.Serializable

data class Menu(val _id: String,
                val name: String,
                val subMenu: List<SubMenu>,
                val functionType: Int) : Serializable {


    /**
     * The codes run from 1 through 7 with no gaps or duplicates.
     */
    companion object {

        const val FUNCTION_TYPE_XGK_SY = 1

        const val FUNCTION_TYPE_SYGH = 2

        const val FUNCTION_TYPE_XGK_ZCJD = 3

        const val FUNCTION_TYPE_ZYTB = 4

        const val FUNCTION_TYPE_DXJS = 5

        const val FUNCTION_TYPE_RMZY = 6

        const val FUNCTION_TYPE_XZY = 7
    }

}

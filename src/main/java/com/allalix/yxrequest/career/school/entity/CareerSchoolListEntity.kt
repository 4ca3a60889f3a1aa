/*
 * Pairs item data with menus; list defaults to empty, but menuList must be given.
 */
package com.allalix.yxrequest.career.school.entity

import java.io.Serializable

data class CareerSchoolListEntity(
    var list: List<ItemData> = listOf(),
    val menuList: List<Menu>
) : Serializable

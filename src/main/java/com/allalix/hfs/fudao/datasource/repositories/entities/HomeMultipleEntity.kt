/*
 * Serializable item pairing an Int type code with an untyped payload; the companion constants give
 * names to some of those codes.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import java.io.Serializable

data class HomeMultipleEntity(
        var type: Int,
        var typeEntity: Any? = null
) : Serializable {

    companion object {
        /**
         *学习卡
         */
        const val LOGOUT_PRESENT = 1


        /**
         * 普通包推荐
        */
        const val NORMAL_RECOMMEND_PACKAGE = 8

        const val HOME_ERROR = 19

        const val HOME_EMPTY = 20

        const val HOME_VIEW_EXCESSIVE = 21

        const val HOME_CAPSULE_LEARN = 22


        /**
         * 智能组卡推荐
         */
        const val HOME_GENE_COACH_COURSE = 23
    }

}

/*
 * Defines integer subject codes and converts between them, server codes and Chinese display names.
 * parser2TypeDef maps server values onto these codes, parseMsg turns a code into its name and
 * parseReverse turns the name back; each converter falls back to NONE or 未知 for unlisted input.
 * values lists every code, with NONE last.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/*
* 0为未知科目
* */
@Retention(AnnotationRetention.SOURCE)
annotation class SubjectTypeDef {
    companion object {

        /**
         * NONE is the fallback that parser2TypeDef and parseReverse return for anything
         * unrecognised, and parseMsg shows it as 未知.
         */
        const val NONE = 0
        const val CHINESE = 1
        const val MATHEMATICS = 2
        const val ENGLISH = 3
        /*
        * 物理
        * */
        const val PHYSICS = 4
        /*
        * 化学
        * */
        const val CHEMISTRY = 5
        /*
        *  生物
        * */
        const val BIOLOGY = 6
        /*
        * 政治
        * */
        const val POLITICS = 7
        /*
        * 历史
        * */
        const val HISTORY = 8

        /*
        *   地理
        * */
        const val GEOGRAPHY = 9
        /*
        * 奥数
        * */
        const val MATHEMATICAL_OLYMPIAD = 10

        /**
         * 科学
         */
        const val SCIENCE = 11

        /**
         * 软测课
         */
        const val SOFTWARE_CHECK_LESSON = 12


        /*
        *   将 后端科目定义转换成前端科目定义
        *
        * */
        fun parser2TypeDef(s: Int): Int {
            // The two numbering schemes agree, so each case maps a number to the same value; 7
            // gives POLITICS, while 0, 13 or -1 give NONE.
            return when (s) {
                1 -> SubjectTypeDef.CHINESE
                2 -> SubjectTypeDef.MATHEMATICS
                3 -> SubjectTypeDef.ENGLISH
                4 -> SubjectTypeDef.PHYSICS
                5 -> SubjectTypeDef.CHEMISTRY
                6 -> SubjectTypeDef.BIOLOGY
                7 -> SubjectTypeDef.POLITICS
                8 -> SubjectTypeDef.HISTORY
                9 -> SubjectTypeDef.GEOGRAPHY
                10 -> SubjectTypeDef.MATHEMATICAL_OLYMPIAD
                11 -> SubjectTypeDef.SCIENCE
                12 -> SubjectTypeDef.SOFTWARE_CHECK_LESSON
                else -> SubjectTypeDef.NONE
            }
        }

        /*
        * 将科目类型转换成科目对应的字符串
        *
        * */

        fun parseMsg(a: Int): String {
            // Any code outside 1–12, NONE included, gives 未知; for example 4 gives 物理.
            return when (a) {
                SubjectTypeDef.CHINESE -> "语文"
                SubjectTypeDef.MATHEMATICS -> "数学"
                SubjectTypeDef.ENGLISH -> "英语"
                SubjectTypeDef.PHYSICS -> "物理"
                SubjectTypeDef.CHEMISTRY -> "化学"
                SubjectTypeDef.BIOLOGY -> "生物"
                SubjectTypeDef.POLITICS -> "政治"
                SubjectTypeDef.HISTORY -> "历史"
                SubjectTypeDef.GEOGRAPHY -> "地理"
                SubjectTypeDef.MATHEMATICAL_OLYMPIAD -> "奥数"
                SubjectTypeDef.SCIENCE -> "科学"
                SubjectTypeDef.SOFTWARE_CHECK_LESSON -> "软测课"
                else -> "未知"
            }
        }


        /**
         * Inverse of parseMsg for the twelve known names, so parseReverse(parseMsg(x)) returns x
         * for codes 1–12. Matching is exact string equality, so 未知, an empty string or a name with
         * extra spaces all yield NONE.
         */
        fun parseReverse(s: String): Int {
            return when (s) {
                "语文" -> SubjectTypeDef.CHINESE
                "数学" -> SubjectTypeDef.MATHEMATICS
                "英语" -> SubjectTypeDef.ENGLISH
                "物理" -> SubjectTypeDef.PHYSICS
                "化学" -> SubjectTypeDef.CHEMISTRY
                "生物" -> SubjectTypeDef.BIOLOGY
                "政治" -> SubjectTypeDef.POLITICS
                "历史" -> SubjectTypeDef.HISTORY
                "地理" -> SubjectTypeDef.GEOGRAPHY
                "奥数" -> SubjectTypeDef.MATHEMATICAL_OLYMPIAD
                "科学" -> SubjectTypeDef.SCIENCE
                "软测课" -> SubjectTypeDef.SOFTWARE_CHECK_LESSON
                else -> SubjectTypeDef.NONE
            }
        }

        /**
         * Builds a new array on each call, so a caller may change it without affecting others; it
         * holds the twelve subjects in code order followed by NONE, 13 entries in all.
         */
        fun values(): IntArray {
            return intArrayOf(SubjectTypeDef.CHINESE,
                    SubjectTypeDef.MATHEMATICS,
                    SubjectTypeDef.ENGLISH,
                    SubjectTypeDef.PHYSICS,
                    SubjectTypeDef.CHEMISTRY,
                    SubjectTypeDef.BIOLOGY,
                    SubjectTypeDef.POLITICS,
                    SubjectTypeDef.HISTORY,
                    SubjectTypeDef.GEOGRAPHY,
                    SubjectTypeDef.MATHEMATICAL_OLYMPIAD,
                    SubjectTypeDef.SCIENCE,
                    SubjectTypeDef.SOFTWARE_CHECK_LESSON,
                    SubjectTypeDef.NONE)
        }
    }
}

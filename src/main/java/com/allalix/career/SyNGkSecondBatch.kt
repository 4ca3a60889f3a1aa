/*
 * Chooses the elective subject list for the gaokao chooser from the stored user role string. The
 * province checks look for region names as substrings of that string and sort it into a 3+3 group,
 * a 3+1+2 group, or neither. getGkChooseSubjectsList reads a bundled JSON asset that maps a scheme
 * key to its subject list. It returns the list for the matching scheme, or an empty list when
 * neither group matches.
 */
package com.allalix.career

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.allalix.hfs.HfsCommonPref
import com.allalix.networkmodule.utils.JsonUtils
import com.allalix.utils.ByteUtil
import java.io.Serializable
import java.lang.reflect.Type

class SyNGkSecondBatch {
    companion object {
        data class Subjects(
            var en: String = "",
            var zh: String = "",
            var name: String = ""
        ) : Serializable

        const val MODE_ONE: String ="1"
        const val MODE_TWO: String ="2"


        /**
         * 山东等是3+3  福建 广东等是3+1+2
         */
        fun getGkChooseSubjectsList(context: Context): ArrayList<Subjects>{
            // When neither group matches, the asset is never read and a new empty list is
            // returned.
            return if (isNewGaokaoProvince()){
                val sjson = "newGaoKaoSubject.json"
                val json = ByteUtil.readAssetText(context, sjson)
                val subject : Type = object : TypeToken<LinkedHashMap<String, ArrayList<Subjects>>>() {}.type
                val list = JsonUtils.fromJson<LinkedHashMap<String, ArrayList<Subjects>>>(json,subject)
                // The 3+1+2 check runs first, so a role string that matches both groups gets the
                // 3+1+2 list.
                if (isThreeOneTwoProvince()){
                    // The asset must contain this key, because the non-null cast throws when the
                    // lookup returns null.
                    list["3+1+2"] as ArrayList<Subjects>
                }else{
                    list["3+3"] as ArrayList<Subjects>
                }

            }else{
                return ArrayList()
            }

        }

        fun isThreeThreeProvince():Boolean{
            val region = HfsCommonPref.getUserRole()
            // This is a substring test, so the name can appear anywhere in the role string and
            // still match.
            return region.contains("山东") || region.contains("北京") || region.contains("天津") || region.contains("海南")
        }
        fun isThreeOneTwoProvince():Boolean{//3+1+2
            val region = HfsCommonPref.getUserRole()
            return region.contains("福建") || region.contains("湖北") || region.contains("江苏") || region.contains("广东") || region.contains("湖南") || region.contains("河北") || region.contains("辽宁") || region.contains("重庆")
        }
        fun isNewGaokaoProvince():Boolean{
            return isThreeOneTwoProvince() || isThreeThreeProvince()
        }

    }
}

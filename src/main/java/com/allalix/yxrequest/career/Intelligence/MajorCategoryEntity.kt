/*
 * Gson model that maps each firstClass key to its list of Category entries.
 */
package com.allalix.yxrequest.career.Intelligence

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * LinkedHashMap keeps the keys in the order Gson reads them.
 */
data class MajorCategoryEntity(@SerializedName("firstClass") var firstClass: LinkedHashMap<String, ArrayList<Category>> = LinkedHashMap()):Serializable

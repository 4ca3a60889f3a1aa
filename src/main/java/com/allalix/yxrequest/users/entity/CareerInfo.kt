/*
 * Immutable, Serializable record of one account's role, province, year and binding details; every
 * property is non-null, so all must be supplied at construction.
 */
package com.allalix.yxrequest.users.entity

import java.io.Serializable

data class CareerInfo(val account_type: Int,
                      val avatar: String,
                      val hfs_id: String,
                      val isBoundHfs: Boolean,
                      val phone: String,
                      val powers: List<Any>,
                      val province: String,
                      val province_id: Int,
                      val role: Int,
                      val role_expire: String,
                      val role_name: String,
                      val userId: String,
                      val year: Int) : Serializable

/*
 * Declares the package plan calls, each a Flowable of HfsResult: the whole plan list, which takes
 * no arguments, and one plan's detail.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanResult
import io.reactivex.Flowable

/** The PackagePlanDataSource calls, as PackagePlanRepository serves them. */
interface PackagePlanDataSource {
    fun getPackagePlanList(): Flowable<HfsResult<PackagePlanResult>>
    /**
     * The detail needs both the plan id and the package id.
     */
    fun getPackagePlanDetail(planId: String, packageId: String): Flowable<HfsResult<PackagePlanDetail>>
}

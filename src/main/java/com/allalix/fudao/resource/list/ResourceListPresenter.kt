/*
 * Turns a resource tab into a fixed set of query filters and gives the view paged results, search
 * results and actions on single items. The init block derives the resource-or-courseware split,
 * the resource type and the favorite filter from tabType. queryPagination then uses these to
 * choose between queryResources and queryCoursewares. Delete and courseware-info requests show
 * progress, report errors through toasts and dismiss progress when the call ends, then refresh the
 * view or hand it the result. Search and subject changes replace the pagination through
 * renderPagination and then call reloadPage.
 */
package com.allalix.fudao.resource.list

import com.alibaba.android.arouter.launcher.ARouter
import com.github.salomonbrys.kodein.instance
import com.allalix.base.Pagination
import com.allalix.fudao.api.fudao.FudaoApi
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResourceType
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.repositories.ResourceDataSource
import com.allalix.hfs.fudao.datasource.repositories.entities.ResourceWrapperEntity
import com.allalix.hfs.fudao.extensions.errorMessage
import io.reactivex.disposables.CompositeDisposable

class ResourceListPresenter(override val tabType: ResourceTabType,
                            override val view: ResourceListContract.View,
                            private val resourceDataSource: ResourceDataSource = kodein.instance())
    : ResourceListContract.Presenter {
    override val disposables = CompositeDisposable()
    /**
     * Nullable: when no FudaoApi service is routed, the personal courseware query receives a null
     * id.
     */
    private val fudaoApi: FudaoApi? = ARouter.getInstance().navigation(FudaoApi::class.java)
    override var isLoading = false

    private val isResourceTab: Boolean
    private val resourceType: HfsResourceType?
    private val favoriteFilter: Boolean?

    init {
        // Every branch assigns all three vals, because Kotlin requires each one to be set exactly
        // once. COURSEWARE and PERSONALCOURSEWARE get identical values and are told apart later by
        // tabType in queryPagination.
        when (tabType) {
            ResourceTabType.ALL -> {
                isResourceTab = true
                resourceType = null
                favoriteFilter = null
            }
            ResourceTabType.DOCUMENT -> {
                isResourceTab = true
                resourceType = HfsResourceType.DOCUMENT
                favoriteFilter = null
            }
            ResourceTabType.IMAGE -> {
                isResourceTab = true
                resourceType = HfsResourceType.PICTURE
                favoriteFilter = null
            }
            ResourceTabType.FAVORITE -> {
                isResourceTab = true
                resourceType = null
                favoriteFilter = true
            }
            ResourceTabType.COURSEWARE -> {
                isResourceTab = false
                resourceType = null
                favoriteFilter = null
            }
            ResourceTabType.PERSONALCOURSEWARE -> {
                isResourceTab = false
                resourceType = null
                favoriteFilter = null
            }
        }
    }

    /**
     * This must stay below the init block. Property initializers run in declaration order, so
     * moving it up would call queryPagination before isResourceTab, resourceType and
     * favoriteFilter are assigned. Null means no search text.
     */
    override var pagination: Pagination<ResourceWrapperEntity> = queryPagination(null)

    override fun deleteResource(id: String) {
        view.showProgress()
        // A successful delete refreshes the whole view rather than removing one row, while error
        // and fail results only show a toast.
        resourceDataSource.deleteResource(id)
                .subscribeFlowableResult(onError = {
                    view.toast(it.errorMessage())
                }, onFinally = {
                    view.dismissProgress()
                }, onFail = {
                    view.toast(it.msg)
                }, onNext = {
                    view.refresh()
                })
    }

    override fun getCoursewareInfo(id: String, position: Int) {
        view.showProgress()
        resourceDataSource.getCoursewareInfo(id)
                .subscribeFlowableResult(onError = {
                    view.toast(it.errorMessage())
                }, onFinally = {
                    view.dismissProgress()
                }, onFail = {
                    view.toast(it.msg)
                }, onNext = {
                    view.showCoursewareInfo(it, position)
                })
    }

    override fun selectTab(searchContent: String) {
        // searchResources takes only the text, so unlike selectSubject it does not apply the tab's
        // type and favorite filters.
        renderPagination(searchDataSource(searchContent))
        reloadPage()
    }

    private fun searchDataSource(s: String): Pagination<ResourceWrapperEntity> {
        return resourceDataSource.searchResources(s)
    }

    /**
     * Example: FAVORITE gives queryResources(null, s, true), and PERSONALCOURSEWARE gives
     * queryCoursewares(null, personal courseware id, s).
     */
    private fun queryPagination(s: String?) = if (isResourceTab) {
        resourceDataSource.queryResources(resourceType, s, favoriteFilter)
    } else if (tabType == ResourceTabType.PERSONALCOURSEWARE) {
        resourceDataSource.queryCoursewares(null, fudaoApi?.getPersonalCoursewareId(), s)
    } else {
        resourceDataSource.queryCoursewares(null, null, s)
    }


    override fun selectSubject(searchContent: String) {
        renderPagination(queryPagination(searchContent))
        reloadPage()
    }


}

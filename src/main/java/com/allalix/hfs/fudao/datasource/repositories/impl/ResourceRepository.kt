/*
 * Wraps calls to ResourcesService and CoursewaresService so they match the ResourceDataSource
 * contract. Status-changing calls pass the response through filterMap(false), and null data is
 * replaced with a plain Any. List calls pass through filterLoadMore and then filterMapWithDefault,
 * and each entry becomes a MyResourceItem. The two courseware methods number every page of a
 * courseware across its links and sub-links, and they attach each analysis page to its question
 * stem. The three Pagination factories build a fetchPage for each query, and that function maps
 * raw entries into ResourceWrapperEntity.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.channel.api_v1.CoursewaresService
import com.allalix.hfs.fudao.datasource.channel.api_v1.ResourcesService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CoursewareInfoV3
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.MyResourceItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Content
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Link
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SerializableIntRange
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.AddResourceParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.CourseTopParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.FavoriteParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ResourceTopParam
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.toOldCoursewareBean
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.toOldResourceBean
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.toResourceSearchItem
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.filterMapWithDefault
import com.allalix.hfs.fudao.datasource.repositories.ResourceDataSource
import com.allalix.hfs.fudao.datasource.repositories.entities.ResourceWrapperEntity

import io.reactivex.Flowable

/**
 * Holds no state apart from the two injected services, so each call goes straight to the network
 * layer and nothing is cached here.
 */
class ResourceRepository(
        private val resourcesService: ResourcesService,
        private val coursewaresService: CoursewaresService
) : ResourceDataSource {



    override fun updateResourceVisibility(id: String, favorite: Boolean): Flowable<HfsResult<Any>> {

        // Sets data to a bare Any when the server sends none, so subscribers of this
        // Flowable<HfsResult<Any>> always find data set after the block runs.
        return resourcesService.
                updateFavoriteStatus(id, FavoriteParam(favorite)).filterMap(false) {
            it.data = it.data ?: Any()
        }
    }

    override fun listMyResources(folderId: Int?, keyword: String?, flag: Boolean?, page: Int, pageSize: Int): Flowable<HfsResult<List<MyResourceItem>?>> {

        return resourcesService.getResourceList(folderId, keyword, flag, page, pageSize).filterLoadMore()
                .filterMapWithDefault(emptyList(), false) {
            // Dereferences data with !!, so this block depends on data being present when it runs.
            // A missing type becomes 2, and the knowledge-point count is the size of knInfos.
            it.data!!.map { MyResourceItem(it.id, it.type ?: 2, it.title, it.createTime, it.knInfos.size, it.url, it.isTop, it.isFavorite) }
        }
    }

    override fun archiveResource(id: String): Flowable<HfsResult<Any>> {
        // Archiving goes to the courseware endpoint deleteCourseware, not to resourcesService.
        return coursewaresService.deleteCourseware(id).filterMap(false) {
            it.data = it.data ?: Any()
        }
    }

    override fun setCoursewareLocked(id: String, favorite: Boolean): Flowable<HfsResult<Any>> {
        // The favorite flag is sent to the courseware updateFavorite endpoint, wrapped in a
        // FavoriteParam.
        return coursewaresService.updateFavorite(id, FavoriteParam(favorite)).filterMap(false) {
            it.data = it.data ?: Any()
        }
    }

    override fun shareResource(id: String, top: Boolean, flag: Boolean?): Flowable<HfsResult<Any>> {
        // top and the optional flag go to the resource topping endpoint as a ResourceTopParam.
        return resourcesService.updateToppingStatus(id, ResourceTopParam(top, flag)).filterMap(false) {
            it.data = it.data ?: Any()
        }
    }

    override fun shareResourceWithOptions(id: String, top: Boolean, flag: Boolean?, flag2: Boolean?): Flowable<HfsResult<Any>> {
        // This is the courseware counterpart of shareResource, and it carries a second optional
        // flag in CourseTopParam.
        return coursewaresService.updateTopping(id, CourseTopParam(top, flag, flag2)).filterMap(false) {
            it.data = it.data ?: Any()
        }
    }

    override fun renameResource(url: String, title: String): Flowable<HfsResult<Any>> {
        // Sends the url and the title as an AddResourceParam to addResource.
        return resourcesService.addResource(AddResourceParam(url, title)).filterMap(false) {
            it.data = it.data ?: Any()
        }
    }

    override fun removeResource(id: String): Flowable<HfsResult<Any>> {
        return resourcesService.deleteResource(id).filterMap(false) {
            it.data = it.data ?: Any()
        }
    }

    override fun getCoursewareInfo(id: String): Flowable<HfsResult<CoursewareInfoV3>> {
        // Numbers each non-analysis page in one running sequence across all links, and each page
        // also gets a 1-based display name within its own link. Take link A with pages [stem X,
        // analysis X, stem Y], then link B with sub-links b1 (two pages) and b2 (no pages). Stem X
        // gets index 0 and "A1", and it takes the image of analysis X. Stem Y gets index 1 and
        // "A2", and A.range is 0..1. b1's pages get 2 and 3 ("b11" and "b12"), b1.range is 2..3,
        // b2.range is 4..4, B.range is 2..3 and the overall range is 0..3.
        return coursewaresService.getMyCoursewareImageInfo(id).filterMap {
            val contents = arrayListOf<Content>()
            it.data?.let {
                var starId = 0
                var secondIndex = 1
                var index = 0

                // Contents are numbered across all links; analysis pages are not numbered but attached to their question stem
                it.links.forEach { link ->
                    var contentsIndex = starId
                    // A link with no sub-links numbers its own contents. When a link has
                    // sub-links, only the sub-links' contents are numbered and the parent's own
                    // contents are ignored.
                    if (link.subLinks.isEmpty()) {
                        link.contents.forEachIndexed { indexInner, content ->
                            if (content.module != "question-analyses") {
                                if (content.module == "question-stem") {
                                    val stemId = content.id
                                    // The analysis is matched by the same id and looked up only
                                    // inside the same link, wherever it sits in the list. Only the
                                    // first match is used, and its index is set to -1 to mark it.
                                    val analyse = link.contents.filter { it.id == stemId && "question-analyses" == it.module }.firstOrNull()
                                    analyse?.let {
                                        content.analyse = it.image
                                        content.analyseId = it.uId
                                        it.index = -1
                                    }
                                }
                                content.index = contentsIndex
                                content.courseWareId = it.id
                                content.name = link.name
                                // starId is the first index of this link, so the suffix restarts
                                // at 1 for each link.
                                content.showName = "${link.name}${content.index - starId + 1}"
                                contentsIndex++
                                contents.add(content)
                            }
                        }
                        // secondIndex starts at 1 and is given only to leaf links and to
                        // sub-links. A parent link with sub-links gets none, and the number 0
                        // stays free for the combined link added later.
                        link.secondIndex = secondIndex
                        secondIndex++
                    } else {
                        link.subLinks.forEach { subLikn ->
                            subLikn.secondIndex = secondIndex
                            // secondIndex keeps counting across all sub-links and leaf links in
                            // order.
                            secondIndex++
                            var subContentsIndex = contentsIndex
                            subLikn.contents.forEachIndexed { indexInner, content ->
                                if (content.module != "question-analyses") {
                                    if (content.module == "question-stem") {
                                        val stemId = content.id
                                        val analyse = subLikn.contents.filter { it.id == stemId && "question-analyses" == it.module }.firstOrNull()
                                        analyse?.let {
                                            content.analyse = it.image
                                            content.analyseId = it.uId
                                            it.index = -1
                                        }
                                    }
                                    content.index = subContentsIndex
                                    content.courseWareId = it.id
                                    // The suffix is taken relative to the sub-link's first index,
                                    // so it restarts at 1 for each sub-link.
                                    content.showName = "${subLikn.name}${content.index - contentsIndex + 1}"
                                    content.name = subLikn.name
                                    subContentsIndex++
                                    contents.add(content)
                                }
                            }
                            // When a sub-link has no numbered pages, the range collapses to the
                            // single point contentsIndex..contentsIndex instead of ending one
                            // below its start.
                            subLikn.range = SerializableIntRange(contentsIndex, if (subContentsIndex == contentsIndex) contentsIndex else subContentsIndex - 1)
                            // index counts only sub-links, across all parent links, beginning at
                            // 0.
                            subLikn.index = index
                            index++
                            contentsIndex = subContentsIndex
                        }
                    }
                    // An empty link also gets a one-point range at starId. Afterwards starId moves
                    // to the next free index for the following link.
                    link.range = SerializableIntRange(starId, if (contentsIndex == starId) starId else contentsIndex - 1)
                    starId = contentsIndex
                }
                // The overall range covers all numbered pages. With no numbered pages it is 0..-1.
                it.range = SerializableIntRange(0, starId - 1)
                // Extra leading link that holds every numbered content
                val linkAll = Link(name = "全部", contents = contents)
                linkAll.secondIndex = 0
                linkAll.range = SerializableIntRange(0, starId - 1)
                (it.links as ArrayList<Link>).add(0, linkAll)
            }

        }
    }

    override fun listResourcesByIds(ids: List<Int>?, keyword: String?, flag: Boolean?, page: Int, pageSize: Int): Flowable<HfsResult<List<MyResourceItem>?>> {

        // This matches listMyResources, except that the id list is sent to getResourceListByTypes
        // instead of a folder.
        return resourcesService.getResourceListByTypes(ids, keyword, flag, page, pageSize).filterLoadMore()
                .filterMapWithDefault(emptyList(), false) {
            it.data!!.map { MyResourceItem(it.id, it.type ?: 2, it.title, it.createTime, it.knInfos.size, it.url, it.isTop, it.isFavorite) }
        }
    }

    override fun listFilteredResources(keyword: String?, subject: String?, filter: String?, grade: String?, page: Int, pageSize: Int): Flowable<HfsResult<List<MyResourceItem>?>> {
        return coursewaresService.getMyCoursewareList(keyword, subject, page, pageSize, filter, grade).filterLoadMore()
                .filterMapWithDefault(emptyList(), false) {
            // Courseware entries always get type 3 and an empty url, and the number of their
            // points is used as the count.
            it.data!!.coursewares.map { MyResourceItem(it.id, 3, it.name, it.time, it.points.size, "", it.isTop, it.isFavorite) }
        }
    }

    override fun listResourcesByRange(searchContent: String, page: Int, pageSize: Int): Flowable<HfsResult<List<MyResourceItem>?>> {
        return resourcesService.searchResources(searchContent, page, pageSize).filterLoadMore()
                .filterMapWithDefault(emptyList(), false) {
            // This is fully null-safe, unlike the other list mappers: missing data or missing
            // resources give an empty list.
            it.data?.resources?.map { it.toResourceSearchItem() } ?: emptyList()
        }
    }

    override fun getCoursewareDetail(id: String): Flowable<HfsResult<CoursewareInfoV3>> {
        // Uses the same numbering, ranges and analysis attachment as getCoursewareInfo. However,
        // it collects no flat content list and adds no combined link, so links keep the shape the
        // server sent.
        return coursewaresService.getMyCoursewareImageInfo(id).filterMap {
            it.data?.let {
                var starId = 0
                var secondIndex = 1
                var index = 0

                // Contents are numbered across all links; analysis pages are not numbered but attached to their question stem
                it.links.forEach { link ->
                    var contentsIndex = starId
                    if (link.subLinks.isEmpty()) {
                        link.contents.forEachIndexed { indexInner, content ->
                            if (content.module != "question-analyses") {
                                if (content.module == "question-stem") {
                                    val stemId = content.id
                                    val analyse = link.contents.filter { it.id == stemId && "question-analyses" == it.module }.firstOrNull()
                                    analyse?.let {
                                        content.analyse = it.image
                                        content.analyseId = it.uId
                                        it.index = -1
                                    }
                                }
                                content.index = contentsIndex
                                content.courseWareId = it.id
                                content.name = link.name
                                content.showName = "${link.name}${content.index - starId + 1}"
                                contentsIndex++
                            }
                        }
                        link.secondIndex = secondIndex
                        secondIndex++
                    } else {
                        link.subLinks.forEach { subLikn ->
                            subLikn.secondIndex = secondIndex
                            secondIndex++
                            var subContentsIndex = contentsIndex
                            subLikn.contents.forEachIndexed { indexInner, content ->
                                if (content.module != "question-analyses") {
                                    if (content.module == "question-stem") {
                                        val stemId = content.id
                                        val analyse = subLikn.contents.filter { it.id == stemId && "question-analyses" == it.module }.firstOrNull()
                                        analyse?.let {
                                            content.analyse = it.image
                                            content.analyseId = it.uId
                                            it.index = -1
                                        }
                                    }
                                    content.index = subContentsIndex
                                    content.courseWareId = it.id
                                    content.showName = "${subLikn.name}${content.index - contentsIndex + 1}"
                                    content.name = subLikn.name
                                    subContentsIndex++
                                }
                            }
                            subLikn.range = SerializableIntRange(contentsIndex, if (subContentsIndex == contentsIndex) contentsIndex else subContentsIndex - 1)
                            subLikn.index = index
                            index++
                            contentsIndex = subContentsIndex
                        }
                    }
                    link.range = SerializableIntRange(starId, if (contentsIndex == starId) starId else contentsIndex - 1)
                    starId = contentsIndex
                }
                it.range = SerializableIntRange(0, starId - 1)
            }
        }
    }

    /**
     * There is nothing to clear, because this repository keeps no cache.
     */
    override fun clearResourceCache() = Unit

    override fun getResourceWrappers(keyword: String?): Pagination<ResourceWrapperEntity> {
        // Each call builds a new Pagination with the argument 20, and that object calls fetchPage
        // with the page and page size it chooses.
        return object : Pagination<ResourceWrapperEntity>(20) {
            override fun fetchPage(page: Int, pageSize: Int): Flowable<List<ResourceWrapperEntity>> {
                return resourcesService.searchResources(keyword, page, pageSize).filterLoadMore().map {
                    it.data?.resources?.map {
                        // searchType 1 fills the resource side of the wrapper. Every other value
                        // fills the courseware side, so exactly one side is non-null.
                        if (it.searchType == 1) {
                            ResourceWrapperEntity(it.toOldResourceBean(), null)
                        } else {
                            ResourceWrapperEntity(null, it.toOldCoursewareBean())
                        }
                    } ?: listOf()
                }
            }
        }
    }

    override fun searchResources(folderId: Int?, keyword: String?, isTop: Boolean?): Pagination<ResourceWrapperEntity> {
        return object : Pagination<ResourceWrapperEntity>(20) {
            override fun fetchPage(page: Int, pageSize: Int): Flowable<List<ResourceWrapperEntity>> {
                return resourcesService.getResourceList(folderId, keyword, isTop, page, pageSize).filterLoadMore().map {
                    // Plain list entries always fill the resource side of the wrapper. Missing
                    // data gives an empty page.
                    it.data?.map { ResourceWrapperEntity(it, null) } ?: listOf()
                }
            }
        }
    }

    override fun searchResourceWrappers(keyword: String?, subject: String?, grade: String?): Pagination<ResourceWrapperEntity> {
        return object : Pagination<ResourceWrapperEntity>(20) {
            override fun fetchPage(page: Int, pageSize: Int): Flowable<List<ResourceWrapperEntity>> {
                // The filter argument is always null here. Only keyword, subject and grade narrow
                // the list, and each courseware fills the courseware side of the wrapper.
                return coursewaresService.getMyCoursewareList(keyword, subject, page, pageSize, null, grade).filterLoadMore().map {
                    it.data?.coursewares?.map {
                        ResourceWrapperEntity(null, it)
                    } ?: listOf()
                }
            }
        }
    }
}

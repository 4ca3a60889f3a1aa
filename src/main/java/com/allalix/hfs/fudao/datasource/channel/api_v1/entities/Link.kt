/*
 * A serializable link node keeps its content either directly in contents or split across subLinks.
 * Both methods check subLinks first and drop any content whose module is question-analyses.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class Link(
        val id: String = "",
        val name: String = "",
        val type: String = "",
        val specificId: String = "",
        val specificName: String = "",
        val contents: List<Content> = emptyList(),
        val subLinks: List<SubLink> = emptyList()
) : Serializable {

    /**
     * These are declared outside the constructor, so range and secondIndex are left out of equals,
     * hashCode and copy. Both start at -1.
     */
    var range: SerializableIntRange = SerializableIntRange(-1, -1)
    var secondIndex = -1

    /**
     * With no subLinks, position is ignored and every non-analysis content is returned. Otherwise
     * it returns the non-analysis contents of the first subLink that holds an item whose index
     * equals position.
     */
    fun getShowContentByPosition(position: Int): List<Content> {
        val list = ArrayList<Content>()
        var hasContent = false

        if (subLinks.isEmpty()) {
            for (c in contents) {
                if (c.index == position) {
                    hasContent = true
                    break
                }
            }
            if(hasContent) {
                for (c in contents) {
                    if ("question-analyses" == c.module) continue
                    list.add(c)
                }
            } else {
                for (c in contents) {
                    if ("question-analyses" == c.module) continue
                    list.add(c)
                }
            }
        } else {
            for (subLink in subLinks) {
                for (c in subLink.contents) {
                    if (c.index == position) {
                        hasContent = true
                        break
                    }
                }
                if(hasContent) {
                    for (c in subLink.contents) {
                        if ("question-analyses" == c.module) continue
                        list.add(c)
                    }
                    break
                }
            }
            // When no subLink matched, the result holds at most the first content of subLinks[0].
            // It is empty if that item is question-analyses or the list has no items.
            if(!hasContent) {
                for (c in subLinks[0].contents) {
                    if ("question-analyses" == subLinks[0].contents[0].module) break
                    list.add(c)
                    break
                }
            }
        }
        return list
    }

    /**
     * Flattens contents, or every subLink's contents in order, skipping analysis modules.
     */
    fun getContentList(): List<Content> {
        val list = ArrayList<Content>()

        if (subLinks.isEmpty()) {
            for (c in contents) {
                if ("question-analyses" == c.module) continue
                list.add(c)
            }
        } else {
            for (subLink in subLinks) {
                for (c in subLink.contents) {
                    if ("question-analyses" == c.module) continue
                    list.add(c)
                }
            }
        }
        return list
    }
}

/*
 * Presents a class courseware as a run of pages and draws each page through a shared
 * CoursewareDrawUtils. The page index maps onto target summaries first, then knowledge cards, then
 * question or exam-method pages, then closing summaries. preview opens the resource preview and,
 * once a courseware is picked, resumes drawing at its saved page and notifies the courseware
 * listener. playNext draws the page at currIndex, or reports completion once it reaches total.
 * Every write to currIndex is mirrored into the wrapped ClassCoursewareInfo.
 */
package com.allalix.fudaoagora.core.fudao.courseware.data

import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.fudaoagora.core.fudao.courseware.utils.CoursewareDrawUtils
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassCoursewareInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ExamMethodKnowledge
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetailType
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceFromType

class KnowledgeCourseware(val classCoursewareInfo: ClassCoursewareInfo, private val drawUtils: CoursewareDrawUtils, override val order: Int) : Courseware {
    companion object {
        /**
         * Resolved once through ARouter for the whole class; its type is nullable, so each use
         * goes through a safe call.
         */
        private var resourceApi: ResourceApi? = ARouter.getInstance().navigation(ResourceApi::class.java)

        /**
         * Loads the question into the question view and hides it, then shows or hides it according
         * to the boolean the preview callback reports.
         */
        fun preview(drawUtils: CoursewareDrawUtils, questionDetail: QuestionDetail) {
            drawUtils.getQuestionView().setQuestion(questionDetail)
            drawUtils.getQuestionView().hide()
            resourceApi?.previewQuestion(questionDetail, drawUtils.getContext()) {
                if (it) {
                    drawUtils.getQuestionView().show()
                }else {
                    drawUtils.getQuestionView().hide()
                }
            }
        }
    }

    private var api = ARouter.getInstance().navigation(ResourceApi::class.java)

    override fun getDrawUtils(): CoursewareDrawUtils {
        return drawUtils
    }

    override val fromType: ResourceFromType = ResourceFromType.COURSEWARES

    override val id: String = classCoursewareInfo.id

    override val name: String = classCoursewareInfo.name

    override val total: Int = classCoursewareInfo.total

    /**
     * Starts from the saved index in the info, and the setter writes each change back into
     * classCoursewareInfo so both stay equal.
     */
    override var currIndex: Int = classCoursewareInfo.currIndex

        set(value) {
            field = value
            classCoursewareInfo.currIndex = value
        }


    override fun playNext() {
        // Draws the page at currIndex without advancing it, so the caller must move currIndex. At
        // or past total, the listener is told the courseware has finished instead.
        if (currIndex >= total) { // 最后一页
            this.drawUtils.getCoursewareListener().onCoursewareFinished()
            return
        }
        drawPage(this, drawUtils, currIndex)
    }

    override fun preview() {
        // The selection callback is registered before the preview is opened. It adopts the picked
        // currIndex, redraws from there and reports the preview.
        api?.setOnCoursewareSelected {
            currIndex = it.currIndex
            // 从上次位置开始绘制
            drawPage(this, drawUtils, currIndex)
            this.drawUtils.getCoursewareListener().onCoursewarePreviewed(this)
        }
        api?.previewCourseware(classCoursewareInfo, drawUtils.getContext())
    }

    /**
     * Example with 2 targets, 3 cards, 1 summary and total 10: pages 0–1 draw target[page], pages
     * 2–4 draw cards[page-2], pages 5–8 look up the question whose index equals the page, and page
     * 9 draws summary[9-9].
     */
    private fun drawPage(courseware: Courseware, drawUtils: CoursewareDrawUtils, page: Int) {
        if (page < classCoursewareInfo.target.size) {
            drawUtils.drawTargetSummary(courseware, classCoursewareInfo.target[page])
        } else if (page < classCoursewareInfo.target.size + classCoursewareInfo.cards.size){
            drawUtils.drawKnowledgeCard(courseware, classCoursewareInfo.cards[page - classCoursewareInfo.target.size])
        } else if (page < total - classCoursewareInfo.summary.size) {
            // If no solution holds a question with this index, nothing is drawn for the page.
            val questionDetail: QuestionDetail? = findQuestion(page)
            questionDetail?.let {
                // Questions typed KNOWLEDGE are drawn as an exam-method knowledge panel built from
                // their own fields, and all other types are drawn as questions.
                if (it.isPractice() == QuestionDetailType.KNOWLEDGE) {
                    drawUtils.drawExamMethodKnowledge(courseware, it.category, ExamMethodKnowledge(examMethodKnowledgeName = it.examMethodKnowledgeName, examMethodKnowledgeContent = it.examMethodKnowledgeContent, examMethodKnowledgeImage = it.examMethodKnowledgeImage))
                } else {
                    drawUtils.drawQuestion(courseware, it)
                }
            }
        }else {
            drawUtils.drawTargetSummary(courseware, classCoursewareInfo.summary[page - (total - classCoursewareInfo.summary.size)])
        }
    }

    /**
     * Scans every question of every solution in order and returns the first whose index matches.
     * It returns null for a negative page or when nothing matches.
     */
    private fun findQuestion(page: Int): QuestionDetail? {
        if (page < 0) {
            return null
        }
        for (solution in classCoursewareInfo.solutions) {
            for (question in solution.questions) {
                if (question.index == page) {
                    return question
                }
            }
        }
        return null
    }

}

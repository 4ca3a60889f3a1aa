package com.allalix.exam

import com.allalix.exam.line.AnswerEntityUtil
import com.allalix.yxrequest.online.entity.QuestionsAndOriginal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules the online test's submit rests on: the photos of an optional-question group go
 * up under the blocks they answer, answers not yet tied to a block take the group's leftover
 * blocks in ascending order, and photos still placeholders or not uploaded are left out.
 */
@RunWith(RobolectricTestRunner::class)
class OnlineAnswerRulesTest {

    private fun photo(key: String, uploadStatus: Int = 0, add: Boolean = false) = QuestionsAndOriginal.AnswerImage().apply {
        this.key = key
        this.uploadStatus = uploadStatus
        isAdd = add
        identif = QuestionsAndOriginal.QuestionIdentify()
    }

    private fun answer(blockid: Int, vararg photos: QuestionsAndOriginal.AnswerImage) = QuestionsAndOriginal.XzAnswer().apply {
        this.blockid = blockid
        answerImageList.addAll(photos)
    }

    @Test
    fun optionalAnswersGoUnderTheirBlocksAndUntiedOnesTakeTheLeftoverBlocksInOrder() {
        val paper = QuestionsAndOriginal()
        paper.xuanzuoGroups.add(QuestionsAndOriginal.XuanZuo().apply {
            xuanzuoid = 9L
            listOf(12, 10, 11).forEachIndexed { i, id ->
                blocks.add(QuestionsAndOriginal.BlocksBean().apply { blockid = id; index = i })
            }
            xzAnswers.add(answer(0, photo("a")))
            xzAnswers.add(answer(11, photo("b"), photo("still-uploading", uploadStatus = 1), photo("", add = true)))
            xzAnswers.add(answer(0, photo("c")))
        })

        val group = AnswerEntityUtil.buildXzTiAnswers(paper).single()

        assertEquals(9L, group.xuanzuoid)
        assertEquals(listOf(11, 10, 12), group.blocks.map { it.blockid })
        assertEquals(listOf(listOf("b"), listOf("a"), listOf("c")), group.blocks.map { it.files })
    }
}

/*
 * Holds one question record and turns it into the per-source question models KbQuestion,
 * YpQuestion, CustomQuestion and HFSQuestion. Each model is built lazily from a subset of the
 * constructor fields on first access and then reused. getLabelList turns the source and flag
 * fields into display labels, but prefers evaluationLabel when it already holds entries.
 * questionNo and evaluationLabel are declared in the class body, so the data-class equals,
 * hashCode and copy ignore them.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Every parameter has a default, so QuestionBp() is valid. isCommonWrong and isPotential default
 * to 1, so a record built without those values still gets both of those labels from getLabelList.
 */
data class QuestionBp(
        val id: String = "",
        val fdQuestionType: Int = 1,
        val from: String = "", // 题目来源 1:精编精选 2:好分数优选
        val recoFrom: String = "", //推荐来源
        val paperName: String = "", // 题目所在试卷名称
        val isCommonWrong: Int = 1, // 共性错题 1:是
        val isPotential: Int = 1, // 是否关键提升点 1:是
        val fromSch: Int = 0, // 来自考试内容还是作业内容
        val subject: String = "", // 学科
        val period: String = "",
        val type: String = "", //教材版本
        val difficulty: Int = 1, // 难度
        val accuracy: Float = 0F, //整体正确率
        val averageAccuracy: Float = 0F, //平均正确率
        val quesPracticeNum:Int = 0, //练习人数
        val score: Float = 0F,
        val studentAnswers: List<String> = emptyList(), // 该学生的错误回答
        val studentAnswerPics: List<String> = emptyList(),  // 该学生的错误回答
        val userScore: Float = 0F, //用户提交得分
        val result: Int = 4, // 答题结果
        val isSubmit: Boolean = false, //已提交 true 未提交 false
        val duration: Long = 0,  //答题时长
        val answersPic: List<String> = emptyList(), //答题图片地址
        val completeNum: Int = 0, // 提交人数
        val info: InfoBean? = null,//图片信息
        val label: List<String> = emptyList(),
        val localRate: Float = 0F,
        val questionStyle: Int = 3,
        val rate: Float = 0F, //正确率
        val stuScore: Float = 0F,
        val totalScore: Float = 0F,
        val category: String = "",
        val description: KbDescription = KbDescription(),
        val knowledges: List<KbKnowledgePoint> = emptyList(),
        val referExampaperId: Long = 0,
        val referExampaperName: String = "",
        val blocks: KbQuestionBlocks = KbQuestionBlocks(),
        val imageUrl: List<String> = emptyList(),
        val rightAnswers: List<List<String>> = emptyList(),
        val tags: List<String> = emptyList(),
        val url: String = "",
        val analysis: String = "",
        val options: List<String> = emptyList(),
        val answers: List<String> = emptyList(),
        val style: Int = 3,
        val relatedKnowledgePoints: List<RelatedKnowledgePoint> = emptyList(),
        val urls: List<String> = emptyList(),
        val answer: List<String> = emptyList(),
        val xbAnswers: List<List<String>> = emptyList(),
        val examId: String = "",
        val paperId: String = "",
        val gradeAverageScore: Float = 0F,  //年级平均分
        val manfenRate: Float = 0F//满分率
) : Serializable {
    //题目的序号
    var questionNo: Int = 0
    //题目的label
    val evaluationLabel:ArrayList<String> = arrayListOf()
    //kb问题方法
    val kbBlocks: KbQuestion by lazy { KbQuestion(description = this.description,kb_knowledge_points = this.knowledges, blocks = this.blocks, type = this.type, period = this.period, subject = this.subject, difficulty = this.difficulty, kb_refer_exam_papers = listOf(KbReferExamPaper(id = this.referExampaperId, name = this.referExampaperName))) }
    //yp问题方法
    val ypBlocks: YpQuestion by lazy { YpQuestion(urls = this.imageUrl, style = this.style, difficulty = this.difficulty ).apply {
        // Flattens the nested rightAnswers into one list in order, e.g. [["A"],["B","C"]] becomes
        // ["A","B","C"]. The qualified this@QuestionBp picks this record's rightAnswers, because
        // inside apply the receiver is the YpQuestion.
        val answers = arrayListOf<String>()
        this@QuestionBp.rightAnswers.forEach {
            it.forEach {
                answers.add(it)
            }
        }
        // Assigned after construction, so it replaces whatever answers the YpQuestion constructor
        // set.
        this.answers = answers }
    }
    //自定义问题方法
    val customQuestion: CustomQuestion by lazy { CustomQuestion(id,url,analysis,options,answers, difficulty, style ,relatedKnowledgePoints) }

    //hfs的问题方法
    val hfsQuestion: HFSQuestion by lazy {
        // Reads urls, answer and xbAnswers, not the imageUrl, answers and rightAnswers fields that
        // the other adapters use.
        HFSQuestion(
                id = id,
                urls = urls,
                options = options,
                answer = answer,
                xbAnswers = xbAnswers,
                difficulty = difficulty,
                style = style,
                examId = examId,
                paperId = paperId,
                gradeAverageScore = gradeAverageScore,
                manfenRate = manfenRate
        )
    }

    // Builds labels in the order paper name, quality source, common-wrong, key-improvement, and
    // drops the empty ones.
    fun getLabelList(): ArrayList<String> {
        // A non-empty evaluationLabel wins and is returned as the same mutable instance, so a
        // caller that edits the result also edits this record's labels.
        if (evaluationLabel.isNotEmpty()) {
            return evaluationLabel
        }
        val list = arrayListOf<String>()

        list.add(this.paperName)

        // Only "1" and "2" map to labels. Any other value gives an empty string, which the final
        // filter removes.
        val qualityLabel = when (this.from) {
            "1" -> "精编精选"
            "2" -> "好分数优选"
            else -> ""
        }
        list.add(qualityLabel)

        val commonLabel = when (this.isCommonWrong) {
            1 -> "共性错题"
            else -> ""
        }
        list.add(commonLabel)

        val keyLabel = when (this.isPotential) {
            1 -> "关键提升题"
            else -> ""
        }
        list.add(keyLabel)
        // Example: paperName "Unit 3", from "2", isCommonWrong 0 and isPotential 1 give ["Unit 3",
        // "好分数优选", "关键提升题"]. An empty paperName is dropped the same way. The result is a fresh
        // list and is not stored in evaluationLabel.
        return list.filterTo(arrayListOf()) { it.isNotEmpty() }
    }
}

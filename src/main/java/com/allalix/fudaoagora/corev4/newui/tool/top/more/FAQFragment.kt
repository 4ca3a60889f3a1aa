/*
 * Shows a scrollable FAQ list of question-and-answer pairs chosen by user role and device type.
 * onCreateView inflates the layout, then onActivityCreated picks one of three hard-coded lists,
 * builds a FAQAdapter, attaches it to the faqItem list with a vertical linear layout, and hands
 * over the data. isTeacher and isPad are read only in onActivityCreated, so they must be set
 * before that runs. resetData later clears the adapter's selection and returns the list to the
 * top.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.more

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.aifudaolib.R
import com.allalix.fudaobase.mvp.BaseFragment
import kotlinx.android.synthetic.main.fragment_faq.*

class FAQFragment : BaseFragment() {
    // Created in onActivityCreated and null before then, which is why resetData reaches it through
    // safe calls.
    private var adapter: FAQAdapter? =null
    // Checked before isPad, so a teacher gets the teacher list whatever isPad holds; changing it
    // after onActivityCreated does not reload the list.
    var isTeacher: Boolean = false
    var isPad: Boolean = false

    // Each call builds a new list of ten entries; the number at the start of each question is
    // typed into the string, not computed, so inserting an entry means renumbering the later ones
    // by hand.
    fun getStudentPadQuestionAndAsks(): ArrayList<QuestionAndAsk>{
        val mutableListOf = ArrayList<QuestionAndAsk>()

        mutableListOf.add(QuestionAndAsk("1:我可以使用哪些设备上课呢?" ,
                    "可以上课的设备有：手机，平板，电脑"))
        mutableListOf.add(QuestionAndAsk("2:在哪些设备上看到我的课程回放?" ,
                    "手机，平板，电脑登录示例课堂软件都是可以看到课程回放的，网页登录示例课堂官网也是可以观看的"))
        mutableListOf.add(QuestionAndAsk("3:上课前都需要做哪些准备呢?" ,
                    "上课前需要清理后台应用，确认网络畅通，佩戴好能正常使用的耳机（耳机能很好的消除噪音）"))
        mutableListOf.add(QuestionAndAsk("4:老师说我的网络有问题怎么办?" ,
                    "如果使用的网络有问题，可以切换4G或WI-FI网络或离路由器近一些"))
        mutableListOf.add(QuestionAndAsk("5.我该怎么样测试我的耳机呢?" ,
                    "可以使用左下方的“设备检测”功能，对耳机进行测试"))
        mutableListOf.add(QuestionAndAsk("6:为什么连线老师一直在音频启动中?" ,
                    "连线时手机音频没有正常启动，需要清理后台应用，重启设备上课"))
        mutableListOf.add(QuestionAndAsk("7:为什么观看回放显示“暂不能播放”?" ,
                    "请耐心等待，回放生成需要一定时间，等到第二天即可观看回放"))
        mutableListOf.add(QuestionAndAsk("8:为什么我的课表都是空白的?" ,
                    "可能是数据拉取失败,重新点击 “我的课表” 下拉刷新即可"))
        mutableListOf.add(QuestionAndAsk("9:如何注销账号?" ,
                    "联系人工客服申请注销帐号，我们会在1-2个工作日给您答复，因为涉及到个人信息的安全，待客服审核通过后，我们会在1周内帮您注销您的示例课堂帐号（注销后，该帐号不能再次登录/注册示例课堂帐号）"))
        mutableListOf.add(QuestionAndAsk("10:如何修改个人信息?" ,
                    "登录示例课堂官网，点击头像进入个人中心，即可修改个人信息"))
        return mutableListOf
    }
    // Same ten questions as the pad list, with some answers worded for the phone screen, such as
    // the headset test in the fifth entry starting from the home page.
    fun getStudentPhoneQuestionAndAsks(): ArrayList<QuestionAndAsk>{
        val mutableListOf = ArrayList<QuestionAndAsk>()
        mutableListOf.add(QuestionAndAsk("1:我可以使用哪些设备上课呢?" ,
                "可以上课的设备有：手机，平板，电脑。"))
        mutableListOf.add(QuestionAndAsk("2:在哪些设备上看到我的课程回放?" ,
                "手机，平板，电脑登录示例课堂软件都是可以看到课程回放的，网页登录示例课堂官网也是可以观看的"))
        mutableListOf.add(QuestionAndAsk("3:上课前都需要做哪些准备呢?" ,
                "上课前需要清理后台应用，确认网络畅通，佩戴好能正常使用的耳机（耳机能很好的消除噪音）"))
        mutableListOf.add(QuestionAndAsk("4:老师说我的网络有问题怎么办?" ,
                "如果使用的网络有问题，可以切换4G或WIFI网络或离路由器近一些"))
        mutableListOf.add(QuestionAndAsk("5:我该怎么样测试我的耳机呢?" ,
                "在首页点击“设备检测”功能，对耳机进行测试"))
        mutableListOf.add(QuestionAndAsk("6:为什么连线老师一直在音频启动中?" ,
                "连线时手机音频没有正常启动，需要清理后台应用，重启设备上课"))
        mutableListOf.add(QuestionAndAsk("7:为什么观看回放显示“暂不能播放”?",
                    "请耐心等待，回放生成需要一定时间，等到第二天即可观看回放"))
        mutableListOf.add(QuestionAndAsk("8:为什么我的课表都是空白的?" ,
                    "可能是数据拉取失败,重新点击 “我的课表”下拉 刷新即可"))
        mutableListOf.add(QuestionAndAsk("9:如何注销账号?" ,
                "联系人工客服申请注销帐号，我们会在1-2个工作日给您答复，因为涉及到个人信息的安全，待客服审核通过后，我们会在1周内帮您注销您的示例课堂帐号（注销后，该帐号将不能再次登录/注册示例课堂帐号）"))
        mutableListOf.add(QuestionAndAsk("10:如何修改个人信息?" ,
                "登录示例课堂官网，点击头像进入个人中心，即可修改个人信息"))
        return mutableListOf
    }

    // Eight entries, shown to every teacher whatever isPad holds.
    fun getTeacherPadQuestionAndAsks(): ArrayList<QuestionAndAsk>{
        val mutableListOf = ArrayList<QuestionAndAsk>()
        mutableListOf.add(QuestionAndAsk("1:上课前都需要做哪些准备呢？" ,
                "上课前需要清理后台应用，确认网络畅通，佩戴好能正常使用的耳机（耳机能很好的消除噪音）"))
        mutableListOf.add(QuestionAndAsk("2:我该怎么样测试我的耳机呢？" ,
                "使用左下方的“设备检测”功能，对耳机进行测试"))
        mutableListOf.add(QuestionAndAsk("3:网络情况不好怎么办？" ,
                "如果是笔记本电脑，可以使用网线连接或者离路由器近一些，Wi-Fi网络差的话也可以先使用手机热点"))

        mutableListOf.add(QuestionAndAsk("4:上课时，课件加载缓慢或者空白" ,
                        "可能是文件较大，加载较慢，建议上课前在【我的资源】中先查看上课要用的课件，在上课时就可以直接使用了"))
        mutableListOf.add(QuestionAndAsk("5:学生说看不到某一页课件怎么办？",
                        "重新发送该页课件学生就可以看见了"))
        mutableListOf.add(QuestionAndAsk("6:为什么我的课表都是空白的?" ,
                        "可能是数据拉取失败,重新点击 “我的课表” 刷新即可"))
        mutableListOf.add(QuestionAndAsk("7:如何注销账号?" ,
                        "联系人工客服申请注销帐号，我们会在1-2个工作日给您答复，因为涉及到个人信息的安全，待客服审核通过后，我们会在1周内帮您注销您的示例课堂帐号（注销后，该帐号将不能再次登录/注册示例课堂帐号）"))
        mutableListOf.add(QuestionAndAsk("8:如何修改个人信息?" ,
                        "登录示例课堂官网，点击头像进入个人中心，即可修改个人信息"))
        return mutableListOf
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // First true branch wins, e.g. isTeacher=false and isPad=true gives the student pad list,
        // while both false gives the student phone list.
        val questionAndAsks = when {
            isTeacher -> {
                getTeacherPadQuestionAndAsks()
            }
            isPad -> {
                getStudentPadQuestionAndAsks()
            }
            else -> {
                getStudentPhoneQuestionAndAsks()
            }
        }
        val tmp = getTeacherPadQuestionAndAsks()
        adapter = FAQAdapter()
            // faqItem is the view from fragment_faq, which onCreateView has inflated before
            // onActivityCreated runs.
            faqItem!!.adapter = adapter
        faqItem.layoutManager = LinearLayoutManager(this.activity)
        adapter!!.setNewData(questionAndAsks)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_faq, container, false)
    }

    // Must run only after the view exists, since faqItem is used without a null check; before
    // onActivityCreated the adapter calls are skipped.
    fun resetData() {
        // -1 matches no row index, so no row is treated as the selected one.
        adapter?.selectedPosition = -1
        faqItem.scrollToPosition(0)
        // Rebinds every row so the cleared selection shows without replacing the data.
        adapter?.notifyDataSetChanged()
    }
}

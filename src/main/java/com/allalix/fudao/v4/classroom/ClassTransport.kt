package com.allalix.fudao.v4.classroom

import com.allalix.fudao.palette.v4.DrawImage
import com.allalix.fudao.palette.v4.DrawImageURL
import com.allalix.fudao.palette.v4.DrawLines
import com.allalix.fudao.palette.v4.RotateRect
import com.allalix.fudao.v4.rtm.YxRTM

/**
 * Sends whiteboard, dock, question-card and status commands to the other side, and as a listener
 * also receives its messages.
 */
interface ClassTransport : YxRTM.OnReceiveMessageListener {
    /***
     * 清除白板
     */
    fun clearBoard()

    /***
     * 白板翻页
     */
    fun gotoPage(page: Int)

    /***
     * 同步白板
     */
    fun syncBoard(pageIndex: Int, cut: Int = 100, isTeacher: Boolean = false)

    /***
     * 获取白板信息
     * @param pageIndex 页索引
     * @param success 成功回调
     * @param fail  失败回调
     */
    fun fetchBoardData(pageIndex: Int, success: () -> Unit, fail: (code: Int) -> Unit)

    /***
     * 推送到对端画图片
     */
    fun drawImage(image: DrawImage)
    /**
     * Counterpart of drawImage taking a DrawImageURL instead of a DrawImage.
     */
    fun drawImageUrl(imageUrl: DrawImageURL)

    /***
     * 画线
     */
    fun drawLines(lines: DrawLines)

    /**
     * Pushes a RotateRect to the other side, like the other drawing commands.
     */
    fun rotateRect(rotate: RotateRect)

    /***
     * 上报学生端状态
     */
    fun reportClientState(state: ClientState)

    /***
     * 推送选择框指令
     */
    fun dockAction(dockAction: DockAction)

    /***
     * 播放GIF
     */
    fun playGif(gifInfo: GifInfo)

    /***
     * 电子题卡。主要是展示题干
     */
    fun showQuestion(question: Question)

    /***
     * 发送竞答相关指令
     */
    fun sendMessage(content: String)

    /***
     * 推送消息到对端(竞答相关)
     */
    fun sendCommand(command: String, operationType: Int, sessionId: String)

    /***
     * 记录学生端行为
     * type 行为类型 {开启视频，关闭视频，开启麦克风，关闭麦克，加入课程，离开课程}
     * time 发生的时间（从錄製開始 ）  如：00:10：20
     * content  内容（题目相关:draw_question ， 答题卡,interactive_question,Talk:百度实时聊天 [个数递增]）
     */
    fun sendOpLog(type: String, time: String, content: String)

    /***
     *  题卡相关动作（type --> submit提交更新，post发布题卡，status展开收起状态）
     *  sessionId题卡id
     *  content 对应上面
     */
    fun sendStatus(type: String, sessionId: String, content: String)

    /***
     *  去除题卡
     *  sessionId题卡id
     */
    fun removeItem(sessionId: String)

    /***
     * 答题请求
     * sessionId 答题sessionId
     * content 题目顺序（各小题答案使用std::vector<std::string> optionContents分割 顺序为 a,b,c,d ，顺序不同或者某项为空视为该项为空）
     * partId 课件id
     */
    fun sendAnswer(sessionId: String, content: String, partId: String)

    /***
     *  前端广播操作
     */
    fun sendBroadcast(type: Boolean, sessionId: String, content: String)

    /***
     * 信号系統
     */
    fun sendSignal(opType: Boolean, sessionId: String, content: String)
}

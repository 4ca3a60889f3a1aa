/*
 * Binds chat messages to list rows, placing each message in either the own-message or the
 * other-party text view. A time header is shown above the first row and above any row whose client
 * timestamp is more than five minutes from the previous row's. formatTime chooses a label by how
 * far back the time falls: today, yesterday, the past seven days, or older. formatWeekTime and
 * formatYearTime produce the last two forms using the shared Calendar and date format fields.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.chatandonlineuser

import android.view.View
import android.widget.TextView

import com.aifudaolib.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.im.data.MessageContentType
import com.allalix.fudao.im.data.MessageItem
import com.allalix.fudaoutil.util.DateFormatUtils

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class MessageItemAdapter : BaseQuickAdapter<MessageItem, BaseViewHolder>(R.layout.layout_new_class_message_item) {

    val weekDays = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
    /**
     * Reused and mutated by formatWeekTime on every call.
     */
    val cal = Calendar.getInstance()
    val yearDateFormat: DateFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault())

    @Suppress("RemoveRedundantQualifierName")
    private fun formatWeekTime(time: Long): String {
        try {
            cal.timeInMillis = time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, giving indexes 0 to 6 that match
        // weekDays.
        val weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1
        return "${weekDays[if (weekDay < 0) 0 else weekDay]} ${DateFormatUtils.formatDate(DateFormatUtils.DateType.HOUR_MINUTE, time)}"
    }

    private fun formatYearTime(time: Long): String {
        return yearDateFormat.format(Date(time))
    }

    override fun convert(helper: BaseViewHolder, item: MessageItem) {
        if (helper.adapterPosition == 0) {
            helper.getView<TextView>(R.id.timeTv).run {
                visibility = View.VISIBLE
                text = if (item.serverTimestamp <= 0) formatTime(item.clientTimestamp)
                else formatTime(item.serverTimestamp)
            }
        } else if (Math.abs(item.clientTimestamp - data[helper.adapterPosition - 1].clientTimestamp) > 300000) {
            helper.getView<TextView>(R.id.timeTv).run {
                visibility = View.VISIBLE
                text = if (item.serverTimestamp <= 0) formatTime(item.clientTimestamp)
                else formatTime(item.serverTimestamp)
            }
        } else {
            helper.getView<TextView>(R.id.timeTv).run {
                visibility = View.GONE
            }
        }

        if (item.isSelf()) {
            helper.getView<TextView>(R.id.selfContentTv).run {
                // Non-text message types show a fixed notice in place of their content.
                text = if (item.contentType == MessageContentType.TEXT) item.content else "课上聊天不支持该消息格式"
                visibility = View.VISIBLE
            }
            helper.getView<TextView>(R.id.otherContentTv).visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.otherContentTv).run {
                text = if (item.contentType == MessageContentType.TEXT) item.content else "课上聊天不支持该消息格式"
                visibility = View.VISIBLE
            }
            helper.getView<TextView>(R.id.selfContentTv).visibility = View.GONE
        }
    }

    @Suppress("RemoveRedundantQualifierName")
    private fun formatTime(time: Long): String {
        val currentTime = System.currentTimeMillis()
        // rawOffset ignores daylight saving, so near midnight the day boundary can be off by the
        // DST shift.
        val timeZoneOffset = TimeZone.getDefault().rawOffset
        // start of the current day in the local time zone
        val firstTimeOfToday = currentTime - ((currentTime + timeZoneOffset) % (24 * 60 * 60 * 1000))
        val firstTimeOfYesterday = firstTimeOfToday - (24 * 60 * 60 * 1000)
        // Counted as a full seven days back from now, not from the start of a day.
        val firstTimeOfWeek = currentTime - 7 * 24 * 60 * 60 * 1000
        if (firstTimeOfToday <= time && time < currentTime) {
            return DateFormatUtils.formatDate(DateFormatUtils.DateType.HOUR_MINUTE, time)
        } else if (firstTimeOfYesterday <= time && time < firstTimeOfToday) {
            return "昨天 ${DateFormatUtils.formatDate(DateFormatUtils.DateType.HOUR_MINUTE, time)}"
        } else if (firstTimeOfWeek <= time && time < firstTimeOfYesterday) {
            return formatWeekTime(time)
        } else {
            return formatYearTime(time)
        }
    }
}

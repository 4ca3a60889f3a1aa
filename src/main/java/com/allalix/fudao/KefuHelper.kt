/*
 * Opens the customer-service chat and supplies its callbacks: a complaint dialog and a
 * phone-contact view. Both complaint paths show ComplaintDialog and pass the entered title and
 * content to one lazily built KeFuDataSource. The phone view leads to a confirmation dialog that
 * can open the dialer. Small helpers format timestamps, Base64-encode text and wrap content as a
 * Field list.
 */
package com.allalix.fudao

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.m7.imkfsdk.ComplaintListener
import com.m7.imkfsdk.CreateLayout
import com.m7.imkfsdk.KeFuUtil
import com.allalix.afd.widget.R
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.Field
import com.allalix.hfs.fudao.datasource.repositories.KeFuDataSource
import com.allalix.hfs.fudao.widget.complaint.ComplaintDialog
import com.allalix.yxdnaui.afdDialog
import com.allalix.yxdnaui.showDialog

import java.text.SimpleDateFormat
import java.util.Date

object KefuHelper {
    val companyId = "YOUR_COMPANY_ID"
    val appKey = "YOUR_APP_KEY"
    val groupId = "8000"
    val complaintTitle = "在线投诉"
    val complaintLabel = "在线客服投诉"
    /**
     * Built on first use, which happens in a complaint dialog's submit callback rather than when
     * the dialog opens.
     */
    private val keFuDataSource: KeFuDataSource by lazy {
        createKeFuDataSource()
    }

    /**
     * Fresh CreateLayoutImpl and CreateDialog instances are made on every call, and the four
     * settings are passed before the call that takes the user's arguments.
     */
    fun openKefu(context: Context, assessid: String, name: String, id: String) {
        KeFuUtil.a(CreateLayoutImpl() as CreateLayout)//设置接入方自定义布局
        KeFuUtil.a(ContextCompat.getColor(context, R.color.r01))
        KeFuUtil.a(true)
        KeFuUtil.a(CreateDialog())//设置"在线投诉"按钮弹窗回调
        KeFuUtil.a(assessid, name, id, context)
    }

    //获取当前时间戳
    fun getCurrentTimestamp(): String {
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe; the
        // output is 14 digits, from year to seconds, in the default time zone.
        val sdf =
                SimpleDateFormat("yyyyMMddHHmmss")
        return sdf.format(Date())
    }

    //使用base64编码
    fun base64Encode(text: String): String =
            String(Base64.encode(text.toByteArray(Charsets.UTF_8), Base64.DEFAULT), Charsets.UTF_8).trim()

    //附加消息
    fun buildFieldList(name: String, content: String): List<Field> {
        // The list always holds exactly one Field, with "multi" as its middle argument.
        val fields = mutableListOf<Field>()
        fields.add(
                Field(name, "multi", content)
        )
        return fields
    }

    class CreateDialog : ComplaintListener {
        override fun a(mContext: Context) {
            ComplaintDialog(mContext) { title, content ->
                keFuDataSource.submitComplaint(title, content)
            }.showDialog()
        }
    }

    /**
     * Serves as both complaint listener and layout provider; its a behaves like CreateDialog.a.
     */
    class CreateLayoutImpl : ComplaintListener, CreateLayout {
        override fun a(mContext: Context) {
            ComplaintDialog(mContext) { title, content ->
                keFuDataSource.submitComplaint(title, content)
            }.showDialog()
        }

        override fun b(context: Context?): FrameLayout {
            val parentView = LayoutInflater.from(context).inflate(R.layout.layout_call_phone, null) as FrameLayout
            val tips = parentView.findViewById<TextView>(R.id.phoneContentTv)
            val content = "电话咨询：400-1234-567"
            val ss = SpannableStringBuilder(content)
            val color = ContextCompat.getColor(context!!, R.color.r01)
            // Index 5 skips the four label characters and the full-width colon, so only the number
            // takes color r01.
            ss.setSpan(ForegroundColorSpan(color), 5, ss.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            tips.text = ss
            parentView.setOnClickListener {
                // Uses the parent's context and does nothing unless it is an Activity, which the
                // dialog and the dialer launch need.
                if ((it.parent as View).context is Activity) {
                    showPhoneDialog((it.parent as View).context as Activity)
                }
            }
            return parentView
        }
        private fun showPhoneDialog(activity: Activity) {
            val builder = SpannableStringBuilder()
            val messageBuilder = StringBuilder().append("请拨打客服电话")
            val ss = SpannableString("400-1234-567")
            ss.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(activity, R.color.r01)),
                0,
                ss.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.append(messageBuilder).append(ss)
            activity.afdDialog {
                setContent(builder)
                setPositiveClick {
                    // ACTION_DIAL opens the dialer prefilled with the number without its dashes;
                    // it does not place the call.
                    activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567")))
                }
            }.display()
        }
    }

}

/*
 * Connects the app to a customer-service SDK. openOnlineService gives KeFuUtil a phone-contact
 * banner, a theme colour, a flag and a complaint listener, then makes the final call with the
 * caller's ids and context. Both nested classes open ComplaintDialog and build a signed KefuOrder
 * from the chosen type and text. They send it through a lazily resolved KeFuDataSource and show a
 * thank-you toast on the main thread when the result code is 200. Signing uses the object's
 * account and secret fields plus one fresh timestamp, so the timestamp in the encoded handle and
 * the one in the signature always match.
 */
package com.allalix.fudao.common.kefu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.m7.imkfsdk.ComplaintListener
import com.m7.imkfsdk.CreateLayout
import com.m7.imkfsdk.KeFuUtil
import com.allalix.fudao.api.R
import com.allalix.fudaoutil.extensions.isIntentAvailable
import com.allalix.fudaoutil.util.MD5Utils
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KeFuResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.Field
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.KefuOrder
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.KeFuDataSource
import com.allalix.yxdnaui.dialog1a
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date

object KefuHelper {
    val appId = "YOUR_ACCOUNT_ID"
    // Secret part of the request signature
    val channelId = "YOUR_SECRET"
    val kefuGroupId = "8000"
    val complaintTypeName = "在线投诉"
    val complaintTitle = "在线客服投诉"

    /**
     * Resolved from the Kodein container on first access, so a missing binding only shows up when
     * the first complaint is submitted.
     */
    private val keFuDataSource by lazy { kodeinConfig.direct.instance<KeFuDataSource>() }

    /**
     * Gives fourteen digits, year through seconds on a 24-hour clock, in the device's default time
     * zone; a new formatter is made on each call.
     */
    fun formatTimestamp(): String {
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        return sdf.format(Date())
    }

    fun encodeBase64(text: String): String {
        val bytes = text.toByteArray(Charsets.UTF_8)
        // DEFAULT mode ends the output with a newline, which trim removes so the value fits in one
        // line; input over 57 bytes would also get inner line breaks that trim leaves in place.
        val encoded = Base64.encode(bytes, Base64.DEFAULT)
        return String(encoded, Charsets.UTF_8).trim()
    }

    /**
     * Sends the complaint as a single field: its name is the chosen type, its value is the entered
     * text, and its kind is multi.
     */
    fun createFields(name: String, content: String): List<Field> {
        val fields = ArrayList<Field>()
        fields.add(Field(name, "multi", content))
        return fields
    }

    /**
     * Supplies the phone banner through b and handles complaints through a, both overrides of the
     * SDK interfaces it implements.
     */
    class CreateLayoutImpl : CreateLayout, ComplaintListener {

        /**
         * Asks the user to confirm before dialling; OK hands the number to the dialler, Cancel
         * only closes the dialog.
         */
        private fun showPhoneDialog(activity: Activity) {
            val content = SpannableStringBuilder()
            val phone = "400-1234-567"
            val name = "客服"
            content.append("请拨打${name}电话")
            val shipping = SpannableString(phone)
            shipping.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(activity, R.color.r01)
                ), 0, shipping.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            content.append(shipping)
            activity.dialog1a {
                setContent(content.toString())
                okButton {
                    val intent = Intent(
                        Intent.ACTION_DIAL, Uri.parse("tel:$phone")
                    )
                    // NEW_TASK is set on the intent, and the dialler starts only after
                    // isIntentAvailable finds an app for ACTION_DIAL; otherwise a toast says the
                    // device cannot dial.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    if (activity.isIntentAvailable(intent)) {
                        ContextCompat.startActivity(activity, intent, null)
                    } else {
                        Toast.makeText(activity, "设备不支持拨号", Toast.LENGTH_SHORT).show()
                    }
                }
                cancelButton {}
            }.show()
        }

        /**
         * Inflated with no parent, so the caller attaches it; mContext must be non-null, since the
         * colour lookup below forces it with !!.
         */
        override fun b(mContext: Context?): FrameLayout {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_call_phone, null) as FrameLayout
            val textView = view.findViewById<TextView>(R.id.phoneContentTv)
            val phone = SpannableStringBuilder("电话咨询：400-1234-567")
            // Colouring starts at index 5, the length of the five-character prefix 电话咨询：, so only
            // the number is coloured; changing the prefix means changing this index.
            phone.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        mContext!!,
                        R.color.r01
                    )
                ), 5, phone.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            textView.text = phone
            view.setOnClickListener {
                // The dialog needs an Activity, so the parent's context is checked; if it is not
                // an Activity, the tap does nothing.
                if ((it.parent as View).context is Activity) {
                    showPhoneDialog((it.parent as View).context as Activity)
                }
            }
            return view
        }

        override fun a(mContext: Context) {
            ComplaintDialog(mContext) { type, content ->
                val timestamp = formatTimestamp()
                // The account id and timestamp are joined by a colon, then Base64-encoded when
                // sent.
                val handle = "$appId:$timestamp"
                // Signature is the MD5 of account, secret and timestamp
                val sig = MD5Utils.md5(appId + channelId + timestamp, true)
                val body = KefuOrder(
                    "", "", "",
                    kefuGroupId, "", createFields(type, content), complaintTitle, "",
                    "1", complaintTypeName, KeFuUtil.getCurKeFuNumber()
                )
                // The result is observed on the main thread so the Toast can be shown; codes other
                // than 200 and errors are only logged.
                keFuDataSource.submitKefuOrder(sig, encodeBase64(handle), body)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<KeFuResult> { t ->
                        Timber.e(t.message)
                        if (t.code == 200) {
                            Toast.makeText(
                                mContext,
                                "感谢您的反馈与投诉，我们会努力变的更好，谢谢！",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }, Consumer<Throwable> { t ->
                        Timber.e(t.message)
                    })
            }.show()
        }
    }

    /**
     * Performs the same complaint submission as CreateLayoutImpl.a but supplies no banner layout.
     */
    class CreateDialog : ComplaintListener {
        override fun a(mContext: Context) {
            ComplaintDialog(mContext) { type, content ->
                val timestamp = formatTimestamp()
                val handle = "$appId:$timestamp"
                // Signature is the MD5 of account, secret and timestamp
                val sig = MD5Utils.md5(appId + channelId + timestamp, true)
                val body = KefuOrder(
                    "", "", "",
                    kefuGroupId, "", createFields(type, content), complaintTitle, "",
                    "1", complaintTypeName, KeFuUtil.getCurKeFuNumber()
                )
                // Same flow as above: one timestamp feeds both the encoded handle and the
                // signature.
                keFuDataSource.submitKefuOrder(sig, encodeBase64(handle), body)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<KeFuResult> { t ->
                        Timber.e(t.message)
                        if (t.code == 200) {
                            Toast.makeText(
                                mContext,
                                "感谢您的反馈与投诉，我们会努力变的更好，谢谢！",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }, Consumer<Throwable> { t ->
                        Timber.e(t.message)
                    })
            }.show()
        }

    }


    fun openOnlineService(
        context: Context, assessid: String, name: String, id: String
    ) {
        // The cast selects the overload that takes a CreateLayout, since CreateLayoutImpl also
        // implements ComplaintListener and would otherwise match both.
        KeFuUtil.a(CreateLayoutImpl() as CreateLayout)
        KeFuUtil.a(ContextCompat.getColor(context, R.color.r01))
        KeFuUtil.a(true)
        KeFuUtil.a(CreateDialog())
        // The session call comes last, after the layout, colour, flag and complaint listener have
        // been passed in.
        KeFuUtil.a(assessid, name, id, context)
    }

}

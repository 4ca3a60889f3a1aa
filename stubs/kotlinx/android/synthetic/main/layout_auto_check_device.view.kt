// Stand-in for kotlin-android-extensions: synthetic view properties of layout layout_auto_check_device, looked up by id.
package kotlinx.android.synthetic.main.layout_auto_check_device.view

import com.aifudaolib.R

/**
 * A missing id fails with NullPointerException from the non-null type; the
 * kotlin-android-extensions property would give null.
 */
val android.view.View.btnLl: android.widget.LinearLayout get() = findViewById(R.id.btnLl)
val android.view.View.okBtn: android.widget.TextView get() = findViewById(R.id.okBtn)
val android.view.View.cancelBtn: android.widget.TextView get() = findViewById(R.id.cancelBtn)
val android.view.View.descTv: android.widget.TextView get() = findViewById(R.id.descTv)
val android.view.View.progressRv: android.view.View get() = findViewById(R.id.progressRv)
val android.view.View.soundRv: android.view.View get() = findViewById(R.id.soundRv)
val android.view.View.speedImg: android.widget.ImageView get() = findViewById(R.id.speedImg)
val android.view.View.timeTv: android.widget.TextView get() = findViewById(R.id.timeTv)
val android.view.View.titleTv: android.widget.TextView get() = findViewById(R.id.titleTv)
val android.view.View.voiceLineView: com.allalix.fudaoagora.business.waveline.VoiceLineView get() = findViewById(R.id.voiceLineView)

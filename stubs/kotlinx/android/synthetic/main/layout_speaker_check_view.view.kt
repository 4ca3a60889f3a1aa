// Stand-in for kotlin-android-extensions: synthetic view properties of layout layout_speaker_check_view, looked up by id.
package kotlinx.android.synthetic.main.layout_speaker_check_view.view

import com.aifudaolib.R

val android.view.View.speakerTestIv: android.widget.ImageView get() = findViewById(R.id.speakerTestIv)

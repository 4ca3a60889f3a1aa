// Stand-in for kotlin-android-extensions: synthetic view properties of layout activity_lottery_details in an activity, looked up by id.
package kotlinx.android.synthetic.main.activity_lottery_details

import com.allalix.lottery.R

/**
 * Every property here calls findViewById on each read, while the real plugin stores found views in
 * a per-activity cache and reuses them until the cache is cleared.
 */
val android.app.Activity.tvIntroduction: android.widget.TextView get() = findViewById(R.id.tvIntroduction)
val android.app.Activity.llIndicator: android.widget.LinearLayout get() = findViewById(R.id.llIndicator)
val android.app.Activity.llAwardLevel: android.widget.LinearLayout get() = findViewById(R.id.llAwardLevel)
val android.app.Activity.tvTime: android.widget.TextView get() = findViewById(R.id.tvTime)
val android.app.Activity.rlToNextAward: android.view.View get() = findViewById(R.id.rlToNextAward)
val android.app.Activity.tAwardDetailsTitle: android.widget.TextView get() = findViewById(R.id.tAwardDetailsTitle)
val android.app.Activity.awardTextDetailsWebView: android.webkit.WebView get() = findViewById(R.id.awardTextDetailsWebView)
val android.app.Activity.clNoOpenNoJoin: android.widget.LinearLayout get() = findViewById(R.id.clNoOpenNoJoin)
val android.app.Activity.clNoOpenJoin: android.widget.LinearLayout get() = findViewById(R.id.clNoOpenJoin)
val android.app.Activity.clOpenNoJoin: android.widget.LinearLayout get() = findViewById(R.id.clOpenNoJoin)
val android.app.Activity.clOpenNoAward: android.widget.LinearLayout get() = findViewById(R.id.clOpenNoAward)
val android.app.Activity.clOpenNoAwardJoinAward: android.widget.LinearLayout get() = findViewById(R.id.clOpenNoAwardJoinAward)
val android.app.Activity.clOpenAward: android.widget.LinearLayout get() = findViewById(R.id.clOpenAward)
val android.app.Activity.clDetailsBackground: android.widget.LinearLayout get() = findViewById(R.id.clDetailsBackground)
val android.app.Activity.yxTitle: com.allalix.yxdnaui.YxTitleBar3a get() = findViewById(R.id.yxTitle)
val android.app.Activity.scrollView: androidx.core.widget.NestedScrollView get() = findViewById(R.id.scrollView)
val android.app.Activity.viewPager: androidx.viewpager.widget.ViewPager get() = findViewById(R.id.viewPager)
val android.app.Activity.clNoOpenNoJoinCircle: android.widget.TextView get() = findViewById(R.id.clNoOpenNoJoinCircle)
val android.app.Activity.txBtnUnBindWX: android.widget.TextView get() = findViewById(R.id.txBtnUnBindWX)
val android.app.Activity.txBtnBindWX: android.widget.TextView get() = findViewById(R.id.txBtnBindWX)

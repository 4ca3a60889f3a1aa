// Stand-in for kotlin-android-extensions: synthetic view properties of layout activity_lottery_details in its views, looked up by id.
package kotlinx.android.synthetic.main.activity_lottery_details.view

import com.allalix.lottery.R

/**
 * Each access calls findViewById with no cache, as the plugin's View-receiver properties also do,
 * but a missing id throws NullPointerException here because the getter's type is non-null, where
 * the plugin's platform-typed property gives null.
 */
val android.view.View.tAwardName: android.widget.TextView get() = findViewById(R.id.tAwardName)
val android.view.View.tAwardReceiveTimeTitle: android.widget.TextView get() = findViewById(R.id.tAwardReceiveTimeTitle)
val android.view.View.tAwardReceiveCDKey: android.widget.TextView get() = findViewById(R.id.tAwardReceiveCDKey)
val android.view.View.tAwardReceiveCDKeyNum: android.widget.TextView get() = findViewById(R.id.tAwardReceiveCDKeyNum)
val android.view.View.tAwardReceiveCDKeyCCAction: android.widget.TextView get() = findViewById(R.id.tAwardReceiveCDKeyCCAction)
val android.view.View.tAwardReceiveLimitTime: android.widget.TextView get() = findViewById(R.id.tAwardReceiveLimitTime)
val android.view.View.tJoinSuccess: android.widget.TextView get() = findViewById(R.id.tJoinSuccess)
val android.view.View.tJoinNum: android.widget.TextView get() = findViewById(R.id.tJoinNum)
val android.view.View.tPersonDetails: android.widget.TextView get() = findViewById(R.id.tPersonDetails)
val android.view.View.tOpenJoinNoAwardJoinReceiveTime: android.widget.TextView get() = findViewById(R.id.tOpenJoinNoAwardJoinReceiveTime)
val android.view.View.tAwardNoOpenTime: android.widget.TextView get() = findViewById(R.id.tAwardNoOpenTime)
val android.view.View.iOpenJoinNoAwardJoinReceive: android.widget.TextView get() = findViewById(R.id.iOpenJoinNoAwardJoinReceive)
val android.view.View.yxBtnGoAward: com.allalix.button.YxButton get() = findViewById(R.id.yxBtnGoAward)
val android.view.View.yxBtnGoReceiveAward: com.allalix.button.YxButton get() = findViewById(R.id.yxBtnGoReceiveAward)
val android.view.View.yxBtnUnReceiveAwardTime: com.allalix.button.YxButton get() = findViewById(R.id.yxBtnUnReceiveAwardTime)
val android.view.View.yxBtnNextAward: com.allalix.button.YxButton get() = findViewById(R.id.yxBtnNextAward)
val android.view.View.clAwardPersonsNum: android.widget.LinearLayout get() = findViewById(R.id.clAwardPersonsNum)
val android.view.View.iAwardWinnerPage: android.widget.LinearLayout get() = findViewById(R.id.iAwardWinnerPage)
val android.view.View.clWinnerAwardPageContains: android.widget.LinearLayout get() = findViewById(R.id.clWinnerAwardPageContains)
val android.view.View.clAwardNoOpenContains: android.widget.LinearLayout get() = findViewById(R.id.clAwardNoOpenContains)

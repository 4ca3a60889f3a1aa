/*
 * Shows the result screen after a virtual gift is given or claimed, filled from a SuccessBean that
 * the caller puts in the intent under SUCCESS_KEY. The bean's from value picks the mode: 0 is the
 * giver's view, and any other value is the receiver's. In giver mode the main button opens a share
 * dialog, and back returns to GiveSelectStudentActivity for the same goods. In receiver mode both
 * the main button and back only close the screen.
 */
package com.allalix.hfs.credit.give.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.R2;
import com.allalix.hfs.credit.give.entity.SuccessBean;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

import java.util.Arrays;
import java.util.List;

public class GiveGiftSuccessActivity extends BaseActivity {

    /**
     * Intent extra key; the value must be a Serializable SuccessBean, because onCreate reads it
     * back with getSerializableExtra and casts it.
     */
    public static final String SUCCESS_KEY = "success_key";
    @BindView(R2.id.title)
    YxTitleContainer mTitle;
    @BindView(R2.id.senderTv)
    TextView mSenderTv;
    @BindView(R2.id.content)
    TextView mContent;
    @BindView(R2.id.desTv)
    TextView mDesTv;
    @BindView(R2.id.getBtn)
    Button mGetBtn;
    @BindView(R2.id.receiverTv)
    TextView mReceiverTv;
    @BindView(R2.id.resultTv)
    TextView mResultTv;

    SuccessBean successBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_success);
        ButterKnife.bind(this);
        successBean = (SuccessBean) getIntent().getSerializableExtra(SUCCESS_KEY);

        // With no bean the method returns right after binding, so the title, texts and both click
        // listeners are never set.
        if (successBean == null) {
            return;
        }

        mTitle.getTitleBarFactory().showBackImage();
        mTitle.setTitle(successBean.getTitle());
        mReceiverTv.setText("To " + successBean.getReceiverName());
        mSenderTv.setText("From " + successBean.getSenderName());
        mContent.setText(successBean.getContent());
        // from == 0 means giver mode and every other value gets the receiver texts; the same test
        // chooses the result text, the description, the back action and the button action below.
        mGetBtn.setText(successBean.getFrom() == 0 ? "告诉他" : "完成");
        mResultTv.setText(successBean.getFrom() == 0 ? "赠送成功！" : "领取成功！");

        mTitle.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                // Only the giver is sent back to the picker; both modes finish this screen
                // afterwards.
                if (successBean.getFrom() == 0) {
                    Intent intent = new Intent(GiveGiftSuccessActivity.this, GiveSelectStudentActivity.class);
                    // CLEAR_TOP removes any activities above an existing GiveSelectStudentActivity
                    // in the task, so back returns to that picker rather than stacking a new one
                    // on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The code and name are passed again because the picker reads both from its
                    // intent in onCreate to reload the same goods.
                    intent.putExtra(GiveSelectStudentActivity.VIRTUAL_GOOD_CODE, successBean.getCode());
                    intent.putExtra(GiveSelectStudentActivity.VIRTUAL_GOOD_NAME, successBean.getVcodeName());
                    startActivity(intent);
                }
                finish();
            }
        });
        mDesTv.setText(
                successBean.getFrom() == 0 ? "对方登录好分数后即可在邮箱内领取" : "领取后对方可在自己赠送记录中收到你的感谢，感谢语由系统自动发出～");

        mGetBtn.setOnClickListener(v -> {
            if (successBean.getFrom() == 0) {
                MobclickAgent.onEvent(this, "jf_sc_sczl_xzzlsp_xztx_wyzs_Bgst");
                // Let the sender tell the receiver via QQ or WeChat
                YxShareUtils shareHelper = new YxShareUtils(this);
                // Only these two platforms are offered in the dialog; the platform picked there is
                // passed to shareWithMedia as media.
                List<SHARE_MEDIA> platforms = Arrays.asList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN);
                // The share text joins the goods name and the bean's content into one message.
                shareHelper.showShareDialog(media -> shareHelper.shareWithMedia(
                        "我刚刚在好分数内赠送了一张［" + successBean.getVcodeName() + "] ,登录即可在通知中心领取"
                                + successBean.getContent(),
                        "我在好分数给你的赠礼",
                        R.drawable.share_app_icon,
                        "http://download.example/v2/download.html", media), platforms);
            } else {
                // In receiver mode this button is just a done button.
                finish();
            }
        });
    }
}

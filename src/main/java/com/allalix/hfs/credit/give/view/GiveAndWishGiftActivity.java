/*
 * Screen for sending one unit of a virtual good to a contact, as a gift or as a wish. The intent's
 * from flag selects which mode is used. onCreate reads the good code, receipt id and contact from
 * the intent, then asks GiveWishPresenter for good info, free-gift counts and message templates.
 * The presenter answers through showGoodInfo, showFreeGifts and showTemplates, which fill
 * ownCount, soldGoodId, leftCount and content. The submit handler builds a SendMailReq from those
 * fields. onSendSuccess returns the mail id to the caller and opens the success screen. The
 * activity is registered on EventBus so that a GiveEvent can resend the last request.
 */
package com.allalix.hfs.credit.give.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.credit.CreditConfig;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.R2;
import com.allalix.hfs.credit.give.contract.GiveView;
import com.allalix.hfs.credit.give.presenter.GiveWishPresenter;
import com.allalix.hfs.credit.give.entity.GiveEvent;
import com.allalix.hfs.credit.give.entity.SuccessBean;
import com.allalix.hfs.credit.mall.activity.GoodDetailActivity;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;
import com.allalix.utils.ImageLoader;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;
import com.allalix.yxrequest.enums.VirtualGoodCode;
import com.allalix.yxrequest.mails.entity.ContactInfo;
import com.allalix.yxrequest.mails.entity.MailTemplateInfo;
import com.allalix.yxrequest.mails.entity.MemberFreeGifts;
import com.allalix.yxrequest.mails.request.SendMailReq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiveAndWishGiftActivity extends BaseActivity implements GiveView.GiveWishView {
    @BindView(R2.id.title)
    YxTitleContainer mTitle;
    @BindView(R2.id.wishAndGiveObjectTv)
    TextView mWishAndGiveObjectTv;
    @BindView(R2.id.ownCountTv)
    TextView mOwnCountTv;
    @BindView(R2.id.avatarIv)
    ImageView mAvatarIv;
    @BindView(R2.id.nicknameTv)
    TextView mNicknameTv;
    @BindView(R2.id.realNameTv)
    TextView mRealNameTv;
    @BindView(R2.id.creditNameTv)
    TextView mCreditNameTv;
    @BindView(R2.id.creditCountTv)
    TextView mCreditCountTv;
    @BindView(R2.id.wishAndGiveDesTv)
    TextView mWishAndGiveDesTv;
    @BindView(R2.id.wishAndGiveDesContainer)
    LinearLayout mWishAndGiveDesContainer;
    @BindView(R2.id.submitBtn)
    Button mSubmitBtn;
    @BindView(R2.id.goodNameDesTv)
    TextView mGoodNameDesTv;
    @BindView(R2.id.needCreditCountTv)
    TextView mNeedCreditCountTv;
    @BindView(R2.id.orTv)
    TextView mOrTv;
    @BindView(R2.id.needXuebiCountTv)
    TextView mNeedXuebiCountTv;


    /**
     * Intent extra keys and mode values shared with callers. FROM_GIVE is also the default when no
     * mode is passed.
     */
    public static final String KEY_FROM = "from_key";
    public static final int FROM_GIVE = 0;
    public static final int FROM_WISH = 1;
    public static final String KEY_VIRTUAL_GOOD_CODE = "virtual_good_code";
    public static final String KEY_STUDENT_INFO = "student_info";
    public static final String KEY_RECEIPT_FOR = "key_receiptFor";
    public static final String KEY_MAIL_ID = "key_mailid";

    GiveWishPresenter presenter;
    /**
     * Numeric good code from the intent, 0 if missing. It is turned into a VirtualGoodCode through
     * getEnum for every map lookup.
     */
    int virtualGoodCode;
    ContactInfo contactInfo;
    /**
     * Sold-good id from showGoodInfo, passed to the detail screen when the user has to buy before
     * giving.
     */
    String soldGoodId;
    /**
     * Text of the selected template. It is sent as the mail body and used in the share text and
     * the success bean.
     */
    String content;
    /**
     * Kept as a field, not a local, so onGiveEvent can resend the same request later.
     */
    SendMailReq sendMailReq;
    String receiptFor;
    /**
     * Remaining member free gifts for this good. It stays 0 when the free-gift map has no entry
     * for the code.
     */
    int leftCount;
    //我的持有
    int ownCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_and_give);
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        int from = getIntent().getIntExtra(KEY_FROM, FROM_GIVE);
        virtualGoodCode = getIntent().getIntExtra(KEY_VIRTUAL_GOOD_CODE, 0);
        receiptFor = getIntent().getStringExtra(KEY_RECEIPT_FOR);
        contactInfo = (ContactInfo) getIntent().getSerializableExtra(KEY_STUDENT_INFO);
        presenter = new GiveWishPresenter();
        presenter.attachView(this);
        presenter.loadGoodInfo(virtualGoodCode);
        presenter.loadFreeGifts();
        // Template type 3 is used for giving and 2 for wishing. The same mapping is set again on
        // the request in the click handler.
        presenter.loadMailTemplates(from == FROM_GIVE ? 3 : 2);
        setupViews(from);
    }

    private void setupViews(int from) {
        mTitle.setTitle(from == FROM_GIVE ? "赠送" : "许愿");
        mTitle.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                finish();
            }
        });
        mNicknameTv.setText(contactInfo.getNickName());
        mRealNameTv.setText(contactInfo.getStudentName());
        ImageLoader.loadImage(this, contactInfo.getAvatar(), R.drawable.bitmap_student, mAvatarIv);
        mWishAndGiveDesTv.setText(from == FROM_GIVE ? "选择寄语" : "想对他说");
        mWishAndGiveObjectTv.setText(from == FROM_GIVE ? "赠送对象" : "许愿对象");
        mGoodNameDesTv.setText(from == FROM_GIVE ? "赠送商品" : "许愿商品");
        mSubmitBtn.setText(from == FROM_GIVE ? "确认赠送" : "向他许愿");
        // Kept disabled until showGoodInfo fills ownCount and soldGoodId, which the click handler
        // depends on.
        mSubmitBtn.setEnabled(false);
        mSubmitBtn.setOnClickListener(v -> {
            // Disabled on each click to block double sends. onSendSuccess and showGoodInfo turn it
            // back on.
            mSubmitBtn.setEnabled(false);
            MobclickAgent.onEvent(this, "jf_sc_sczl_xtxy_Bqrxy");
            sendMailReq = new SendMailReq();
            sendMailReq.setTemplateType(from == FROM_GIVE ? 3 : 2);
            List<String> receivers = new ArrayList<>();
            receivers.add(contactInfo.getUserId());
            sendMailReq.setReceivers(receivers);
            List<SendMailReq.Gift> gifts = new ArrayList<>();
            SendMailReq.Gift gift = new SendMailReq.Gift();
            gift.setQuantity(1);
            gift.setVirtualGoodCode(virtualGoodCode);
            gifts.add(gift);
            sendMailReq.setGifts(gifts);
            // content may still be null if no template has loaded yet.
            sendMailReq.setContent(content);
            // A receipt id is only attached when the caller passed a non-empty one.
            if (!TextUtils.isEmpty(receiptFor)) {
                sendMailReq.setReceiptFor(receiptFor);
            }
            sendMailReq.setTitle(from == FROM_GIVE ? "赠送邮件" : "许愿邮件");
            sendMailReq.setPictures(new ArrayList<>());
            if (from == FROM_GIVE) {
                // 没有持有且没有可用的会员免费次数时，跳转商品详情购买
                if (ownCount <= 0 && (leftCount <= 0 || !CreditConfig.isMember())) {
                    Intent intent = new Intent(this, GoodDetailActivity.class);
                    intent.putExtra("key_sold_good_id", soldGoodId);
                    intent.putExtra("key_sold_good_from", 1);
                    startActivity(intent);
                } else {
                    presenter.sendMail(sendMailReq);
                }
            } else {
                presenter.sendMail(sendMailReq);
            }
        });
    }


    /**
     * Checks the box whose key equals position and unchecks all the others, so at most one
     * template shows as selected.
     */
    private void selectCheckBox(int position, Map<Integer, CheckBox> cbs) {
        for (Map.Entry<Integer, CheckBox> entry : cbs.entrySet()) {
            entry.getValue().setChecked(position == entry.getKey());
        }
    }

    @Override
    public void showSuccessDialog() {
        // Builds a two-button alert. "Finish" closes the activity, and the other button opens a
        // share picker limited to QQ and WeChat, whose text holds the good name and the chosen
        // content.
        DialogUtil.createTitledTextAlertBuilder(this, "他会在通知中心收到你的愿望，你也可以通过微信或qq告诉他，让他赶快处理哦。", "许愿成功！")
                .setNegativeButton("完成", (dialog, which) -> finish())
                .setPositiveButton("告诉他", (dialog, which) -> {
                    MobclickAgent.onEvent(this, "jf_sc_sczl_xzzlsp_xztx_xtxy_Bgst");
                    YxShareUtils shareHelper = new YxShareUtils(this);
                    List<SHARE_MEDIA> platforms = Arrays.asList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN);
                    shareHelper.showShareDialog(media -> shareHelper.shareWithMedia(
                            "我希望能获得一张示例应用的［" + mCreditNameTv.getText().toString() + "] ," + content,
                            "来自示例应用许愿池的愿望",
                            R.drawable.share_app_icon, "http://app.example/v2/download.html", media), platforms);
                })
                .create()
                .show();
    }

    // 收到赠送事件后重新发送邮件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiveEvent(GiveEvent event) {
        // Does nothing when no submit has happened yet, because the request only exists after the
        // first click.
        if (sendMailReq != null) {
            presenter.sendMail(sendMailReq);
        }
    }

    private void navigateToSuccess() {
        // Lowers the local holding by one and clamps it at zero, so 1 becomes 0 and 0 stays 0. The
        // on-screen count then matches without a reload.
        ownCount = ownCount -1 > 0 ?ownCount -1 : 0;
        mOwnCountTv.setText("我的持有："+ownCount);
        SuccessBean bean = new SuccessBean();
        bean.setTitle("赠送成功！");
        bean.setFrom(FROM_GIVE);
        bean.setVcodeName(mCreditNameTv.getText().toString());
        bean.setSenderName(CreditConfig.getNickName() + "(" + CreditConfig.getStudentName() + ")");
        bean.setCode(virtualGoodCode);
        bean.setContent(content);
        bean.setReceiverName(contactInfo.getNickName() + "(" + contactInfo.getStudentName() + ")");
        Intent intent = new Intent(this, GiveGiftSuccessActivity.class);
        intent.putExtra("success_key", bean);
        startActivity(intent);
    }

    @Override
    public void onSendSuccess(String mailId) {
        mSubmitBtn.setEnabled(true);
        // Reuses the launching intent as the result, adding the mail id under KEY_MAIL_ID.
        Intent intent = getIntent();
        intent.putExtra(KEY_MAIL_ID, mailId);
        setResult(RESULT_OK, intent);
        navigateToSuccess();
    }

    @Override
    public void showGoodInfo(Map<VirtualGoodCode, CreditTickets> creditTicketsMap) {
        mSubmitBtn.setEnabled(true);
        // Each lookup assumes the map has an entry for this good's code. The same entry is fetched
        // again for every field.
        ownCount = creditTicketsMap.get(VirtualGoodCode.getEnum(virtualGoodCode)).getOwningCount();
        soldGoodId = creditTicketsMap.get(VirtualGoodCode.getEnum(virtualGoodCode)).getSoldGood();
        mCreditNameTv.setText(creditTicketsMap.get(VirtualGoodCode.getEnum(virtualGoodCode)).getName());
        mCreditCountTv.setText("1");
        mOwnCountTv.setText("我的持有："+ownCount);
        int point = creditTicketsMap.get(VirtualGoodCode.getEnum(virtualGoodCode)).getPointCost();
        // The float coin cost is cut down to an int, so 12.5 shows as 12.
        int xuebi = (int) creditTicketsMap.get(VirtualGoodCode.getEnum(virtualGoodCode)).getStudyCoinCostFloat();
        // A cost of -1 means that currency is not offered. With both present, points and coins
        // show with "or" between them. With only coins, the coin text goes into the points view
        // (point -1 and xuebi 30 shows "学币 30" there). Any other case shows points alone.
        if (point != -1 && xuebi != -1) {
            mNeedCreditCountTv.setVisibility(View.VISIBLE);
            mNeedXuebiCountTv.setVisibility(View.VISIBLE);
            mOrTv.setVisibility(View.VISIBLE);
            mNeedCreditCountTv.setText("积分 " + point);
            mNeedXuebiCountTv.setText("学币 " + xuebi);
        } else if (point == -1 && xuebi != -1) {
            mOrTv.setVisibility(View.GONE);
            mNeedCreditCountTv.setVisibility(View.VISIBLE);
            mNeedCreditCountTv.setText("学币 " + xuebi);
            mNeedXuebiCountTv.setVisibility(View.GONE);
        } else {
            mOrTv.setVisibility(View.GONE);
            mNeedXuebiCountTv.setVisibility(View.GONE);
            mNeedCreditCountTv.setText("积分 " + point);
        }
    }

    @Override
    public void showTemplates(MailTemplateInfo mailTemplateInfos) {
        // Keyed by row position so click handlers and selectCheckBox can find each row's box.
        Map<Integer, CheckBox> cbs = new HashMap<>();
        // Clears earlier rows so a repeat callback does not add the templates twice.
        mWishAndGiveDesContainer.removeAllViews();
        for (int i = 0; i< mailTemplateInfos.getSendWorkCopyWriting().size(); i++) {
            // Inflated with a null parent, so the row's layout params come from addView and not
            // from the XML root.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_choice_wish_give_des, null);
            TextView desTv = (TextView) view.findViewById(R.id.desTv);
            CheckBox cb = (CheckBox) view.findViewById(R.id.choiceCb);
            desTv.setText(mailTemplateInfos.getSendWorkCopyWriting().get(i));
            cbs.put(i,cb);
            // The first template is selected by default, and its text becomes content before any
            // click.
            if (i == 0) {
                content =mailTemplateInfos.getSendWorkCopyWriting().get(i);
                selectCheckBox(i,cbs);
            }
            // Final copy of the index, captured by the click lambda.
            final int position = i;
            view.setOnClickListener(v -> {
                MobclickAgent.onEvent(v.getContext(), "jf_sc_sczl_xzzlsp_xztx_wyzs_Bxzjy");
                content = mailTemplateInfos.getSendWorkCopyWriting().get(position);
                selectCheckBox(position, cbs);
            });
            mWishAndGiveDesContainer.addView(view);
        }
    }

    @Override
    public void showFreeGifts(Map<VirtualGoodCode, MemberFreeGifts> giftsListMap) {
        // leftCount is only changed when this good has an entry in the map.
        if (giftsListMap.get(VirtualGoodCode.getEnum(virtualGoodCode)) != null) {
            leftCount = giftsListMap.get(VirtualGoodCode.getEnum(virtualGoodCode)).getLeft();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops GiveEvent delivery to this finished activity.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows the user's name and a one-character avatar together with a share button that starts a PK.
 * Tapping the button opens a share-platform chooser. Picking a platform asks
 * PracticePkOtherPresenter to generate a PK for the subject and knowledge id, and the answer
 * arrives in onGeneratePk. On code 0 it builds a share URL from the PK id and the client kind,
 * shares it, and opens KnowledgeDetailActivity with that id, and the host activity is finished
 * when that screen returns. Code 1 shows a fixed dialog, and any other code shows the server's
 * message.
 */
package com.allalix.hfs.raise.timeline.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.practice.activity.KnowledgeDetailActivity;
import com.allalix.hfs.raise.timeline.presenter.PracticePkOtherContract;
import com.allalix.hfs.raise.timeline.presenter.PracticePkOtherPresenter;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.utils.share.YxShareUtils;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.yxrequest.raise.entity.pk.GeneratePk;

/**
 * 练习pk界面fragment
 */
public class PracticePkOtherFragment extends BaseFragment implements PracticePkOtherContract.View{

    private View rootView;
    private Button shareButton;
    private TextView avatarView;
    private TextView nameView;
    private PracticePkOtherPresenter presenter;
    /**
     * Created in shareAndRequestPk, and onGeneratePk shares through it, so the share flow must
     * have run first.
     */
    private YxShareUtils shareUtils;
    private String shareUrl;
    /**
     * Holds the data of the latest generate response, whatever its code.
     */
    private GeneratePk generatePk;
    private int subject;
    private long knowledgeId;
    private String knowledgeName;
    /**
     * Built on first use and reused afterwards.
     */
    private YxAlertDialog unfinishedDialog;


    private void bindListeners() {
        // The event is logged each time the view is created, not on each tap.
        UmengEvent.onEvent(getActivity(), "kb_lxpk_Bmsqtztx");
        shareButton.setOnClickListener(v -> shareAndRequestPk());
    }

    private void showUnfinishedDialog() {
        if(unfinishedDialog == null){
            unfinishedDialog = DialogUtil.createTitledTextAlertBuilder(getActivity(),"\u8be5\u77e5\u8bc6\u70b9\u7684\u7ec3\u4e60\u9898\u6b63\u5728\u5efa\u8bbe\u4e2d,\u656c\u8bf7\u671f\u5f85\uff01","\u65e0\u9898\u76ee")
                    .setPositiveButton(R.string.knowed,null)
                    .create();
        }
        unfinishedDialog.show();
    }

    private void shareAndRequestPk() {
        if (shareUtils == null) {
            shareUtils = new YxShareUtils(getActivity());
        }
        // once a share platform is picked, ask the server to generate the pk
        shareUtils.showAllMediaDialog((SHARE_MEDIA shareMedia) -> {
            // Normally created in onCreateView; this covers the case where it is still null.
            if (presenter == null) {
                presenter = new PracticePkOtherPresenter();
                presenter.attachView(this);
            }
            presenter.generatePk(subject,knowledgeId);
        });
    }

    @Override
    public void onGeneratePk(YxHttpResult<GeneratePk> result) {
        // Read before the code is checked, so on failure it may be null.
        generatePk = result.getData();
        if(result.getCode() == 0 && generatePk != null){
            String title = getResources().getString(R.string.share_title);
            String shareContent = getResources().getString(R.string.share_content);
            // Student clients share with type=1 and the app icon; other clients use type=2 and the
            // logo. For example, id 123 gives the webUrl prefix followed by "123&type=1".
            if (HfsApp.getInstance().isStudentClient()) {
                shareUrl = Constants.webUrl("synchronouspk.html?id=") + generatePk.getId()+"&type=1";
                shareUtils.shareWithDefaultMedia(shareContent, title, Integer.valueOf(R.drawable.share_app_icon), shareUrl);
            } else {
                shareUrl = Constants.webUrl("synchronouspk.html?id=") + generatePk.getId()+"&type=2";
                shareUtils.shareWithDefaultMedia(shareContent, title, Integer.valueOf(R.drawable.share_logo), shareUrl);
            }
            Intent intent = new Intent(getActivity(), KnowledgeDetailActivity.class);
            intent.putExtra("subject", subject);
            intent.putExtra("knowledge_id", knowledgeId);
            intent.putExtra("knowledge_name", knowledgeName);
            intent.putExtra("pk_id", generatePk.getId());
            // Request code 0; onActivityResult does not check it.
            startActivityForResult(intent, 0);
        }else if (result.getCode() == 1) {
            showUnfinishedDialog();
        }else{
            result.showMessage(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including a cancelled one, closes the host activity.
        getActivity().finish();
    }

    /**
     * Stores the three values that onViewCreated reads back.
     */
    public static PracticePkOtherFragment newInstance(int subject, long knowledgeId, String knowledgeName) {
        PracticePkOtherFragment fragment = new PracticePkOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("subject", subject);
        bundle.putLong("knowledge_id", knowledgeId);
        bundle.putString("knowledge_name", knowledgeName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter is created and attached together with the cached view, so this happens
        // only once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pratice_pk, container, false);
            shareButton = rootView.findViewById(R.id.btn_pk_share);
            avatarView = rootView.findViewById(R.id.avatarIv);
            nameView = rootView.findViewById(R.id.myNameTv);
            presenter = new PracticePkOtherPresenter();
            presenter.attachView(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the share helper so a later share has to create a new one.
        if (shareUtils != null) {
            shareUtils = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
        // Read after the listener is bound; the values are only used once a share is picked, so
        // the order is harmless.
        subject = getArguments().getInt("subject",-1);
        knowledgeId = getArguments().getLong("knowledge_id",-1);
        knowledgeName = getArguments().getString("knowledge_name");
        String name = HfsCommonPref.getUserNickname();
        if (!TextUtils.isEmpty(name)) {
            // The avatar shows the nickname's first character; without a nickname, both views show
            // a fixed placeholder string.
            avatarView.setText(name.substring(0,1));
            nameView.setText(name);
        }else{
            avatarView.setText("\u6211");
            nameView.setText("\u6211");
        }
    }


}

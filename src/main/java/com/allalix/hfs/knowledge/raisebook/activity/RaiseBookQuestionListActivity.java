/*
 * Shows one paper's questions inside a RaiseBookQuestionListFragment. The user can switch between
 * the full paper and only the error-prone questions, then download either set. onCreate reads the
 * book name, subject and paper id from the Intent before initView, because the title bar and the
 * fragment are set up from them. The radio listeners and updateQuestionCounts share mode,
 * wrongCount and totalCount to decide whether the download button is enabled. A download click
 * runs a storage permission check, then a storage and Wi-Fi check, then a bottom dialog whose two
 * choices call fragment.downloadPaper with or without answers.
 */
package com.allalix.hfs.knowledge.raisebook.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.knowledge.raisebook.fragment.RaiseBookQuestionListFragment;
import com.allalix.hfs.utils.PermissionFunctions;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxBottomDialog;
import com.allalix.utils.FileUtil;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.utils.ToastUtils;

@Route(path = "/knowledge/raisebook/RaiseBookQuestionListActivity")
public class RaiseBookQuestionListActivity extends BaseActivity {

    /**
     * 仅看易错题模式
     */
    public static final int WRONG_ONLY_MODE = 10001;

    /**
     * 全卷模式
     */
    public static final int ALL_MODE = 10002;

    /**
     * Intent extra keys that onCreate reads for the book name, subject and paper id, so whoever
     * starts this screen has to put its values under these keys.
     */
    public static final String KEY_RAISE_BOOK_NAME = "key_raise_book_name";
    public static final String KEY_RAISE_BOOK_SUBJECT = "key_raise_book_subject";
    public static final String KEY_PAPER_ID = "key_paper_id";

    public RadioButton allRadio;

    public RadioButton wrongOnlyRadio;

    public Button downloadButton;

    /**
     * Current filter, either WRONG_ONLY_MODE or ALL_MODE; it starts as WRONG_ONLY_MODE in onCreate
     * and is changed only by the two radio listeners.
     */
    public int mode;

    public RaiseBookQuestionListFragment fragment;

    public String paperId;

    public String subject;

    public String raiseBookName;

    /**
     * Counts cached by updateQuestionCounts; both stay 0 until it is called, so switching radios
     * before then leaves the download button disabled.
     */
    public int wrongCount;

    public int totalCount;

    public YxTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.allalix.hfs.knowledge.R.layout.activity_raise_book_question_list);
        mode = WRONG_ONLY_MODE;
        Intent intent = getIntent();
        raiseBookName = intent.getStringExtra(KEY_RAISE_BOOK_NAME);
        subject = intent.getStringExtra(KEY_RAISE_BOOK_SUBJECT);
        paperId = intent.getStringExtra(KEY_PAPER_ID);
        initView();
        setEventId("zsd_jkct_self_in");
    }

    private void initView() {
        allRadio = (RadioButton) findViewById(com.allalix.hfs.knowledge.R.id.rb_all);
        initTitleBar();
        wrongOnlyRadio = (RadioButton) findViewById(com.allalix.hfs.knowledge.R.id.rb_only);

        // Each listener acts only when its own button becomes checked and ignores the unchecked
        // callback. Both read fragment and downloadButton, which are assigned further down in
        // initView.
        allRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                UmengEvent.onEvent(this, "kb_wjzt_Bjkyct");
                fragment.setCommonMode(true);
                downloadButton.setText(getResources().getString(com.allalix.hfs.knowledge.R.string.download_all));
                mode = ALL_MODE;
                // Enabled only when the full paper has questions; for example totalCount 12
                // enables it and 0 disables it.
                if(totalCount == 0){
                    downloadButton.setEnabled(false);
                } else {
                    downloadButton.setEnabled(true);
                }
            }
        });

        wrongOnlyRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                UmengEvent.onEvent(this, "kb_wjzt_Bqbst");
                fragment.setCommonMode(false);
                downloadButton.setText(getResources().getString(com.allalix.hfs.knowledge.R.string.download_error));
                mode = WRONG_ONLY_MODE;
                // Same rule as above, applied to the error-prone count for this mode.
                if(wrongCount == 0){
                    downloadButton.setEnabled(false);
                } else {
                    downloadButton.setEnabled(true);
                }
            }
        });


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After the activity is recreated, the FragmentManager has already put the restored
        // fragment back into the container, so it is reused instead of adding a second copy on
        // top.
        boolean restored = fragmentManager.findFragmentById(com.allalix.hfs.knowledge.R.id.fragment_container_ll) instanceof RaiseBookQuestionListFragment;
        fragment = restored
                ? (RaiseBookQuestionListFragment) fragmentManager.findFragmentById(com.allalix.hfs.knowledge.R.id.fragment_container_ll)
                : RaiseBookQuestionListFragment.newInstance(paperId);
        // The keyword and the file prefix are set on new and restored fragments alike; the subject
        // serves as the file prefix.
        fragment.setKeyword(raiseBookName);
        String prefix = subject;
        fragment.setFilePrefix(prefix);
        if (!restored) {
            transaction.add(com.allalix.hfs.knowledge.R.id.fragment_container_ll, fragment);
        }
        // Committed even when nothing was added, in which case the transaction is empty.
        transaction.commit();

        downloadButton = (Button) findViewById(com.allalix.hfs.knowledge.R.id.download_btn);
        // Runs once, right after the button is looked up; it only sets visibility, gravity and
        // icon, while the enabled state comes from the counts.
        updateDownloadButton();
        downloadButton.setOnClickListener(v -> {
            // Storage read and write permissions are requested first; the environment check and
            // the dialog run inside the callback given to checkPermissions.
            PermissionUtil.Companion.with(RaiseBookQuestionListActivity.this)
                    .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .checkPermissions(PermissionFunctions.asFunction(()->{
                        if(RaiseBookQuestionListActivity.this.checkDownloadEnvironment()){
                            RaiseBookQuestionListActivity.this.showDownloadDialog();
                        }
                    }));
        });
    }

    private void initTitleBar() {
        titleBar = (YxTitleBar) findViewById(com.allalix.hfs.knowledge.R.id.title);
        titleBar.setLeftButtonIcon(com.allalix.hfs.knowledge.R.drawable.nav_button_back2_selector, v -> {
            finish();
        });
        titleBar.setTitle(raiseBookName);
        TextView titleView = titleBar.getTitle();
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee indefinitely; the title also has to be focusable and
        // selected, as set below, or a long book name is simply truncated.
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.setSelected(true);
    }

    public final void updateDownloadButton(){
        // When isShielded is true, the button shows only if KnowledgePref allows downloads, with
        // centred text and no icon set here; otherwise it always shows, with the VIP icon on its
        // left and vertically centred text.
        if (ShieldUtil.isShielded()) {
            if (KnowledgePref.isDownloadEnabled()) {
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setGravity(Gravity.CENTER);
            } else {
                downloadButton.setVisibility(View.GONE);
            }
        } else {
            Drawable vipIcon = ContextCompat.getDrawable(getContext(),
                    com.allalix.hfs.knowledge.R.drawable.exam_paper_download_icon_vip);
            downloadButton.setGravity(Gravity.CENTER_VERTICAL);
            downloadButton.setCompoundDrawablesWithIntrinsicBounds(vipIcon, null, null, null);
            downloadButton.setVisibility(View.VISIBLE);
        }

    }

    private boolean checkDownloadEnvironment() {
        // An empty external app files path means there is nowhere to save, so a toast is shown and
        // the download stops.
        if (TextUtils.isEmpty(FileUtil.getExternalAppFilesPath(this))) {
            ToastUtils.showShortText(this, "未发现有效的存储卡");
            return false;
        } else if (!NetWorkStateUtils.isWifiConnected(this)) {
            // Off Wi-Fi the method returns false so the caller does not open the dialog itself;
            // the continue button opens it directly without checking again.
            DialogUtil.createOkAlertBuilder(this, "下载功能比较消耗流量，建议您\n在wifi下使用！")
                    .setPositiveButton("继续下载", (dialog, which) -> {
                        showDownloadDialog();
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create().show();
            return false;
        }
        return true;
    }

    public final void showDownloadDialog() {
        // Only full-paper downloads record this event.
        if(mode == ALL_MODE) {
            UmengEvent.onEvent(this, "kb_wjzt_Bxzyct");
        }
        YxBottomDialog.Builder builder = new YxBottomDialog.Builder(this);
        View contentView = LayoutInflater.from(this)
                .inflate(com.allalix.hfs.knowledge.R.layout.layout_exam_question_download_dialog, null);
        builder.setCustomView(contentView)
                .setDismissOnBackgroundClick(true)
                .setNegativeButton(com.allalix.hfs.knowledge.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Kept final so the two option listeners attached below can dismiss it; they are set after
        // create and before show.
        final YxBottomDialog dialog = builder.create();
        contentView.findViewById(com.allalix.hfs.knowledge.R.id.no_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false downloads without answers for the no_answer option; the with_answer option
                // passes true.
                fragment.downloadPaper(false);
                dialog.dismiss();
            }
        });
        contentView.findViewById(com.allalix.hfs.knowledge.R.id.with_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.downloadPaper(true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Relabels both radios, caches the counts and reapplies the enable rule for the current mode.
     * For example, WRONG_ONLY_MODE with counts (0, 12) disables the button, and a later switch to
     * the full paper enables it because totalCount is 12.
     */
    public void updateQuestionCounts(int wrongOnlyCount, int allCount) {
        allRadio.setText("全卷试题(" + allCount + ")");
        wrongOnlyRadio.setText("仅看易错题(" + wrongOnlyCount + ")");
        wrongCount = wrongOnlyCount;
        totalCount = allCount;
        if(mode == WRONG_ONLY_MODE && wrongOnlyCount == 0) {
            downloadButton.setEnabled(false);
        } else if(mode == ALL_MODE && allCount == 0) {
            downloadButton.setEnabled(false);
        } else {
            downloadButton.setEnabled(true);
        }
    }
}

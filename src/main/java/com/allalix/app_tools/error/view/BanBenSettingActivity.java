/*
 * Hosts a BanBenSettingFragment in which the user picks a press version and then a book, and
 * returns that choice to the caller. start puts subject, period, the current version name, the
 * book id and a serialised book configuration into the intent. onCreate passes these to the
 * fragment. The save button reads the fragment's selection and checks it. It then stores a
 * LocalKnowledgePoint as JSON in UserInfoSPCache under the period and subject, sets the result and
 * finishes.
 */
package com.allalix.app_tools.error.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.app_tools.R;
import com.allalix.app_tools.error.entity.LocalKnowledgePoint;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;

@Route(path = "/appTools/view/BanBenSettingActivity")
public class BanBenSettingActivity extends BaseActivity {
    /**
     * start uses this request code with startActivityForResult. The result intent carries
     * version_name and book_id.
     */
    public static final int REQUEST_CODE = 10001;
    public LocalKnowledgePoint knowledgePoint = new LocalKnowledgePoint();
    public BanBenSettingFragment fragment;

    public static void start(BaseActivity activity,
                             String subject,
                             String period,
                             String versionName,
                             long bookId,
                             String pressVersion) {
        Intent intent = new Intent(activity, BanBenSettingActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("period", period);
        // A null version name is stored as an empty string, so the extra is never null.
        intent.putExtra("versionName", versionName == null ? "" : versionName);
        intent.putExtra("bookId", bookId);
        // pressVersion is the configuration as JSON; the fragment parses it and skips the network
        // load when it is non-empty.
        intent.putExtra("pressVersion", pressVersion);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_option_selected);
        YxTitleBar1b titleBar = findViewById(R.id.title);

        titleBar.getTitleView().setText("版本教材设置");
        titleBar.getBottomView().setVisibility(View.GONE);

        if (getIntent() != null) {
            knowledgePoint = new LocalKnowledgePoint();
            String subject = getIntent().getStringExtra("subject");
            String period = getIntent().getStringExtra("period");
            // A missing extra gives 0, which the fragment treats as "no book chosen" and so makes
            // no preselection.
            long bookId = getIntent().getLongExtra("bookId", 0);
            String pressVersion = getIntent().getStringExtra("pressVersion");
            knowledgePoint.setPeriod(period);
            knowledgePoint.setSubject(subject);
            fragment = BanBenSettingFragment.newInstance(subject, period,
                    getIntent().getStringExtra("versionName"), bookId, pressVersion);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // The fragment is tagged with its simple class name. commitAllowingStateLoss lets the
            // transaction commit even after the activity state has been saved.
            transaction.replace(R.id.flContainer, fragment, BanBenSettingFragment.class.getSimpleName());
            transaction.commitAllowingStateLoss();
        }

        TextView tvBtn = findViewById(R.id.btn);
        tvBtn.setText("保存");
        tvBtn.setOnClickListener(v -> {
            if (null != fragment) {
                ExamQuestionBookConfig.ExamQuestionBookConfigGrade grade =
                        fragment.getSelectedGrade();
                String book = fragment.getSelectedVersion();
                // The returned name joins version and grade with a dash, e.g. version "V" and
                // grade "G" give "V-G". With no grade it is the version alone.
                String version = fragment.getSelectedVersion()
                        + (grade == null ? "" : "-" + grade.getName());
                // The book id comes only from the selected grade item. Without a selection it is
                // 0, and saving stops with a toast asking the user to choose a textbook.
                long bookId = grade == null ? 0 : grade.getId();
                if (bookId == 0) {
                    showToast("请选择教材");
                    return;
                }

                // This runs only after a book id was found, so the textbook toast takes precedence
                // over the version toast.
                if (TextUtils.isEmpty(version)) {
                    showToast("请选择版本");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("version_name", version);
                intent.putExtra("book_id", bookId);
                // grade cannot be null here, because a null grade gives bookId 0 and the handler
                // has already returned. The stored JSON holds period, subject, version, book id
                // and grade name.
                if (null != knowledgePoint) {
                    knowledgePoint.setVersion(book);
                    knowledgePoint.setBookId(bookId);
                    knowledgePoint.setGrade(grade.getName());
                    UserInfoSPCache.setLocalKnowledge(knowledgePoint.getPeriod(),
                            knowledgePoint.getSubject(), JsonUtils.toJson3(knowledgePoint));
                }
                // The caller receives the combined version string and the book id.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}

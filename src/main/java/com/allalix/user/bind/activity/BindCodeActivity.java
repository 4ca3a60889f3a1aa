/*
 * Takes an authorization code typed by the user and acts on the bind mode of the CodeEntity passed
 * in the launching intent. Depending on the mode, BindCodePresenter binds a matched student,
 * switches an existing binding, or binds by code from a virtual student. A switch first shows a
 * confirmation dialog naming both students and a date one calendar year ahead. On success the
 * presenter calls onBindSuccess, which opens BindLoadingActivity. This activity also finishes on
 * BindSuccEvent, which BindLoadingActivity posts once the binding is confirmed. Bus registration
 * lasts from onCreate to onDestroy.
 */
package com.allalix.user.bind.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.allalix.button.YxButton;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.BindSuccEvent;
import com.allalix.ui.YxEditText;
import com.allalix.user.R;
import com.allalix.user.bind.CodeEntity;
import com.allalix.user.bind.presenter.BindCodeContract;
import com.allalix.user.bind.presenter.BindCodePresenter;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.DialogView1a;
import com.allalix.yxdnaui.YxTitleBar1b;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindCodeActivity extends BaseActivity implements BindCodeContract.View {

    public YxTitleBar1b titleBar;
    public YxEditText codeInput;
    public TextView tipText;
    public YxButton confirmButton;
    public CodeEntity codeEntity;
    public BindCodePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_code);
        // Registered before anything else, so the BindSuccEvent subscriber is live for the whole
        // lifetime; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initView();
        loadCodeEntity();
        initListener();
    }

    private void loadCodeEntity() {
        Intent intent = getIntent();
        // Null if the intent lacks the extra; a confirm click then just finishes the screen.
        codeEntity = (CodeEntity) intent.getSerializableExtra("codeEntity");
    }

    private void initListener() {
        presenter = new BindCodePresenter(this);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString();
                // An empty code shows a toast; a non-empty code is dispatched by bind mode.
                if (!TextUtils.isEmpty(code)) {
                    if (codeEntity == null) {
                        finish();
                        return;
                    }
                    // Modes 1, 2 and 3 each start a different bind. Any other mode value leaves
                    // the click with no effect.
                    switch (codeEntity.getBindMode()) {
                        case 1:
                            presenter.bindMatchedStudent(codeEntity.getBindStudentId(), codeEntity.getBindStudentName(),
                                    codeEntity.getNumber(), code);
                            break;
                        case 2:
                            // A switch needs the old student's name and id and the new student's
                            // id. If any of them is empty, the click does nothing and no dialog
                            // appears.
                            if (!TextUtils.isEmpty(codeEntity.getOldStudnetName())
                                    && !TextUtils.isEmpty(codeEntity.getOldStudentId())
                                    && !TextUtils.isEmpty(codeEntity.getBindStudentId())) {
                                showConfirmBindDialog(codeEntity.getOldStudnetName(), codeEntity.getOldStudentId(), codeEntity.getBindStudentId(), codeEntity.getBindStudentName(), code);
                            }
                            break;
                        case 3:
                            // Mode 3 needs a virtual student id and otherwise does nothing.
                            if (!TextUtils.isEmpty(codeEntity.getVirtualStudentId())) {
                                presenter.bindByCode(codeEntity.getVirtualStudentId(), codeEntity.getBindStudentId(), code);
                            }
                            break;
                    }
                } else {
                    ToastUtils.showShortText(BindCodeActivity.this, "\u6388\u6743\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                }
            }
        });
    }

    private void initView() {
        titleBar = (YxTitleBar1b) findViewById(R.id.title);
        codeInput = (YxEditText) findViewById(R.id.et_code);
        confirmButton = (YxButton) findViewById(R.id.btn_confirm);
        tipText = (TextView) findViewById(R.id.tv_code_tip);
        // The tip resource is parsed as HTML, so markup in it is rendered as styled text.
        tipText.setText(Html.fromHtml(getResources().getString(R.string.verification_bind_code_tip)));
    }

    /**
     * Shows the switch confirmation and calls bindAndRegister only when the user taps OK. The ids
     * and the code are final because the OK callback captures them.
     */
    public final void showConfirmBindDialog(String oldStudnetName, final String oldStudentId,
                                            final String bindStudentId, final String bindStudentName,
                                            final String code) {
        AfdDialogsKt.showSimpleDialog(this, new Function1<DialogView1a, Unit>() {
            @Override
            public Unit invoke(DialogView1a dialogView1a) {
                dialogView1a.setDialogTitle("\u662f\u5426\u786e\u8ba4\u66f4\u6362\u7ed1\u5b9a");
                SimpleDateFormat formator = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
                Calendar calendar = Calendar.getInstance();
                //加一年
                calendar.add(Calendar.YEAR, 1);
                //设置月
                calendar.set(Calendar.MONTH, 0);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                //清空小时,分钟,秒,毫秒.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // For any current day in year N, this is midnight at the start of year N+1, which
                // is formatted into the message.
                long dateNextYear = calendar.getTimeInMillis();
                StringBuffer sb = new StringBuffer();
                sb.append("\u5c06").append(oldStudnetName).append("\u6362\u7ed1\u4e3a").append(bindStudentName)
                        .append("\uff0c\u66f4\u6362\u7ed1\u5b9a\u5b66\u751f\u540e\uff0c\u4e0e\u539f\u7ed1\u5b9a\u5b66\u751f\u76f8\u5173\u7684\u6570\u636e\u529f\u80fd\u60a8\u5c06\u4e0d\u80fd\u4f7f\u7528\uff0c\u4e0b\u6b21\u53ef\u6362\u7ed1\u65f6\u95f4").append(formator.format(dateNextYear));
                dialogView1a.setContent(sb.toString());
                dialogView1a.setOkButton("\u786e\u5b9a", true, new Function1<Dialog, Unit>() {
                    @Override
                    public Unit invoke(Dialog dialog) {
                        // Creates the presenter if this dialog is shown before initListener has
                        // set it.
                        if (presenter == null) {
                            presenter = new BindCodePresenter(BindCodeActivity.this);
                        }
                        presenter.bindAndRegister(oldStudentId, bindStudentId, code);
                        return null;
                    }
                });
                return null;
            }
        }).show();
    }

    @Override
    public void onBindSuccess() {
        // Hands over to the loading screen, which polls until the bind is confirmed, and removes
        // this screen from the back stack.
        startActivity(new Intent(this, BindLoadingActivity.class));

        finish();
    }

    @Override
    public void finishPage() {
        // RESULT_OK tells the launching screen that the flow finished.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindSuccEvent(BindSuccEvent event) {
        finish();
    }
}

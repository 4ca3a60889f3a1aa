/*
 * Screen where the user types a number to bind to the active student. The intent extra
 * NUMBER_TYPE_KEY, default 1, selects the title, hint and label text, and the key sent to the
 * presenter. Type 3 sends "xuehao" and type 1 sends "kaohao". Clicking the add button rejects
 * empty input with a dialog; otherwise it shows a loading message and calls
 * UpdateBindStudentInfoPresenter. The presenter reports success through showBindStudentInfo, which
 * closes the screen. onCreate must read numberType before initTitleBar and initView, because both
 * branch on it.
 */
package com.allalix.hfs4p.mine.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.mine.contract.UserCenterContract;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.presenter.UpdateBindStudentInfoPresenter;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.userCenter.entity.UserSnapshot;

public class BindNumberActivity extends BaseActivity implements View.OnClickListener,
        UserCenterContract.UpdateBindStudentInfoView {
    /**
     * Intent extra key for the number type. Only 3 and 1 are handled; any other value keeps the
     * layout's default texts.
     */
    public static final String NUMBER_TYPE_KEY = "number_type";
    public YxTitleBar1b titleBar;
    public int numberType;
    public EditText numberEditText;
    public UpdateBindStudentInfoPresenter presenter;

    private void initTitleBar() {
        titleBar = findViewById(R.id.title);
        // Types other than 3 and 1 leave the title bar's existing text.
        if (numberType == 3) {
            titleBar.getTitleView().setText("绑定学号");
        } else if (numberType == 1) {
            titleBar.getTitleView().setText("绑定准考证号");
        }
    }

    private void initView() {
        numberEditText = findViewById(R.id.et_number);
        if (numberType == 3) {
            numberEditText.setHint("请输入学号");
            ((TextView) findViewById(R.id.tv_number_type)).setText("学号");
        } else if (numberType == 1) {
            numberEditText.setHint(R.string.hint_pl_input_last_exam_number);
            ((TextView) findViewById(R.id.tv_number_type)).setText(R.string.exam_number);
        }
        ((TextView) findViewById(R.id.tv_child_name)).setText(HfsCommonPref.getActiveStudentName());
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exam_number);
        // A missing extra falls back to 1, the exam-number variant.
        numberType = getIntent()
                .getIntExtra(NUMBER_TYPE_KEY, 1);
        initTitleBar();
        initView();
        // The presenter is created after the views exist; its callback showBindStudentInfo only
        // finishes the activity.
        presenter = new UpdateBindStudentInfoPresenter(this);
    }

    /**
     * One OK button with a null listener, so pressing it only dismisses the dialog.
     */
    public final void showErrorDialog(String content) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        builder.setMessage(content);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    @Override
    public void showBindStudentInfo(UserSnapshot.LinkedStudentBean studentBean) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add) {
            String number = numberEditText.getText().toString();
            // TextUtils.isEmpty catches only zero-length text; whitespace-only input is sent as
            // typed.
            if (TextUtils.isEmpty(number)) {
                showErrorDialog("号码不能为空");
            } else {
                showLoadingMessage("正在绑定...");
                // The same numberType branches as the title and hint choose the key, so the label
                // the user saw matches the request sent.
                if (numberType == 3) {
                    presenter.updateBindStudentInfo("xuehao", number);
                } else if (numberType == 1) {
                    presenter.updateBindStudentInfo("kaohao", number);
                }
            }
        }
    }
}

/*
 * Hosts a WrongQuestionFragment built from the launch extras and swaps between two button groups
 * depending on the fragment's mode. The fragment gets entryCallback; when it fires, the title and
 * save button change, the edit label appears and the mode flag is applied. After that, tapping the
 * edit label asks the fragment for a new flag through modeSetter and passes it to setEditMode.
 * Activity results are forwarded to the fragment, which is found by its class-name tag.
 */
package com.allalix.app_tools.error.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.app_tools.R;
import com.allalix.button.YxButton;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.yxdnaui.YxTitleBar3a;
import com.allalix.yxrequest.apptools.WrongQues;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@Route(path = "/appTools/view/WrongQuestionActivity")
public class WrongQuestionActivity extends BaseActivity {

    public TextView editLabel;
    public YxTitleBar3a titleBar3;
    public View settingView;
    public WrongQuestionFragment fragment;
    public YxButton joinCtButton;
    public YxButton continueButton;
    public Group normalGroup;
    public Group editGroup;
    public YxButton goBenButton;
    /**
     * The edit label must be made visible before setEditMode runs, because setEditMode returns
     * early while the label is GONE.
     */
    public Function1<Integer, Unit> entryCallback = integer -> {
        normalGroup.setVisibility(View.VISIBLE);
        editGroup.setVisibility(View.GONE);
        titleBar3.getTitleView().setText("录入成功");
        joinCtButton.setText("保存");
        editLabel.setVisibility(View.VISIBLE);
        setEditMode(integer);
        return Unit.INSTANCE;
    };

    /**
     * The whole extras bundle, with the serialized WrongQues and the Uri, is handed to the
     * fragment in onCreate. It is started without a result.
     */
    public static void start(BaseActivity activity, WrongQues wrongQues, Uri uri) {
        Intent starter = new Intent(activity, WrongQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("wrongQues", wrongQues);
        bundle.putParcelable("uri", uri);
        starter.putExtras(bundle);
        activity.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wrong_question);
        titleBar3 = findViewById(R.id.title);
        editLabel = titleBar3.getRightTitleView();
        // The label starts hidden, so setEditMode has no effect until entryCallback has run.
        editLabel.setVisibility(View.GONE);
        editLabel.setOnClickListener(view -> {
            if (fragment != null) {
                // A flag of 1 from the fragment selects the edit group; any other value selects
                // the normal group.
                setEditMode(fragment.modeSetter.invoke(null));
            }
        });

        joinCtButton = findViewById(R.id.btnJoinCt);

        continueButton = findViewById(R.id.btnContinue);
        continueButton.setOnClickListener(view -> {
            // Opens the camera screen by route and closes this one, so it is not left on the back
            // stack.
            ARouter.getInstance().build("/appTools/view/CameraActivity").navigation();
            finish();
        });
        settingView = findViewById(R.id.btnSetting);
        normalGroup = findViewById(R.id.group1);
        editGroup = findViewById(R.id.group2);
        goBenButton = findViewById(R.id.btnGoBen);
        goBenButton.setOnClickListener(view -> {
            finish();
        });

        settingView.setOnClickListener(view -> {
            if (fragment != null) {
                fragment.flagsCallback.invoke(false);
            }
        });
        // The fragment is only created when extras exist; without them the save button below gets
        // no listener.
        if (getIntent() != null && getIntent().getExtras() != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The last argument supplies the layout resource the fragment is to use.
            fragment = WrongQuestionFragment.create(getIntent().getExtras(), entryCallback, () -> R.layout.wrong_ques_iv);
            transaction.replace(R.id.flContainer, fragment, WrongQuestionFragment.class.getSimpleName());
            transaction.commitAllowingStateLoss();
        }
        if (fragment!=null){
            joinCtButton.setOnClickListener(fragment.tagClickListener);
        }
    }

    public void setEditMode(int flag) {
        if (editLabel.getVisibility() == View.GONE) {
            return;
        }
        if (flag == 1) {
            editLabel.setText("取消编辑");
            normalGroup.setVisibility(View.GONE);
            editGroup.setVisibility(View.VISIBLE);
        } else {
            normalGroup.setVisibility(View.VISIBLE);
            editGroup.setVisibility(View.GONE);
            editLabel.setText("编辑");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The same tag used at the replace call is used to find the fragment. When no fragment is
        // found, the base class handles the result instead.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(WrongQuestionFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}

/*
 * Collects a new phone number for ChangePhoneActivity. It shows the current number from
 * HfsCommonPref and enables the next button only while the input is non-empty. On click, the
 * trimmed input is validated and then passed to the host's setPhone, or a toast reports it
 * invalid. View getters look up views through getView() each time, so they work only while the
 * fragment's view exists.
 */
package com.allalix.user.set.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.allalix.button.YxButton;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.ui.YxEditText;
import com.allalix.user.R;
import com.allalix.user.set.activity.ChangePhoneActivity;
import com.allalix.utils.CommonUtils;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ModifyPhoneFragment extends BaseFragment {

    /**
     * Surrounding whitespace is trimmed before validation and before handing off. If the host is
     * not a ChangePhoneActivity, a valid number is not passed anywhere and no message is shown.
     */
    public static void onNextButtonClick(ModifyPhoneFragment fragment, View it) {
        String phone = StringsKt.trim((CharSequence) fragment.getPhoneNumberInput().getText().toString()).toString();
        if (CommonUtils.isPhoneNumber(phone)) {
            FragmentActivity activity = fragment.requireActivity();
            ChangePhoneActivity changePhoneActivity = activity instanceof ChangePhoneActivity ? (ChangePhoneActivity)activity : null;
            if (changePhoneActivity != null) {
                changePhoneActivity.setPhone(phone);
            }
        } else {
            fragment.showToast("你输入的是一个无效的手机号码");
        }
    }

    /**
     * Each getter calls findViewById on getView(), which is null before onCreateView returns and
     * after the view is destroyed.
     */
    public final YxButton getNextButton() {
        return (YxButton)this.getView().findViewById(R.id.nextBtn);
    }

    public final YxEditText getPhoneNumberInput() {
        return (YxEditText)this.getView().findViewById(R.id.phoneNumEt);
    }

    public final TextView getCurrentPhoneText() {
        return (TextView)this.getView().findViewById(R.id.currentPhoneTv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.getCurrentPhoneText().setText((CharSequence)("当前手机号：" + HfsCommonPref.getUserPhone()));
        this.getPhoneNumberInput().addTextChangedListener((TextWatcher)(new TextWatcher() {
            public void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(@NotNull Editable s) {
                // Any length above zero enables the button, including whitespace only; such input
                // is trimmed to empty and then goes to validation in onNextButtonClick.
                getNextButton().setEnabled(s.length() > 0);
            }
        }));
        // Starts disabled because the field starts empty and the watcher fires only on edits.
        this.getNextButton().setEnabled(false);
        this.getNextButton().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                ModifyPhoneFragment.onNextButtonClick(ModifyPhoneFragment.this, it);
            }
        }));

    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment framework attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_modify_phone, container, false);
        return view;
    }
}

/*
 * Lets a user bind a student by typing an account and a secret, and hands both with a virtual
 * student id to BindAccountPresenter. The factory puts the id into the arguments bundle and keeps
 * the two callbacks in fields. The id is read back in onActivityCreated, and the views and
 * presenter are created in onViewCreated, so submit works only after both have run. Each keystroke
 * in either field reports isInputValid to validityCallback, and a successful bind reported by the
 * presenter invokes onCancelCallback.
 */
package com.allalix.user.bind;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.user.R;
import com.allalix.user.bind.presenter.BindAccountContract;
import com.allalix.user.bind.presenter.BindAccountPresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class BindStudentByAccountFragment extends BaseFragment implements BindAccountContract.View {

    public EditText          stuAccountInput;
    public EditText          secretInput;

    public String            virtualStudentId;
    public BindAccountPresenter accountPresenter;
    public Function1<Boolean, Unit> validityCallback;
    public Function0<Unit> onCancelCallback;

    /**
     * The callbacks are set on fields rather than stored in the bundle, so a fragment the system
     * re-creates from saved state has both null; every use checks for null first.
     */
    public static BindStudentByAccountFragment newInstance(String virtualStudentId, Function0<Unit> onCancelCallback,
                                                           Function1<Boolean, Unit> validityCallback) {
        BindStudentByAccountFragment fragment = new BindStudentByAccountFragment();

        Bundle bundle = new Bundle();

        bundle.putString("key_virtual_student_id", virtualStudentId);

        fragment.setArguments(bundle);

        fragment.onCancelCallback = onCancelCallback;
        fragment.validityCallback = validityCallback;

        return fragment;
    }

    @Override
    public void onBindSuccess() {
        if (onCancelCallback != null) {
            onCancelCallback.invoke();
        }
    }

    public void submit() {
        // Sends the current text of both fields as it is, even if empty; no emptiness check
        // happens here, isInputValid is the check used to report form state.
        accountPresenter.bindAccount(stuAccountInput.getText().toString(), secretInput.getText().toString(), virtualStudentId);
    }

    public Boolean isInputValid() {
        // True only when both fields hold at least one character; whitespace counts, so a single
        // space passes.
        return !TextUtils.isEmpty(stuAccountInput.getText().toString()) &&
                !TextUtils.isEmpty(secretInput.getText().toString());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();

        // Falls back to an empty id when the key is absent; getArguments must be non-null, which
        // holds for instances made by newInstance.
        virtualStudentId = args.getString("key_virtual_student_id", "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_student_by_account,
                container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stuAccountInput = view.findViewById(R.id.tvStuAccount);
        secretInput = view.findViewById(R.id.tvSecret);

        accountPresenter = new BindAccountPresenter(this);

        stuAccountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (validityCallback != null) {
                    // Re-checks both fields, not just this one, so the callback gets the whole
                    // form's state after each change.
                    validityCallback.invoke(isInputValid());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        secretInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (validityCallback != null) {
                    validityCallback.invoke(isInputValid());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}

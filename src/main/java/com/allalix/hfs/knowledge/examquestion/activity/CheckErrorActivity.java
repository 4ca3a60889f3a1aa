/*
 * Collects an error report for one question: the user ticks any of a fixed set of error categories
 * in a three-column grid and may type a free description, and the commit button sends both through
 * the presenter. Each row's checkbox reports through the adapter's listener into selectedFields,
 * while the activity's own text watcher keeps the counter under the description box in step. The
 * question id comes from an intent extra, and the screen closes only when the presenter hands back
 * a result with code 0.
 */
package com.allalix.hfs.knowledge.examquestion.activity;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.examquestion.contract.CheckErrorContract;
import com.allalix.hfs.knowledge.examquestion.presenter.CheckErrorPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.tikuApi.entity.ErrorMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CheckErrorActivity extends BaseActivity implements CheckErrorContract.CheckErrorView,
        TextWatcher {
    /**
     * Intent key for the question id; callers put a long under it, and a missing extra leaves
     * resourceId at -1.
     */
    public static final String EXTRA_RESOURCE_ID = "key_resource_id";
    private RecyclerView errorTypeRecyclerView;
    private List<String> errorTypes;
    private EditText descriptionEditText;
    private TextView descriptionCountView;
    private Button commitButton;
    private CheckErrorAdapter adapter;
    /**
     * Labels of the ticked categories in the order they were ticked; stays null until the first
     * checkbox change, so submit treats null and empty alike.
     */
    private List<String> selectedFields;
    private CheckErrorPresenter presenter;
    private long resourceId;

    /**
     * When no category is ticked and the description is empty, a toast is shown and nothing is
     * sent. Otherwise an ErrorMessage of resource type "question" is built for resourceId. It
     * carries the ticked labels, which are null when the user only typed text, and the
     * description, and goes to the presenter. The presenter's answer arrives in onCommitResult.
     */
    private void submit() {
        if ((selectedFields == null || selectedFields.size() == 0) && TextUtils
                .isEmpty(descriptionEditText.getText().toString())) {
            ToastUtils.showShortText(this, "请选择或填写错误信息");
        } else {
            ErrorMessage errorMessage = new ErrorMessage();
            errorMessage.setResourceId(resourceId);
            errorMessage.setResourceType("question");
            ErrorMessage.Comment comment = new ErrorMessage.Comment();
            comment.setFields(selectedFields);
            comment.setErrMsg(descriptionEditText.getText().toString());
            errorMessage.setComment(comment);
            presenter.checkError(errorMessage);
        }

    }

    /**
     * Fills the adapter with the fixed category labels; it must run after initView because the
     * adapter is created there, and setData redraws the grid at once.
     */
    private void initData() {
        errorTypes = new ArrayList<>();
        errorTypes = Arrays.asList("题干有误",
                "解析有误",
                "解答有误",
                "答案有误",
                "难度有误",
                "题型有误",
                "点评有误",
                "其他");
        adapter.setData(errorTypes);
    }

    private void initView() {
        errorTypeRecyclerView = findViewById(R.id.error_type_recycler_view);
        errorTypeRecyclerView.setLayoutManager(new GridLayoutManager(this,
                3));
        adapter = new CheckErrorAdapter(this);
        // Keeps selectedFields free of duplicates. Checking adds a label only if it is absent, and
        // unchecking removes it only if it is present, so a repeated callback for the same state
        // changes nothing.
        adapter.setOnItemCheckedListener((isChecked, item) -> {
            if (selectedFields == null) {
                selectedFields = new ArrayList<>();
            }
            if (isChecked) {
                if (!selectedFields.contains(item)) {
                    selectedFields.add(item);
                }
            } else {
                if (selectedFields.size() > 0 && selectedFields.contains(item)) {
                    selectedFields.remove(item);
                }
            }
        });
        errorTypeRecyclerView.setAdapter(adapter);
        descriptionEditText = findViewById(R.id.error_description_et);
        descriptionEditText.addTextChangedListener(this);
        descriptionCountView = findViewById(R.id.error_description_count_tv);
        commitButton = findViewById(R.id.commit_btn);
        // The click only calls submit, which does its own empty check, so the button stays enabled
        // at all times.
        commitButton.setOnClickListener(v -> {
            submit();
        });
    }

    /**
     * A null result is ignored. Code 0 shows the server message and closes the screen. Any other
     * code shows the message with the code appended and keeps the screen open, so the user can
     * retry; e.g. message "fail" with code 3 shows "fail3".
     */
    @Override
    public void onCommitResult(YxHttpResult result) {
        if (result != null) {
            if (result.getCode() == 0) {
                ToastUtils.showShortText(this, result.getMessage());
                finish();
            } else {
                ToastUtils.showShortText(this, result.getMessage() + result.getCode());
            }
        }
    }

    /**
     * The presenter gets its view before any request can start. initView must run before initData
     * because initData fills the adapter built in initView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_error);
        resourceId = getIntent().getLongExtra(EXTRA_RESOURCE_ID, -1L);
        presenter = new CheckErrorPresenter();
        presenter.setView(this);
        initView();
        initData();
        UmengEvent.onEvent(this, "zsk_stk_stbc_in");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The counter shows length over 200, e.g. "57/200". Empty text sets the counter to "0/200" and
     * returns early. Past 200 characters only a toast appears, and the counter is not updated.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (TextUtils.isEmpty(text)) {
            descriptionCountView.setText("0/200");
            return;
        }
        if (text.length() > 200) {
            Toast.makeText(this, "最多200个文字", Toast.LENGTH_SHORT).show();
            return;
        }
        descriptionCountView.setText(text.length() + "/200");
    }


    /**
     * Binds each category label to one checkbox row and forwards check changes to the listener set
     * by the activity; it shows no rows until setData supplies a list.
     */
    public class CheckErrorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;

        public CheckErrorAdapter(Context context) {
            this.context = context;
        }

        private List<String> errorTypes;

        public void setOnItemCheckedListener(OnErrorItemCheckedListener onItemCheckedListener) {
            this.itemCheckedListener = onItemCheckedListener;
        }

        private OnErrorItemCheckedListener itemCheckedListener;

        @Override
        public int getItemCount() {
            // A null or empty list yields zero rows, which also keeps onBindViewHolder from being
            // called.
            return errorTypes != null && errorTypes.size() != 0 ? errorTypes.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (errorTypes != null && errorTypes.size() != 0) {
                ErrorViewHolder viewHolder = (ErrorViewHolder) holder;
                viewHolder.checkBox.setText(errorTypes.get(position));
                // The listener is set again on every bind, so a recycled holder reports for its
                // new row. The label is looked up through getAdapterPosition when the change
                // happens, rather than through the bound position.
                viewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (itemCheckedListener != null) {
                        itemCheckedListener.onItemChecked(isChecked, errorTypes.get(viewHolder
                                .getAdapterPosition()));
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout
                            .layout_exam_question_setting_item,
                    parent,
                    false);
            RecyclerView.ViewHolder holder = new ErrorViewHolder(v);
            return holder;
        }

        /**
         * Stores the given list reference as is and redraws every row.
         */
        public void setData(List<String> errorTypes) {
            this.errorTypes = errorTypes;
            notifyDataSetChanged();
        }
    }

    /**
     * Callback from a category checkbox; isChecked is the new state and item is that row's label.
     */
    public interface OnErrorItemCheckedListener {
        void onItemChecked(boolean isChecked, String item);
    }


    public class ErrorViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;

        public ErrorViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}

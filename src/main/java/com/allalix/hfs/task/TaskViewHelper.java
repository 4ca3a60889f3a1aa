/*
 * Binds a dismissible task banner inside a parent layout. It sets the task text and an optional
 * button text, and hides the banner when the task is empty. Banner taps and closes are forwarded
 * to one OnDoTaskListener.
 */
package com.allalix.hfs.task;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.allalix.hfs.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TaskViewHelper {
    public TaskViewHelper.OnDoTaskListener listener;

    public TaskViewHelper bindTask(@NotNull View parentView, @Nullable String task) {
        return bindTaskWithButton(parentView, task, "");
    }

    /**
     * parentView must contain ivClose, taskConstraint, tvTask and tvBtn; an empty buttonText keeps
     * whatever text tvBtn already has. Returns this for chaining.
     */
    public TaskViewHelper bindTaskWithButton(@NotNull View parentView, String task, String buttonText) {
        View ivClose = parentView.findViewById(R.id.ivClose);
        View taskConstraint = parentView.findViewById(R.id.taskConstraint);
        TextView tvTask = parentView.findViewById(R.id.tvTask);
        TextView tvBtn = parentView.findViewById(R.id.tvBtn);

        if (!TextUtils.isEmpty(buttonText)) {
            tvBtn.setText(buttonText);
        }
        tvTask.setText(task);
        ivClose.setOnClickListener(v -> {
            taskConstraint.setVisibility(View.GONE);
            v.setVisibility(View.GONE);
            // The listener is read at click time, so setListener may be called after binding.
            if(listener != null){
                listener.close();
            }
        });
        taskConstraint.setOnClickListener(v -> {
            if (null != listener) {
                listener.onTaskClick();
            }
        });
        // A null or empty task hides both the close icon and the banner.
        int visibility = TextUtils.isEmpty(task) ? View.GONE : View.VISIBLE;
        ivClose.setVisibility(visibility);
        taskConstraint.setVisibility(visibility);
        return this;
    }


    public void setListener(TaskViewHelper.OnDoTaskListener listener) {
        this.listener = listener;
    }

    public interface OnDoTaskListener {
        void onTaskClick();
        void close();
    }
}

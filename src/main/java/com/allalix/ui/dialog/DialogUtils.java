package com.allalix.ui.dialog;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.ui.dialog.builder.AlertDialogBuilder;

/**
 * Builders of the app's alert dialog (YxAlertDialog) for the common cases; the caller adds the buttons.
 */
public class DialogUtils {

    /**
     * A dialog that shows msg.
     */
    public static AlertDialogBuilder buildMessageDialog(Context context, String msg) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setMessage(msg);
        return builder;
    }

    /**
     * A dialog that lists adapter's rows.
     */
    public static AlertDialogBuilder createListDialog(Context context, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        return new AlertDialogBuilder(context).setView(list);
    }
}

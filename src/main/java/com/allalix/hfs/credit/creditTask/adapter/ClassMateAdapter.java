/*
 * Fills each row of the classmates list from one ClassMateBindInfo. The base adapter holds the
 * items, onCreateViewHolder inflates a row whose two text views the holder finds, and
 * onBindViewHolder writes the name and a bound or unbound label into them.
 */
package com.allalix.hfs.credit.creditTask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.credit.R;
import com.allalix.yxrequest.students.entity.ClassMateBindInfo;

/**
 * The classmates list's rows: a classmate's name and whether the classmate has bound the app.
 */
public class ClassMateAdapter extends BaseRecyclerAdapter<ClassMateBindInfo, ClassMateAdapter.ViewHolder> {

    public ClassMateAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_classmate, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ClassMateBindInfo info = getItem(position);
        holder.nameTv.setText(info.getName());
        // isBind picks the label: true shows the bound string resource and false shows the unbound
        // one. setText with a resource id resolves the string itself.
        holder.bindTv.setText(info.isBind() ? R.string.credit_classmate_bound : R.string.credit_classmate_unbound);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView bindTv;

        /**
         * The views are looked up once for each holder, so rebinding a recycled row only sets its
         * text.
         */
        ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_classmate_name);
            bindTv = itemView.findViewById(R.id.tv_classmate_bind);
        }
    }
}

/*
 * Lists the coupons passed at construction. Every row carries the single course name given to the
 * adapter, plus that coupon's expiry time after the words 有效期至.
 */
package com.allalix.live.gensee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.live.gensee.R;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.payments.entity.CourseCoupons;

import java.util.List;

/**
 * The course page's coupon ("red packet") list: a row a coupon, for the course it is shown on, with
 * the time it can be used until.
 */
public class RedPacketAdapter extends RecyclerView.Adapter<RedPacketAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held as passed, with no setter. Changes to this list appear only after the caller notifies
     * the adapter, and a null list shows no rows.
     */
    private final List<CourseCoupons> coupons;
    private final String courseName;

    public RedPacketAdapter(Context context, List<CourseCoupons> coupons, String courseName) {
        this.context = context;
        this.coupons = coupons;
        this.courseName = courseName;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_redpacket, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CourseCoupons coupon = coupons.get(position);
        // The name comes from the adapter, not the coupon, so every row shows the same course.
        holder.nameTv.setText(courseName);
        // Only the offline time varies between rows, formatted from full year down to minute.
        holder.timeTv.setText("有效期至" + DateUtils.formatDate(coupon.getCouponOfflineTime(), "yyyy.MM.dd HH:mm"));
    }

    @Override
    public int getItemCount() {
        return coupons == null ? 0 : coupons.size();
    }

    /**
     * Row views are found once per inflation.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView timeTv;

        ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_redpacket_name);
            timeTv = itemView.findViewById(R.id.tv_redpacket_time);
        }
    }
}

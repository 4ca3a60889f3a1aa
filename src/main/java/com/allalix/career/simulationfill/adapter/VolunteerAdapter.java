/*
 * Shows a list of VolunteerBean names as one-text rows, recolouring and disabling the rows that
 * are not open for clicking. The caller supplies the list with setVolunteers and a map of
 * selections with setSelectedPositions, and each setter rebinds every row. A row is active when
 * its choice count is zero or when its 1-based position appears in the map value stored under the
 * key given to the constructor. Clicking an active row records its adapter position and passes it
 * to the registered ItemClickListener.
 */
package com.allalix.career.simulationfill.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.career.R;
import com.allalix.yxrequest.career.simulationfill.entity.VolunteerBean;

import java.util.List;
import java.util.Map;

public class VolunteerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<VolunteerBean> volunteers;
    public String selectionKey;
    /**
     * The value stored under selectionKey is read as text holding 1-based row numbers; while this
     * map is null, only rows whose choice count is zero are active.
     */
    public Map<String, String> selectedPositions;
    /**
     * Adapter position of the last clicked row, read at click time so it follows rows that have
     * moved since they were bound.
     */
    public int clickedPosition;

    public VolunteerAdapter(Context context, String selectionKey) {
        this.context = context;
        this.selectionKey = selectionKey;
    }

    public void setSelectedPositions(Map<String, String> selectedPositions) {
        this.selectedPositions = selectedPositions;
        notifyDataSetChanged();
    }

    public void setVolunteers(List<VolunteerBean> volunteers) {
        this.volunteers = volunteers;
        notifyDataSetChanged();
    }

    public interface ItemClickListener{
        void onItemClick2(int position);
    }

    public ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setVolunteers is
        // called.
        return volunteers == null? 0: volunteers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ViewHolder){
            ViewHolder viewHolder = (ViewHolder) holder;
            VolunteerBean volunteer = volunteers.get(position);

            viewHolder.getTextView().setText(volunteer.getName());
            // An item with choices is only clickable when its position is among the selected ones
            if(volunteer.getChoice().getCount()==0||(selectedPositions != null && !TextUtils.isEmpty(selectedPositions.get(selectionKey))
                    && selectedPositions.get(selectionKey).contains(""+(position+1)))){
                viewHolder.getTextView().setTextColor(context.getResources().getColor(R.color.c23));
                viewHolder.getTextView().setEnabled(true);
            }else{
                viewHolder.getTextView().setTextColor(context.getResources().getColor(R.color.c04));
                viewHolder.getTextView().setEnabled(false);
                // Disabled rows stop here, before any click listener is attached in this bind.
                return;
            }
            viewHolder.getTextView().setOnClickListener(v->{
                if(itemClickListener!=null){
                    clickedPosition = viewHolder.getAdapterPosition();
                    if(itemClickListener!=null){
                        itemClickListener.onItemClick2(clickedPosition);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_volunteer_title, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_volunteer_text);
        }

        public TextView getTextView() {
            return textView;
        }
    }
}

/*
 * Binds each School's name into one row of the school search list. Storing the list, the context
 * and the item lookup are left to BaseRecyclerAdapter, which exposes mContext and mDataList here.
 */
package com.allalix.user.bind.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.hfs.base.BaseRecyclerAdapter
import com.allalix.user.R
import com.allalix.yxrequest.regions.entity.School

class SearchSchoolAdapter(context: Context, list: List<School>? = null): BaseRecyclerAdapter<School, SearchSchoolAdapter.ViewHolder>(context, list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated against the parent for its layout params but is not attached
        // (false), since RecyclerView attaches it itself.
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bind_search_school, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val school = mDataList[position]
        // Only the name is shown; which School a tap refers to is resolved by position in the same
        // mDataList.
        holder.schoolNameTv.text = school.name
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val schoolNameTv: TextView = itemView.findViewById(R.id.schoolNameTv)
    }

}

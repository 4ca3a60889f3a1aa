package com.allalix.lottery.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalix.lottery.R

/**
 * The winner list of a drawn draw: a row a prize, its title and a grid of its winners' names
 * (three a line). Titles and name lists are paired by index; a row is shown for each title.
 */
class WinnerAwardPersonRvAdapter(
    private val context: Context,
    private val titles: List<String>,
    private val winners: List<List<String>>
) : RecyclerView.Adapter<WinnerAwardPersonRvAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvWinnerAwardTitle)
        val persons: RecyclerView = itemView.findViewById(R.id.rvWinnerAwardPersons)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_winner_award_item, parent, false))

    override fun getItemCount(): Int = titles.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = titles[position]
        holder.persons.layoutManager = GridLayoutManager(context, 3)
        holder.persons.adapter = WinnerAwardPersonGvAdapter().apply { setNewData(winners.getOrNull(position)) }
    }
}

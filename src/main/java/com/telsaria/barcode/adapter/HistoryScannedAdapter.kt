/*
 * Binds the scan history list to rows of the history_item layout, one row per list entry, showing
 * each entry's text and its timestemp as a local date and time. The list is shown as given, so its
 * order is the display order.
 */
package com.telsaria.barcode.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telsaria.barcode.R
import com.telsaria.barcode.activity.MainActivity
import com.telsaria.barcode.fragment.HistoryFragment
import com.telsaria.barcode.models.CommonResultModel
import java.text.DateFormat
import java.util.Date

/**
 * One row per scan: its text and when it was scanned.
 */
class HistoryScannedAdapter(val context: Context, private val list: ArrayList<CommonResultModel>, val activity: MainActivity,
                             val fragment: HistoryFragment) : RecyclerView.Adapter<HistoryScannedAdapter.MyViewHolder>() {

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val historyText: TextView = itemView.findViewById(R.id.historyText)
        val historyTime: TextView = itemView.findViewById(R.id.historyTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.history_item, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.historyText.text = list[position].text
        // timestemp is read as milliseconds since the epoch and must not be null, or the bind
        // throws; the format follows the device locale.
        holder.historyTime.text = DateFormat.getDateTimeInstance().format(Date(list[position].timestemp!!))
    }
}

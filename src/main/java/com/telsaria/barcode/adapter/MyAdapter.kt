/*
 * Fills a grid of tappable cards from a list of name and icon entries, and opens a dialog fragment
 * for the tapped card. Each holder binds the icon and label at its position. The click listener
 * maps that position to one of six dialogs, shown through the activity's support fragment manager.
 * The order of the list therefore decides which dialog each card opens.
 */
package com.telsaria.barcode.adapter

import android.content.Context
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telsaria.barcode.R
import com.telsaria.barcode.activity.MainActivity
import com.telsaria.barcode.fragment.MyCardDialog
import com.telsaria.barcode.fragment.MyEmailDialog
import com.telsaria.barcode.fragment.MyMessageDialog
import com.telsaria.barcode.fragment.MyPhoneDialog
import com.telsaria.barcode.fragment.MyTextDialog
import com.telsaria.barcode.fragment.MyUrlDialog
import com.telsaria.barcode.models.ModelClass
import java.util.ArrayList

class MyAdapter(val context : Context,private val listOfWays : ArrayList<ModelClass>,val activity: MainActivity) : RecyclerView.Adapter<MyAdapter.MyViewHolder>() {

    /**
     * Looks up the three child views once when an item is inflated, so binding does not search the
     * view tree again.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val cardView : CardView = itemView.findViewById(R.id.cardview)
        var icons : ImageView = itemView.findViewById(R.id.icons)
        var textData : TextView = itemView.findViewById(R.id.textData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_category_items,parent,false))
    }

    override fun getItemCount(): Int {
        return listOfWays.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The model's image is nullable, and the !! throws if an entry has no drawable id.
        holder.icons.setImageResource(listOfWays.get(position).image!!)
        holder.textData.text = listOfWays.get(position).name
        holder.cardView.setOnClickListener {
            // The position is captured at bind time. Positions 0 to 5 map to the dialogs in order,
            // so the entry at index 2 opens the email dialog. A tap on any position above 5 does
            // nothing.
            when(position){
                0->{
                    MyCardDialog.newInstance().show(activity.supportFragmentManager, MyCardDialog.TAG)
                }
                1->{
                    MyMessageDialog.newInstance().show(activity.supportFragmentManager, MyMessageDialog.TAG)
                }
                2->{
                    MyEmailDialog.newInstance().show(activity.supportFragmentManager, MyEmailDialog.TAG)
                }
                3->{
                    MyTextDialog.newInstance().show(activity.supportFragmentManager, MyTextDialog.TAG)
                }
                4->{
                    MyPhoneDialog.newInstance().show(activity.supportFragmentManager, MyPhoneDialog.TAG)
                }
                5->{
                    MyUrlDialog.newInstance().show(activity.supportFragmentManager, MyUrlDialog.TAG)
                }
            }
        }
    }
}

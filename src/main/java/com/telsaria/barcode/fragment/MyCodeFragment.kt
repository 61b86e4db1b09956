/*
 * Lists the codes the user created, newest first, and reloads that list whenever the database
 * reports a write. One listener object serves both as the database's dataUpdateListener and as the
 * listener given to the edit dialogs; each reload builds a new adapter from a fresh query. Tapping
 * a row opens the edit dialog chosen by the row's type, and the button adds the create screen onto
 * the back stack.
 */
package com.telsaria.barcode.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telsaria.barcode.R
import com.telsaria.barcode.activity.MainActivity
import com.telsaria.barcode.models.CommonResultModel
import com.telsaria.barcode.realamdatabase.RealamDatabase

/**
 * The codes the user created, newest first. A row opens its dialog to edit it; the button opens
 * Create your code. The list is read again whenever a code is stored.
 */
class MyCodeFragment : BaseFragment() {

    /**
     * Fired after each store; here it rebuilds the list.
     */
    interface OnDataUpdateListener {
        fun onDataUpdate()
    }

    var recyclerview: RecyclerView? = null

    /**
     * Kept as one instance so onDestroyView can check by identity that it is still the registered
     * listener.
     */
    private val onDataUpdateListener = object : OnDataUpdateListener {
        override fun onDataUpdate() {
            setUpDataView()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_my_code, container, false)
        setUpLayout(view)
        setUpDataView()
        // Registered after the first load; the database holds a single listener, so this replaces
        // any earlier one.
        RealamDatabase.getInstance().dataUpdateListener = onDataUpdateListener
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the listener only if no other screen has registered since, so a newer
        // registration stays in place.
        if (RealamDatabase.getInstance().dataUpdateListener === onDataUpdateListener) {
            RealamDatabase.getInstance().dataUpdateListener = null
        }
        // With the view gone, setUpDataView does nothing through its safe call, e.g. when an
        // update posted to the main thread arrives late.
        recyclerview = null
    }

    override fun setUpLayout(view: View) {
        recyclerview = view.findViewById(R.id.recyclerViewMyCode)
        recyclerview!!.layoutManager = LinearLayoutManager(context)
        view.findViewById<View>(R.id.createYourCode).setOnClickListener {
            (activity as MainActivity).addFragment(CreateYourCode())
        }
    }

    override fun setUpDataView() {
        // Each call queries all four created-code classes again and swaps in a new adapter rather
        // than updating rows.
        recyclerview?.adapter = MyCodeAdapter(RealamDatabase.getInstance().fetchCreatedDataFromAllTheDatabase())
    }

    private fun openDialog(model: CommonResultModel) {
        val fragmentManager = activity!!.supportFragmentManager
        // A type outside these six, such as "scan" or null, opens nothing.
        when (model.type) {
            "card" -> MyCardDialog.newInstance().also { it.setModel(model, onDataUpdateListener) }.show(fragmentManager, MyCardDialog.TAG)
            "message" -> MyMessageDialog.newInstance().also { it.setModel(model, onDataUpdateListener) }.show(fragmentManager, MyMessageDialog.TAG)
            "email" -> MyEmailDialog.newInstance().also { it.setModel(model, onDataUpdateListener) }.show(fragmentManager, MyEmailDialog.TAG)
            "phone" -> MyPhoneDialog.newInstance().also { it.setModel(model, onDataUpdateListener) }.show(fragmentManager, MyPhoneDialog.TAG)
            "text" -> MyTextDialog.newInstance().also { it.setModel(model, onDataUpdateListener) }.show(fragmentManager, MyTextDialog.TAG)
            "url" -> MyUrlDialog.newInstance().also { it.setModel(model, onDataUpdateListener) }.show(fragmentManager, MyUrlDialog.TAG)
        }
    }

    /**
     * Inner, so each row can call the fragment's openDialog.
     */
    private inner class MyCodeAdapter(private val list: ArrayList<CommonResultModel>) : RecyclerView.Adapter<MyCodeAdapter.MyViewHolder>() {

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val codeKind: TextView = itemView.findViewById(R.id.codeKind)
            val codeText: TextView = itemView.findViewById(R.id.codeText)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.my_code_item, parent, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.codeKind.text = list[position].type
            holder.codeText.text = list[position].text
            // Captures the position at bind time, so the click opens the model that was at that
            // position when the row was bound.
            holder.itemView.setOnClickListener { openDialog(list[position]) }
        }
    }

    companion object {
        fun newInstance(): MyCodeFragment {
            return MyCodeFragment()
        }
    }
}

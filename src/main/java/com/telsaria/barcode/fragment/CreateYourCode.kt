/*
 * Shows the code-creation screen: a two-column grid of six entry cards, each built by pairing the
 * name and images arrays by index. When the view is created, it configures the host activity's
 * toolbar, rebuilds listOfWays and hands the list to MyAdapter. The adapter then opens a dialog
 * chosen by the tapped card's position, so the array order fixes both the labels and the actions.
 */
package com.telsaria.barcode.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telsaria.barcode.R
import com.telsaria.barcode.activity.MainActivity
import com.telsaria.barcode.adapter.MyAdapter
import com.telsaria.barcode.application.ApplicationClass
import com.telsaria.barcode.models.ModelClass

class CreateYourCode : BaseFragment() {

    val listOfWays : ArrayList<ModelClass> = ArrayList()
    val name = arrayOf("MyCard","Message","Email","Text","Phone","Url")
    /**
     * The order must match name and MyAdapter's position switch. For example, index 4 is "Phone",
     * shows the phone icon and opens the phone dialog.
     */
    val images = intArrayOf(R.drawable.ic_my_card ,R.drawable.ic_message,R.drawable.ic_email,R.drawable.ic_text_green,R.drawable.ic_local_phone,R.drawable.ic_link_green)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.create_your_code,container,false)
        setUpLayout(view)
        return view
    }

    /**
     * Casts the host to MainActivity, so this fragment throws ClassCastException under any other
     * activity.
     */
    override fun setUpLayout(view: View) {

        (activity as MainActivity).showToolbar()
        (activity as MainActivity).setUpHomeEnable()
        (activity as MainActivity).setToolbarTitle("Create your code")

        // The list is filled before the adapter is created, so the first layout pass already sees
        // all six entries.
        setValuesInsideList()
        view.findViewById<RecyclerView>(R.id.createCodeRecyclerView).layoutManager = GridLayoutManager(ApplicationClass.applicationContext(),2)
        // context!! requires the fragment to be attached, which holds while onCreateView runs.
        view.findViewById<RecyclerView>(R.id.createCodeRecyclerView).adapter = MyAdapter(context!!,listOfWays,(activity as MainActivity))
        // Nested scrolling is off, so an enclosing scrolling container takes the scroll gestures.
        view.findViewById<RecyclerView>(R.id.createCodeRecyclerView).isNestedScrollingEnabled = false
    }

    /**
     * Left empty, because this screen loads no data beyond the fixed arrays.
     */
    override fun setUpDataView() {
    }

    /**
     * The list is cleared first, so a recreated view gets the six entries once.
     * images needs at least as many entries as name.
     */
    private fun setValuesInsideList() {
        listOfWays.clear()
        // The range 0..size-1 is inclusive, which gives indices 0 to 5 for the six names.
        for(i in 0..(name.size - 1))
            listOfWays.add(ModelClass(name[i],images[i]))
    }
}

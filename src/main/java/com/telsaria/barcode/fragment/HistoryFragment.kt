/*
 * Shows the stored scan history as a vertical list, newest first, or an empty-state text when
 * nothing is stored. onCreateView finds both views and builds the layout manager, then calls
 * setUpDataView, which reloads every scan from RealamDatabase, sorts it and attaches a new
 * HistoryScannedAdapter. onResume calls setUpDataView again, so the list is rebuilt each time the
 * fragment resumes.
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
import com.telsaria.barcode.adapter.HistoryScannedAdapter
import com.telsaria.barcode.application.ApplicationClass
import com.telsaria.barcode.models.CommonResultModel
import com.telsaria.barcode.realamdatabase.RealamDatabase

class HistoryFragment : BaseFragment() {

    var recyclerview: RecyclerView?=null
    var emptyTextHistory: TextView?=null
    var llm: LinearLayoutManager? = null

    var arrayList:ArrayList<CommonResultModel> =ArrayList()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun setUpLayout(view: View) {

    }

    override fun setUpDataView() {
        // Replaces the whole list on each call rather than appending. Every record needs a
        // non-null timestemp, or the sort below throws.
        arrayList=RealamDatabase.getInstance().fetchScannedDataFromAllTheDatabase()
        // newest scans first
        arrayList.sortWith(Comparator { o1, o2 -> compareValues(o2.timestemp!!, o1.timestemp!!) })
        // With zero records the list is hidden and the empty text shown instead.
        if(arrayList.size>0) {
            emptyTextHistory?.visibility= View.GONE
            recyclerview?.visibility= View.VISIBLE
            llm?.orientation = LinearLayoutManager.VERTICAL
            val adapter =
                HistoryScannedAdapter(context!!, arrayList, activity as MainActivity, this)
            recyclerview?.adapter = adapter
            recyclerview?.layoutManager = llm
        }else{
            emptyTextHistory?.visibility= View.VISIBLE
            recyclerview?.visibility= View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_history, container, false)
        recyclerview = view.findViewById(R.id.recyclerViewHistory)
        emptyTextHistory = view.findViewById(R.id.empityTextHistory)
        llm = LinearLayoutManager(ApplicationClass.applicationContext())
        // The views and llm must be assigned first, or the null-safe calls in setUpDataView do
        // nothing.
        setUpDataView()
        return view
    }

    companion object {
        /*
      * Use this factory method to create a new instance of
      * this fragment.
      *
      * @return A new instance of fragment HistoryFragment.
      */
        fun newInstance(): HistoryFragment {
            return HistoryFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        setUpDataView()
    }
}

package com.telsaria.barcode.fragment

import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.telsaria.barcode.R
import com.telsaria.barcode.activity.MainActivity
import com.telsaria.barcode.adapters.FragmentAdapter
import com.telsaria.barcode.utils.Utility
import com.racestake.utils.transformer.DepthPageTransformer

class MainFragment : BaseFragment(), ViewPager.OnPageChangeListener, BottomNavigationView.OnNavigationItemSelectedListener {

    var mFragmentList: ArrayList<Fragment> = ArrayList()
    var pager: ViewPager? = null
    var prevMenuItem: MenuItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no parent passed, the root view's layout parameters from the XML are dropped.
        val view = inflater.inflate(R.layout.fragment_main, null, false)
        setUpLayout(view)
        return view
    }

    override fun setUpLayout(view: View) {
        (activity as MainActivity).showToolbar()
        // The page order must match the bottom menu item order, because onPageSelected checks menu
        // item `position`. Index 1 must stay the history page for the refresh below. The pages
        // are built once: a recreated view keeps the ones the child fragment manager still holds.
        if (mFragmentList.isEmpty()) {
            mFragmentList.add(ScannerFragment.newInstance())
            mFragmentList.add(HistoryFragment.newInstance())
            mFragmentList.add(MyCodeFragment.newInstance())
            mFragmentList.add(SettingsFragment.newInstance())
        }

        pager = view.findViewById(R.id.viewpager)
        // Pages nested in this fragment use childFragmentManager, not the activity's manager.
        pager!!.adapter = FragmentAdapter(childFragmentManager, mFragmentList)
        pager!!.addOnPageChangeListener(this)
        pager!!.setPageTransformer(true, DepthPageTransformer())
        Utility.disableShiftMode(view.findViewById(R.id.navigation))
        view.findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(this)
        (activity as MainActivity).callToolbar("MainFragment")

    }

    override fun setUpDataView() {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // On the first page change nothing is tracked yet, so item 0 is checked before the new
        // item.
        if (prevMenuItem != null) {
            prevMenuItem!!.isChecked = false
        } else {
            view!!.findViewById<BottomNavigationView>(R.id.navigation).menu.getItem(0).isChecked = true
        }
        pager!!.refreshDrawableState()
        view!!.findViewById<BottomNavigationView>(R.id.navigation).menu.getItem(position).isChecked = true
        prevMenuItem = view!!.findViewById<BottomNavigationView>(R.id.navigation).menu.getItem(position)
        // refresh the history page when it becomes visible
        if (pager!!.currentItem == 1) {
            // Calling onResume directly reruns HistoryFragment.setUpDataView, which reloads it
            // from the database. isVisible skips a page that is not added or has no view attached.
            if (mFragmentList[pager!!.currentItem].isVisible) {
                mFragmentList[pager!!.currentItem].onResume()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Returning true lets the bottom bar show the tapped item as selected.
        Utility.setBottomBarNavigation(item, view!!.findViewById(R.id.viewpager), activity as MainActivity)
        return true
    }

    companion object {
        /*
      * Use this factory method to create a new instance of
      * this fragment.
      *
      * @return A new instance of fragment MainFragment.
      */
        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }
}

/*
 * Pager adapter that serves fragments from a fixed list, so the page count and order follow the
 * list, and position indexes it directly.
 */
package com.telsaria.barcode.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class FragmentAdapter (fragmentManager: FragmentManager, private val fragmentList: ArrayList<Fragment>) : FragmentPagerAdapter(fragmentManager) {

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment? {
        return fragmentList[position]
    }

}

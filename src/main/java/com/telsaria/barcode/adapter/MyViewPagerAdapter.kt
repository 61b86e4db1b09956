/*
 * Pager adapter that shows one inflated layout resource per page, using an inflater taken from the
 * application context. Each page's view is itself the key object the pager tracks, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.telsaria.barcode.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telsaria.barcode.application.ApplicationClass

open class MyViewPagerAdapter(var layouts : IntArray) : PagerAdapter() {

    private var layoutInflater : LayoutInflater ?= null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Depends on ApplicationClass.onCreate having stored the instance first. The inflater is
        // fetched again for every page.
        layoutInflater = (ApplicationClass.applicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)) as LayoutInflater?
        val view = layoutInflater!!.inflate(layouts[position],container,false)
        container.addView(view)
        return view
    }

    override fun getCount(): Int {
        return layouts.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}

/*
 * Runs a three-page onboarding pager in which one button advances the pages. Moving to the third
 * page may request camera permission, and pressing the button on the last page records that
 * onboarding was seen and replaces the fragment with MainFragment. onCreateView adds CAMERA to the
 * permission list and checks the "FIRSTTIME" flag, launching MainFragment when that flag is false.
 * It then calls setUpLayout to bind the pager, adapter, page listener and button. The page
 * listener relabels the button, and the button handler moves pages with setCurrentItem.
 */
package com.telsaria.barcode.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.telsaria.barcode.R
import com.telsaria.barcode.activity.MainActivity
import com.telsaria.barcode.adapter.MyViewPagerAdapter
import com.telsaria.barcode.utils.PreferenceHandler
import com.telsaria.barcode.views.NonSwipeableViewPager
import com.racestake.utils.PermissionUtils
import java.util.ArrayList

class WelcomeFragment : BaseFragment() {
    private var viewPager: NonSwipeableViewPager? = null
    private var myViewPagerAdapter: MyViewPagerAdapter? = null
    private var btn_nextll: LinearLayout? = null
    /**
     * This holds the page index the button moves to, computed as the current item plus one.
     */
    private var currentFrag: Int = 0
    /**
     * Null until setUpLayout runs, and its size decides both which page counts as last and when
     * the button leaves the pager.
     */
    private var layouts: IntArray? = null
    private var btnNext: TextView? = null
    /**
     * Passed to MainActivity.checkPermissions when the camera permission is missing.
     */
    private val permissions = ArrayList<String>()

    internal var viewPagerPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // With three layouts, position 2 shows the start label, and positions 0 and 1 show next.
        override fun onPageSelected(position: Int) {
            // changing the next button text on the last page
            if (position == layouts!!.size - 1) {

                btnNext!!.setText(getString(R.string.start))
            } else {
                // still pages are left
                btnNext!!.setText(getString(R.string.next))
            }
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    /**
     * This is passed with request code 115; its grant handler does nothing, and the pager advances
     * whether or not permission is granted.
     */
    var permissionResultCallback: PermissionUtils.CommonPermissionResultCallback = object : PermissionUtils.CommonPermissionResultCallback {
        override fun PermissionGranted(request_code: Int) {
        }
    }

    override fun setUpLayout(view: View) {
        viewPager = view.findViewById(R.id.view_pager)
        btn_nextll = view.findViewById(R.id.btn_nextll)
        btnNext = view.findViewById(R.id.btn_next)
        // layouts of all welcome sliders
        // add few more layouts if you want
        layouts = intArrayOf(R.layout.welcome_slide1, R.layout.welcome_slide2, R.layout.welcome_slide3)

        myViewPagerAdapter = MyViewPagerAdapter(layouts!!)
        viewPager!!.setAdapter(myViewPagerAdapter)
        viewPager!!.addOnPageChangeListener(viewPagerPageChangeListener)


        btn_nextll!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // checking for last page
                // if last page home screen will be launched
                currentFrag = getItem(+1)
                if (currentFrag < layouts!!.size) {
                    when (currentFrag) {
                        2 -> {
                            // Below API 23 there is no runtime check, because camera permission is
                            // granted at install.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    (context as MainActivity).checkPermissions(permissions,
                                            "Camera  Permission  required", 115, permissionResultCallback)
                                }
                            viewPager!!.setCurrentItem(currentFrag)
                        }
                        3 ->
                            viewPager!!.setCurrentItem(currentFrag)
                        else ->
                            viewPager!!.setCurrentItem(currentFrag)
                    }
                } else {
                    // launch home screen
                    launchMainFragment()
                }
            }
        })
    }

    override fun setUpDataView() {

    }

    /**
     * Writing false makes a later onCreateView skip straight here, and the back stack is cleared
     * before MainFragment replaces this fragment.
     */
    private fun launchMainFragment() {

        //Save that user has showed tutorial
        PreferenceHandler.writeBoolean(activity!!, "FIRSTTIME", false)
        (activity!! as MainActivity).clearBackStack()
        (activity!! as MainActivity).replaceFragment(MainFragment.newInstance())
    }

    /**
     * Returns the pager's current index shifted by i.
     */
    private fun getItem(i: Int): Int {
        return viewPager!!.getCurrentItem() + i
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.activity_welcome, null, false)
        permissions.add(Manifest.permission.CAMERA)
        // The default of true means a first launch with nothing stored shows onboarding. Even when
        // this branch launches MainFragment, setUpLayout still runs on the inflated view.
        if (!PreferenceHandler.readBoolean(activity!!, "FIRSTTIME", true)) {
            launchMainFragment()
        }
        setUpLayout(view)
        return view
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment WelcomeFragment.
         */
        fun newInstance(): WelcomeFragment {
            // Takes no arguments, so the fragment needs no Bundle.
            return WelcomeFragment()
        }
    }

}

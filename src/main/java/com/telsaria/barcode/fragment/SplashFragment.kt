/*
 * Shows a splash layout, then after a fixed delay switches the host MainActivity to
 * WelcomeFragment. The delay runs on a Handler created in onCreateView, and onDetach cancels it.
 * Without that cancel, the runnable could fire after the fragment has left its activity, where
 * activity!! would throw.
 */
package com.telsaria.barcode.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telsaria.barcode.R
import com.telsaria.barcode.activity.MainActivity

class SplashFragment : BaseFragment() {

    private var mDelayHandler: Handler? = null
    /**
     * This is in milliseconds and is passed straight to postDelayed.
     */
    private val SPLASH_DELAY: Long = 3000 //3 seconds

    /**
     * This runs on the Handler after the delay, and it requires the host to be a MainActivity
     * because of the casts.
     */
    internal val mRunnable: Runnable = Runnable {
        (activity!! as MainActivity).clearBackStack()
        (activity!! as MainActivity).addFragment(WelcomeFragment.newInstance())
    }
    override fun setUpLayout(view: View) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_splash, null, false)
        setUpLayout(view)

        // A Handler built without a Looper binds to the current thread's looper, which is the main
        // thread during onCreateView, so the runnable runs on the UI thread.
        mDelayHandler = Handler()
        //Navigate with delay
        mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)

        return view
    }

    override fun onDetach() {
        if (mDelayHandler != null) {
            // This removes the pending navigation so it cannot run against a detached fragment.
            mDelayHandler!!.removeCallbacks(mRunnable)
        }

        super.onDetach()
    }

    override fun setUpDataView() {

    }


    companion object {

        fun newInstance(): SplashFragment {
            return SplashFragment()
        }
    }

}

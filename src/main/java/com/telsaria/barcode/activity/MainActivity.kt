package com.telsaria.barcode.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.racestake.utils.PermissionUtils
import com.telsaria.barcode.R
import com.telsaria.barcode.fragment.SplashFragment
import com.telsaria.barcode.interfaces.MyListener

/**
 * The only activity: a toolbar, hidden until a screen shows it, over the container that holds
 * one screen fragment at a time. It opens on the splash.
 */
class MainActivity : BaseActivity(), MyListener {

    private var toolbar: Toolbar? = null
    private var permissionUtils: PermissionUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setUpLayout()
        if (savedInstanceState == null) {
            setUpDataView()
        }
    }

    override fun setUpLayout() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar!!.setNavigationOnClickListener { onBackPressed() }
        // Back from a screen added over the main screen gives the main screen its toolbar again.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) callToolbar("MainFragment")
        }
    }

    override fun setUpDataView() {
        replaceFragment(SplashFragment.newInstance())
    }

    fun showToolbar() {
        toolbar!!.visibility = View.VISIBLE
    }

    fun setUpHomeEnable() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    fun setToolbarTitle(title: String) {
        supportActionBar!!.title = title
    }

    fun callToolbar(fragmentName: String) {
        when (fragmentName) {
            "MainFragment" -> {
                supportActionBar!!.setDisplayHomeAsUpEnabled(false)
                setToolbarTitle(getString(R.string.app_name))
            }
        }
    }

    fun addFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().add(R.id.container, fragment).addToBackStack(fragment.javaClass.name).commit()
    }

    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    /**
     * Pops every back-stack entry once the pending transactions run, so it may be called while
     * a transaction is running.
     */
    fun clearBackStack() {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun checkPermissions(permissions: ArrayList<String>, message: String, requestCode: Int,
                         callback: PermissionUtils.CommonPermissionResultCallback) {
        permissionUtils = PermissionUtils(this, message, requestCode, callback)
        permissionUtils!!.checkPermissions(permissions)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionUtils?.onRequestPermissionsResult(grantResults)
    }

    /**
     * Hides the soft keyboard.
     */
    override fun callback() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }
}

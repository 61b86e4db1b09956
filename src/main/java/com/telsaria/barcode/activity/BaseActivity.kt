/*
 * Abstract activity base that declares two setup hooks for subclasses and provides a short toast
 * helper and a class-typed activity launcher.
 */
package com.telsaria.barcode.activity

import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

abstract class BaseActivity : AppCompatActivity() {

    protected abstract fun setUpDataView()
    protected abstract fun setUpLayout()

    fun showToast(context : Context,message : String){
        Toast.makeText(context,message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The reified T lets a caller write moveTo<Target>(context) and get the target's Java class
     * without passing it.
     */
    private inline fun<reified T> moveTo(context: Context){
        startActivity(Intent(context, T::class.java))
    }

}

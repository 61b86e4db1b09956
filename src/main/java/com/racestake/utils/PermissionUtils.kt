/*
 * Runs one runtime permission request for a host activity. checkPermissions asks the system only
 * for the permissions not yet granted, or calls back at once when none are missing. The host must
 * forward its permission result to onRequestPermissionsResult, which calls back only when every
 * result is a grant.
 */
package com.racestake.utils

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.widget.Toast

/**
 * Asks for the permissions not yet granted. The callback hears of a grant; a refusal shows the
 * message.
 */
class PermissionUtils(private val activity: Activity, private val message: String, private val requestCode: Int,
                      private val callback: CommonPermissionResultCallback) {

    interface CommonPermissionResultCallback {
        fun PermissionGranted(request_code: Int)
    }

    fun checkPermissions(permissions: ArrayList<String>) {
        // Keeps only the ones not yet granted, so a call made after a grant asks for nothing.
        val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            callback.PermissionGranted(requestCode)
        } else {
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
        }
    }

    fun onRequestPermissionsResult(grantResults: IntArray) {
        // An empty result, which the system gives when the request is interrupted, counts as a
        // refusal and shows the message.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callback.PermissionGranted(requestCode)
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }
}

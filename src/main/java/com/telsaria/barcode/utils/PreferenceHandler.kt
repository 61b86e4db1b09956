/*
 * Reads and writes booleans in a private SharedPreferences file named after the app package;
 * writes use apply, so they are saved in the background.
 */
package com.telsaria.barcode.utils

import android.content.Context

object PreferenceHandler {

    private fun preferences(context: Context) = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    fun readBoolean(context: Context, key: String, defaultValue: Boolean): Boolean {
        return preferences(context).getBoolean(key, defaultValue)
    }

    fun writeBoolean(context: Context, key: String, value: Boolean) {
        preferences(context).edit().putBoolean(key, value).apply()
    }
}

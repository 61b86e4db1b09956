/*
 * Small helpers the screens share: bottom bar setup and page switching, a short vibration, and
 * builders that turn form values into JSON objects with fixed keys.
 */
package com.telsaria.barcode.utils

import android.content.Context
import android.os.Vibrator
import android.support.design.bottomnavigation.LabelVisibilityMode
import android.support.design.widget.BottomNavigationView
import android.support.v4.view.ViewPager
import android.view.MenuItem
import com.telsaria.barcode.R
import com.telsaria.barcode.activity.MainActivity
import org.json.JSONObject

object Utility {

    /**
     * Shows every label and keeps the items from shifting when one is selected.
     */
    fun disableShiftMode(view: BottomNavigationView) {
        // Labels show on every item, not only on the selected one.
        view.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        view.isItemHorizontalTranslationEnabled = false
    }

    /**
     * Shows the page of the tapped bottom bar item; pages follow the menu's order.
     */
    fun setBottomBarNavigation(item: MenuItem, viewPager: ViewPager, activity: MainActivity) {
        // An item id not listed leaves the page as it is; tapping history, for example, shows page
        // 1, the second page.
        when (item.itemId) {
            R.id.navigation_scan -> viewPager.currentItem = 0
            R.id.navigation_history -> viewPager.currentItem = 1
            R.id.navigation_my_code -> viewPager.currentItem = 2
            R.id.navigation_settings -> viewPager.currentItem = 3
        }
    }

    /**
     * vibrate(long) is deprecated on newer Android; it buzzes for 100 milliseconds and needs the
     * VIBRATE permission.
     */
    @Suppress("DEPRECATION")
    fun startVibration(context: Context) {
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(100)
    }

    fun createMyCardJson(firstName: String, lastName: String, phone: String, email: String, url: String, note: String,
                         birthday: String, nickName: String, address: String): JSONObject {
        // put returns the same object, so the chain builds one object; the keys match
        // MyCardModel's field names.
        return JSONObject().put("first_name", firstName).put("last_name", lastName).put("phone", phone).put("email", email)
                .put("url", url).put("note", note).put("birthday", birthday).put("nick_name", nickName).put("address", address)
    }

    fun createEmailJSon(email: String, cc: String, subject: String, body: String): JSONObject {
        // Keys email, cc, subject and body match the fields of EmailModel.
        return JSONObject().put("email", email).put("cc", cc).put("subject", subject).put("body", body)
    }

    fun createMessageJSon(phone: String, message: String): JSONObject {
        // Keys phone and message match the fields of Message.
        return JSONObject().put("phone", phone).put("message", message)
    }
}

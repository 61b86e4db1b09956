/*
 * Shows a settings screen with three cards: one toggles a stored vibration flag and mirrors it on
 * a switch, one opens the app's store listing, and one opens a mail chooser for feedback.
 * onCreateView inflates the layout and calls setUpLayout, which binds the switch and the click
 * listeners. It then sets the switch from the stored flag, so setUpLayout must run first because
 * it assigns compatSwitch. The flag is read and written through PreferenceHandler under
 * "REQUEST_VIBRATION", which defaults to false.
 */
package com.telsaria.barcode.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telsaria.barcode.R
import com.telsaria.barcode.utils.PreferenceHandler

class SettingsFragment : BaseFragment() {
    /**
     * Null until setUpLayout assigns it, and every later use dereferences it with !!, so it must
     * be bound before either the card click or the initial state read.
     */
    var compatSwitch: SwitchCompat? = null

    override fun setUpLayout(view: View) {
        compatSwitch = view.findViewById(R.id.compatSwitch)

        view.findViewById<CardView>(R.id.vibrator_card).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The toggle reads the stored value, not the switch. If it is stored false or
                // unset, the switch turns on and true is written; if it is stored true, the switch
                // turns off and false is written.
                if (!PreferenceHandler.readBoolean(context!!, "REQUEST_VIBRATION", false)) {
                    compatSwitch!!.isChecked = true
                    PreferenceHandler.writeBoolean(context!!, "REQUEST_VIBRATION", true)
                } else {
                    compatSwitch!!.isChecked = false
                    PreferenceHandler.writeBoolean(context!!, "REQUEST_VIBRATION", false)
                }
            }
        })

        view.findViewById<CardView>(R.id.rate_us_card).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The market scheme with the running app's package name is handled by an installed
                // store app, if there is one.
                val uri = Uri.parse("market://details?id=" + context!!.packageName)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // With NO_HISTORY the store screen is not kept on the back stack, and NEW_DOCUMENT
                // with MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                // When no activity resolves the market URI, startActivity throws
                // ActivityNotFoundException and the web listing is opened instead; that second
                // call has no catch.
                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    // No market app installed, fall back to the web store
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context!!.packageName)))
                }
            }
        })

        view.findViewById<CardView>(R.id.feed_back_card).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                try {
                    val email = Intent(Intent.ACTION_VIEW)
                    // The subject is the app name followed by " feedback".
                    email.setData(Uri.parse("mailto:support@feedback.example?subject=" + resources.getString(R.string.app_name) + " feedback"))
                    // The chooser lets the user pick a mail app, and an ActivityNotFoundException
                    // here is caught and ignored.
                    startActivity(Intent.createChooser(email, "E_mail"))
                } catch (e: ActivityNotFoundException) {

                }

            }
        })
    }

    override fun setUpDataView() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        setUpLayout(view)
        // This relies on setUpLayout above having assigned compatSwitch, and an unset preference
        // shows as off.
        compatSwitch!!.isChecked = PreferenceHandler.readBoolean(context!!, "REQUEST_VIBRATION", false)
        return view
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment SettingsFragment.
         */
        fun newInstance(): SettingsFragment {
            // Takes no arguments, so the fragment needs no Bundle.
            return SettingsFragment()
        }
    }
}

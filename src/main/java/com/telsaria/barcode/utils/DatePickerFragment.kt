/*
 * Shows a date picker that opens on today and writes the chosen date into the given view.
 */
package com.telsaria.barcode.utils

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.widget.DatePicker
import android.widget.TextView
import java.util.Calendar

/**
 * Opens on today's date and writes the picked date into textView as day/month/year.
 */
class DatePickerFragment(private val textView: TextView?) : DialogFragment(), DatePickerDialog.OnDateSetListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()
        return DatePickerDialog(activity!!, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months count from 0, so one is added: the 7th of the first month gives month
        // 0 and the text 7/1/ followed by the year.
        textView?.text = "$dayOfMonth/${month + 1}/$year"
    }
}

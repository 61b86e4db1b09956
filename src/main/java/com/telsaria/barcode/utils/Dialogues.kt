/*
 * Builds single-field AlertDialogs. Each public method picks a title and a keyboard input type and
 * passes them to showDialog, which creates the EditText, applies an optional length cap and wires
 * OK and Cancel. Both buttons pass the current text. The input type only shapes the keyboard;
 * nothing here checks the entered text.
 */
package com.telsaria.barcode.utils

import android.content.Context
import android.support.v7.app.AlertDialog
import android.text.InputFilter
import android.text.InputType
import android.widget.EditText

/**
 * Input dialogs of one field each: OK hands the entered text to onOkClick, Cancel to
 * onCancelClick.
 */
object Dialogues {

    /**
     * Both methods receive the field's text as it is at the moment of the tap.
     */
    interface DialogueInterfaceTwoButton<T> {
        fun onOkClick(t: T)
        fun onCancelClick(t: T)
    }

    /**
     * type "number" takes digits only, anything else takes text; at most maxLength characters.
     */
    fun showTextDialog(context: Context, type: String, maxLength: Int, callback: DialogueInterfaceTwoButton<String>) {
        // e.g. type "number" gives the title "Enter the number" and a digit keyboard; "name" gives
        // "Enter the name" and a text keyboard.
        val inputType = if (type == "number") InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT
        showDialog(context, "Enter the $type", inputType, callback, maxLength)
    }

    fun showEmailDialog(context: Context, callback: DialogueInterfaceTwoButton<String>) {
        showDialog(context, "Enter the email", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, callback)
    }

    fun showUrlDialog(context: Context, callback: DialogueInterfaceTwoButton<String>) {
        showDialog(context, "Enter the url", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI, callback)
    }

    fun showPhoneDialog(context: Context, callback: DialogueInterfaceTwoButton<String>) {
        showDialog(context, "Enter the phone number", InputType.TYPE_CLASS_PHONE, callback)
    }

    fun showMessageDialog(context: Context, callback: DialogueInterfaceTwoButton<String>) {
        showDialog(context, "Enter the message", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE, callback)
    }

    fun showSubjectDialog(context: Context, callback: DialogueInterfaceTwoButton<String>) {
        showDialog(context, "Enter the subject", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, callback)
    }

    fun showTextDialog(context: Context, callback: DialogueInterfaceTwoButton<String>) {
        showDialog(context, "Enter the text", InputType.TYPE_CLASS_TEXT, callback)
    }

    /**
     * maxLength defaults to null, so only the capped showTextDialog limits the length.
     */
    private fun showDialog(context: Context, title: String, inputType: Int, callback: DialogueInterfaceTwoButton<String>, maxLength: Int? = null) {
        val editText = EditText(context)
        editText.inputType = inputType
        // LengthFilter drops typed or pasted characters beyond maxLength; with no maxLength the
        // field has no cap.
        if (maxLength != null) editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        // Closing the dialog by back cancels it without calling either method.
        AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton("OK") { _, _ -> callback.onOkClick(editText.text.toString()) }
                .setNegativeButton("Cancel") { _, _ -> callback.onCancelClick(editText.text.toString()) }
                .show()
    }
}

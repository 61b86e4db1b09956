/*
 * Checks entered form fields in a fixed order and stops at the first failure, showing its message
 * as a toast. Required fields must be non-empty; optional ones pass when empty and otherwise must
 * fully match the Android email or web URL pattern.
 */
package com.telsaria.barcode.utils

import android.content.Context
import android.util.Patterns
import android.widget.TextView
import android.widget.Toast
import java.util.regex.Pattern

/**
 * Each check shows a toast naming the first field that fails and returns false.
 */
object FieldValidator {

    fun validateMyCardData(firstName: TextView?, lastName: TextView?, phoneNumber: TextView?, email: TextView?, url: TextView?,
                           note: TextView?, birthday: TextView?, nickName: TextView?, address: TextView?, context: Context): Boolean {
        return when {
            firstName!!.text.isEmpty() -> fail(context, "Enter the first name")
            phoneNumber!!.text.isEmpty() -> fail(context, "Enter the phone number")
            !isEmptyOrMatches(email, Patterns.EMAIL_ADDRESS) -> fail(context, "Enter a valid email")
            !isEmptyOrMatches(url, Patterns.WEB_URL) -> fail(context, "Enter a valid url")
            else -> true
        }
    }

    fun validateEmailData(email: TextView?, cc: TextView?, subject: TextView?, body: TextView?, context: Context): Boolean {
        return when {
            email!!.text.isEmpty() -> fail(context, "Enter the email")
            // Reached only when email is non-empty, so this is a pure pattern check.
            !isEmptyOrMatches(email, Patterns.EMAIL_ADDRESS) -> fail(context, "Enter a valid email")
            !isEmptyOrMatches(cc, Patterns.EMAIL_ADDRESS) -> fail(context, "Enter a valid cc")
            else -> true
        }
    }

    private fun isEmptyOrMatches(field: TextView?, pattern: Pattern): Boolean {
        return field!!.text.isEmpty() || pattern.matcher(field.text).matches()
    }

    private fun fail(context: Context, message: String): Boolean {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        return false
    }
}

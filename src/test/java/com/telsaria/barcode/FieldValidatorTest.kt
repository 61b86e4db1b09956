/*
 * Checks FieldValidator's card and email rules by passing it fresh TextViews that hold the given
 * texts, then reading the toast it shows when it refuses. Each case returns null on a pass or the
 * refusal text on a failure, so one assertEquals covers both outcomes.
 */
package com.telsaria.barcode

import android.widget.TextView
import com.telsaria.barcode.utils.FieldValidator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FieldValidatorTest {

    private val context = RuntimeEnvironment.getApplication()

    /** Runs the check over fields holding the texts; returns null when it passes, else its toast. */
    private fun refusal(vararg texts: String, check: (List<TextView>) -> Boolean): String? {
        // The reset keeps a toast from an earlier case from being read as this case's refusal.
        ShadowToast.reset()
        return if (check(texts.map { TextView(context).apply { text = it } })) null else ShadowToast.getTextOfLatestToast()
    }

    /**
     * Only positions 0, 2, 3 and 4 of the nine fields are filled; the other five stay empty.
     */
    private fun card(first: String, phone: String, email: String, url: String) = refusal(first, "", phone, email, url, "", "", "", "") {
        FieldValidator.validateMyCardData(it[0], it[1], it[2], it[3], it[4], it[5], it[6], it[7], it[8], context)
    }

    private fun email(email: String, cc: String) = refusal(email, cc, "", "") {
        FieldValidator.validateEmailData(it[0], it[1], it[2], it[3], context)
    }

    @Test
    fun cardNeedsFirstNameAndPhoneAndTakesOnlyValidEmailAndUrl() {
        assertEquals(null, card("Ann", "555", "", ""))
        // A URL without a scheme, such as "example.com", passes, while "not a url" is refused.
        assertEquals(null, card("Ann", "555", "ann@example.com", "example.com"))
        assertEquals("Enter the first name", card("", "555", "", ""))
        assertEquals("Enter the phone number", card("Ann", "", "", ""))
        assertEquals("Enter a valid email", card("Ann", "555", "ann@", ""))
        assertEquals("Enter a valid url", card("Ann", "555", "", "not a url"))
    }

    @Test
    fun emailNeedsAValidAddressAndTakesOnlyAValidCc() {
        assertEquals(null, email("ann@example.com", ""))
        assertEquals(null, email("ann@example.com", "bob@example.com"))
        // An empty address is reported as missing before any format check, and a cc is checked
        // only when one is given.
        assertEquals("Enter the email", email("", ""))
        assertEquals("Enter a valid email", email("ann", ""))
        assertEquals("Enter a valid cc", email("ann@example.com", "bob"))
    }
}

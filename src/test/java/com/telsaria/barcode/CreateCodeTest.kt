/*
 * Creates codes through the My code page's tiles and checks three things: the JSON or plain text
 * produced, the QR image shown for it, and the record written to RealamDatabase. openTile launches
 * on the main screen, opens Create your code and taps a tile; it also sets mainActivity, which the
 * other helpers read. enter fills a row through its input dialog, and create taps Create and
 * decodes the popup's QR bitmap with ZXing. Stored records are polled with waitFor because the
 * write may land after the click returns, and each test expects the created-codes table to hold
 * only its own record.
 */
package com.telsaria.barcode

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Vibrator
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.telsaria.barcode.activity.MainActivity
import com.telsaria.barcode.fragment.FullScreenDialogFragment
import com.telsaria.barcode.models.CommonResultModel
import com.telsaria.barcode.realamdatabase.RealamDatabase
import com.telsaria.barcode.utils.PreferenceHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CreateCodeTest {

    /**
     * Set by openTile and read by popups and the vibrator checks, so openTile must run first in
     * each test.
     */
    private lateinit var mainActivity: MainActivity

    /** Opens Create your code from the My code page and taps tile `position`; returns its dialog. */
    private fun openTile(position: Int): DialogFragment {
        mainActivity = launchMain()
        mainActivity.showPage(2).view!!.findViewById<View>(R.id.createYourCode).performClick()
        // idle lets the transaction started by the click commit before the title is read.
        idle()
        assertEquals("Create your code", mainActivity.supportActionBar!!.title)
        // The tap goes to the row's cardview child rather than the row root.
        clickRow(mainActivity.findViewById(R.id.createCodeRecyclerView), position, R.id.cardview)
        return mainActivity.codeDialog()
    }

    /** Taps Create; returns the popup's text after checking that its QR code holds the same. */
    private fun DialogFragment.create(): String {
        view!!.findViewById<View>(R.id.tab_create).performClick()
        idle()
        // single requires exactly one popup, so a leftover or second popup fails here.
        val popup = popups().single().view!!
        // The QR image is read back as pixels and decoded, so the test checks that the bitmap
        // itself encodes the shown text.
        val bitmap = (popup.findViewById<ImageView>(R.id.qrImage).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val text = popup.findViewById<TextView>(R.id.qrContent).text.toString()
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        assertEquals(text, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
        return text
    }

    /**
     * The popup is looked up in the platform fragmentManager, while the code dialog sits in the
     * support fragment manager.
     */
    private fun popups() = mainActivity.fragmentManager.fragments.filterIsInstance<FullScreenDialogFragment>()

    /**
     * singleOrNull gives null while the table is empty and also if it holds more than one record.
     * waitFor therefore keeps polling until exactly one created record exists, and times out
     * otherwise.
     */
    private fun stored(): CommonResultModel = waitFor { RealamDatabase.getInstance().fetchCreatedDataFromAllTheDatabase().singleOrNull() }

    @Test
    fun cardFromItsTile() {
        val dialog = openTile(0)
        dialog.enter(R.id.ll_first_name, "Ann")
        dialog.enter(R.id.ll_last_name, "Lee")
        dialog.enter(R.id.ll_phone_number, "5551234")
        dialog.enter(R.id.ll_email, "ann@example.com")
        dialog.enter(R.id.ll_url, "https://example.com")
        dialog.enter(R.id.ll_note, "Note")
        dialog.enter(R.id.ll_nick_name, "Annie")
        dialog.enter(R.id.ll_address, "1 Main St")
        dialog.view!!.findViewById<View>(R.id.ll_birthday).performClick()
        idle()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from zero, so (1990, 4, 2) is 2 May 1990, stored as "2/5/1990":
        // day, one-based month, year.
        picker.updateDate(1990, 4, 2)
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        idle()

        // Keys come in the order shown and each slash is written as "\/", which is why the URL and
        // birthday appear escaped here but plain in the stored record.
        assertEquals("{\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"phone\":\"5551234\",\"email\":\"ann@example.com\"," +
                "\"url\":\"https:\\/\\/example.com\",\"note\":\"Note\",\"birthday\":\"2\\/5\\/1990\",\"nick_name\":\"Annie\"," +
                "\"address\":\"1 Main St\"}", dialog.create())
        val card = stored()
        assertEquals(listOf("card", "Ann", "Lee", "5551234", "ann@example.com", "https://example.com", "Note", "2/5/1990", "Annie", "1 Main St"),
                listOf(card.type, card.first_name, card.last_name, card.phone, card.email, card.url, card.note, card.birthday, card.nick_name, card.address))
    }

    @Test
    fun cardWithoutFirstNameStoresNothing() {
        val dialog = openTile(0)
        dialog.enter(R.id.ll_phone_number, "5551234")
        // Create without a first name is refused: a toast appears, no popup opens and the dialog
        // stays.
        dialog.view!!.findViewById<View>(R.id.tab_create).performClick()
        idle()
        assertEquals("Enter the first name", ShadowToast.getTextOfLatestToast())
        assertTrue(popups().isEmpty())
        assertTrue(dialog.isAdded)
        // There is no value to wait for, so the sleep gives any background write time to land
        // before the table is checked for emptiness.
        Thread.sleep(100)
        assertTrue(RealamDatabase.getInstance().fetchCreatedDataFromAllTheDatabase().isEmpty())
    }

    @Test
    fun messageFromItsTile() {
        // Tile 1 is the message form, whose JSON holds only phone and message.
        val dialog = openTile(1)
        dialog.enter(R.id.ll_phone_number, "5551234")
        dialog.enter(R.id.ll_message_data, "Hello")
        assertEquals("{\"phone\":\"5551234\",\"message\":\"Hello\"}", dialog.create())
        val message = stored()
        assertEquals(listOf("message", "5551234", "Hello"), listOf(message.type, message.text, message.number))
    }

    @Test
    fun emailFromItsTile() {
        val dialog = openTile(2)
        dialog.enter(R.id.ll_email, "ann@example.com")
        dialog.enter(R.id.ll_cc, "bob@example.com")
        dialog.enter(R.id.ll_subject, "Hi")
        dialog.enter(R.id.ll_body, "Body")
        assertEquals("{\"email\":\"ann@example.com\",\"cc\":\"bob@example.com\",\"subject\":\"Hi\",\"body\":\"Body\"}", dialog.create())
        val email = stored()
        assertEquals(listOf("email", "ann@example.com", "bob@example.com", "Hi", "Body"),
                listOf(email.type, email.email, email.emailcc, email.emailsubject, email.emailbody))
    }

    @Test
    fun textFromItsTile() {
        // A text code's content is the raw text, not JSON.
        val dialog = openTile(3)
        dialog.enter(R.id.ll_text, "Hello there")
        assertEquals("Hello there", dialog.create())
        assertEquals(listOf("text", "Hello there"), stored().let { listOf(it.type, it.text) })
    }

    @Test
    fun phoneFromItsTileVibratesWhenAskedTo() {
        // With REQUEST_VIBRATION stored as true, creating a code vibrates the device, and the
        // shadow Vibrator records the 100 ms duration.
        PreferenceHandler.writeBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "REQUEST_VIBRATION", true)
        val dialog = openTile(4)
        // The placeholder stores nothing and keeps the dialog open.
        dialog.view!!.findViewById<View>(R.id.tab_create).performClick()
        idle()
        assertTrue(popups().isEmpty())

        // The phone form's field id is phone_number, unlike the ll_phone_number row of the card
        // and message forms.
        dialog.enter(R.id.phone_number, "5551234")
        assertEquals("5551234", dialog.create())
        assertEquals(listOf("phone", "5551234"), stored().let { listOf(it.type, it.text) })
        assertEquals(100L, shadowOf(mainActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).milliseconds)
    }

    @Test
    fun urlFromItsTileAndClosingThePopupClosesTheDialog() {
        val dialog = openTile(5)
        dialog.enter(R.id.ll_url, "https://example.com")
        assertEquals("https://example.com", dialog.create())
        assertEquals(listOf("url", "https://example.com"), stored().let { listOf(it.type, it.text) })
        // This test never writes REQUEST_VIBRATION, and creating the URL code leaves the vibrator
        // idle.
        assertFalse(shadowOf(mainActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).isVibrating)

        // Closing the popup also dismisses the code dialog beneath it, so both are gone once the
        // looper runs.
        popups().single().view!!.findViewById<View>(R.id.closePopup).performClick()
        idle()
        assertTrue(popups().isEmpty())
        assertFalse(dialog.isAdded)
    }
}

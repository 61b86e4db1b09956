/*
 * Covers the My code list. Codes created through the tiles, or written straight to RealamDatabase,
 * show as rows of kind and text, and tapping a row opens its dialog in update mode. rows binds
 * every adapter position into a fresh holder, so it sees all items whether or not they are laid
 * out. The edit test seeds one record of each of six kinds. For each kind it edits a field, then
 * checks that the same record id holds the new value and that the list shows it.
 */
package com.telsaria.barcode

import android.support.v7.app.ActionBar
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.telsaria.barcode.activity.MainActivity
import com.telsaria.barcode.fragment.CreateYourCode
import com.telsaria.barcode.fragment.FullScreenDialogFragment
import com.telsaria.barcode.fragment.MyCodeFragment
import com.telsaria.barcode.models.CommonResultModel
import com.telsaria.barcode.realamdatabase.RealamDatabase
import com.telsaria.barcode.realamdatabase.models.EmailModel
import com.telsaria.barcode.realamdatabase.models.Message
import com.telsaria.barcode.realamdatabase.models.MyCardModel
import com.telsaria.barcode.realamdatabase.models.SingleText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyCodeTest {

    /**
     * The database singleton is shared, and the row lists and record counts asserted below assume
     * it starts empty in each test.
     */
    private val database = RealamDatabase.getInstance()

    /**
     * The page is shown and its list looked up again on every call, so the result reflects the
     * page's current view.
     */
    private fun MainActivity.myCodes(): RecyclerView = showPage(2).view!!.findViewById(R.id.recyclerViewMyCode)

    /**
     * Each row reads as kind and text joined by one space, for example "text Hello".
     */
    private fun RecyclerView.rows() = (0 until adapter!!.itemCount).map { position ->
        rowView(this, position).let { "${it.findViewById<TextView>(R.id.codeKind).text} ${it.findViewById<TextView>(R.id.codeText).text}" }
    }

    @Test
    fun createdCodeShowsInTheListAndBackRestoresTheMainToolbar() {
        val activity = launchMain()
        val list = activity.myCodes()
        assertEquals(emptyList<String>(), list.rows())
        activity.findViewById<View>(R.id.createYourCode).performClick()
        idle()
        // The create screen shows the up arrow; the bitwise and isolates DISPLAY_HOME_AS_UP from
        // the other display options.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
        // A recreated view keeps the six tiles.
        val create = activity.supportFragmentManager.fragments.filterIsInstance<CreateYourCode>().single()
        activity.supportFragmentManager.beginTransaction().detach(create).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(create).commitNow()
        assertEquals(6, activity.findViewById<RecyclerView>(R.id.createCodeRecyclerView).adapter!!.itemCount)
        // Tile 3 is the text form.
        clickRow(activity.findViewById(R.id.createCodeRecyclerView), 3, R.id.cardview)
        activity.codeDialog().enter(R.id.ll_text, "Hello")
        activity.codeDialog().view!!.findViewById<View>(R.id.tab_create).performClick()
        // The list fetched before the create screen opened is the one polled, so the new row must
        // appear without that page being built again.
        waitFor { list.rows().singleOrNull { it == "text Hello" } }

        activity.fragmentManager.fragments.filterIsInstance<FullScreenDialogFragment>().single().view!!.findViewById<View>(R.id.closePopup).performClick()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        idle()
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        assertFalse(activity.isFinishing)
        assertEquals("Barcode", activity.supportActionBar!!.title)
        assertEquals(0, activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
        assertEquals(listOf("text Hello"), activity.myCodes().rows())
    }

    @Test
    fun codesStoredMeanwhileShowWhenTheListIsBuiltAgain() {
        val activity = launchMain()
        activity.myCodes()
        // The record is saved while another page is shown, and then the list is built again. The
        // new row showing up means the page reads the database when its list is built.
        activity.showPage(0)
        database.saveTextData(SingleText("5551234", "phone"))
        assertEquals(listOf("phone 5551234"), activity.myCodes().rows())
    }

    /**
     * One edit case: the record type, the dialog view holding the old value, the row tapped to
     * enter the new value, and how to read the edited field from a stored record.
     */
    private class Edit(val type: String, val field: Int, val old: String, val row: Int, val new: String, val stored: (CommonResultModel) -> String?)

    @Test
    fun eachKindIsEditedThroughItsRowAndUpdate() {
        database.saveCardData(MyCardModel("Ann", "Lee", "5551234", "", "", "", "", "", "", "card"))
        database.saveMessageData(Message("5551234", "Hello", "message"))
        database.saveEmailData(EmailModel("ann@example.com", "", "Hi", "Body", "email"))
        database.saveTextData(SingleText("Hello there", "text"))
        database.saveTextData(SingleText("5551234", "phone"))
        database.saveTextData(SingleText("https://example.com", "url"))
        val activity = launchMain()
        val list = activity.myCodes()
        for (edit in listOf(
                Edit("card", R.id.first_name_data, "Ann", R.id.ll_first_name, "Bea") { it.first_name },
                Edit("message", R.id.message_phone_data, "5551234", R.id.ll_phone_number, "5550000") { it.text },
                Edit("email", R.id.email_data, "ann@example.com", R.id.ll_email, "bob@example.com") { it.email },
                Edit("text", R.id.text_data, "Hello there", R.id.ll_text, "Changed") { it.text },
                Edit("phone", R.id.phone_data, "5551234", R.id.phone_number, "5559999") { it.text },
                Edit("url", R.id.url_data, "https://example.com", R.id.ll_url, "https://example.org") { it.text })) {
            val before = database.fetchCreatedDataFromAllTheDatabase()
            // The row position is that of the first record of the type in the database's fetch
            // order, which assumes the list shows records in that same order.
            clickRow(list, before.indexOfFirst { it.type == edit.type })
            val dialog = activity.codeDialog()
            assertEquals(edit.old, dialog.view!!.findViewById<TextView>(edit.field).text.toString())
            // An existing record opens the dialog with its button labelled Update.
            assertEquals("Update", dialog.view!!.findViewById<TextView>(R.id.createBarCode).text.toString())
            var seen: String? = null
            // setParam is called by reflection because the dialog is typed only as DialogFragment
            // here. The listener captures the stored value at the moment the dialog reports the
            // update.
            dialog.javaClass.getMethod("setParam", MyCodeFragment.OnDataUpdateListener::class.java).invoke(dialog, object : MyCodeFragment.OnDataUpdateListener {
                override fun onDataUpdate() {
                    seen = edit.stored(database.fetchCreatedDataFromAllTheDatabase().single { it.type == edit.type })
                }
            })
            dialog.enter(edit.row, edit.new)
            dialog.view!!.findViewById<View>(R.id.tab_create).performClick()
            idle()
            // The dialog dismisses itself right after the tap.
            assertFalse(dialog.isAdded)
            // The dialog's listener runs once the update is stored.
            assertEquals(edit.new, waitFor { seen })

            val record = waitFor { database.fetchCreatedDataFromAllTheDatabase().singleOrNull { it.type == edit.type && edit.stored(it) == edit.new } }
            // The record keeps its id, so the update replaced it in place rather than adding a new
            // one.
            assertEquals(before.single { it.type == edit.type }.id, record.id)
            // A row shows its record's text field. For a message that field holds the phone
            // number, and for the card it is "Bea Lee".
            waitFor { list.rows().singleOrNull { it == "${edit.type} ${record.text}" } }
        }
        /**
         * Six records after six edits means no edit added a duplicate. The card, saved first, ends
         * up as the last row.
         */
        assertEquals(6, database.fetchCreatedDataFromAllTheDatabase().size)
        assertEquals("card Bea Lee", list.rows().last())
    }
}

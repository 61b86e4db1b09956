/*
 * A full-screen dialog for entering a contact card: first and last name, phone, email, URL, note,
 * birthday, nickname and address, each held in a TextView that popups fill in. A caller can pass
 * an existing record and listener through setModel before the view is built; when that record's id
 * is not -1, onCreateView copies it into the fields and relabels the action button "Update". On
 * the action press the fields are validated, then either updated in RealamDatabase on a worker
 * thread with the listener posted back to the main thread, or saved on a worker thread and shown
 * in FullScreenCardDialogFragment, which dismisses this dialog when it closes. The TextView fields
 * are the state that setUpView, the input callbacks and the save logic share, so setUpView has to
 * bind them before anything else reads them.
 */
package com.telsaria.barcode.fragment

import android.content.DialogInterface
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.telsaria.barcode.R
import com.telsaria.barcode.activity.MainActivity
import com.telsaria.barcode.interfaces.MyListener
import com.telsaria.barcode.interfaces.OnFullScreenPopupDismiss
import com.telsaria.barcode.models.CommonResultModel
import com.telsaria.barcode.realamdatabase.RealamDatabase
import com.telsaria.barcode.realamdatabase.models.MyCardModel
import com.telsaria.barcode.utils.DatePickerFragment
import com.telsaria.barcode.utils.Dialogues
import com.telsaria.barcode.utils.Dialogues.DialogueInterfaceTwoButton
import com.telsaria.barcode.utils.FieldValidator
import com.telsaria.barcode.utils.PreferenceHandler
import com.telsaria.barcode.utils.Utility

class MyCardDialog : DialogFragment() {
    companion object {

        var TAG: String = MyCardDialog.javaClass.name

        /**
         * Returns a dialog with the default model and no listener; to edit a stored card, call
         * setModel on it before it is shown.
         */
        fun newInstance(): MyCardDialog {
            return MyCardDialog()
        }
    }

    /**
     * Taken from the host activity in onCreateView, and called on every press of the create/update
     * button, before validation.
     */
    var myListener: MyListener? = null
    /**
     * Card being edited; its id decides in onCreateView whether the fields are prefilled and the
     * button switches to update mode.
     */
    var commonResultModel: CommonResultModel = CommonResultModel()
    /**
     * Only read on the update path, where it is dereferenced with !!, so it must be non-null
     * whenever an existing card is updated.
     */
    var param: MyCodeFragment.OnDataUpdateListener? = null

    /**
     * Bound once in setUpView; these views are both what the user sees and the only source of the
     * values that are validated and saved.
     */
    var first_name_data: TextView? = null
    var last_name_data: TextView? = null
    var phone_number_data: TextView? = null
    var card_email_data: TextView? = null
    var card_url_data: TextView? = null
    var card_note_data: TextView? = null
    var birthday_data: TextView? = null
    var nick_name_data: TextView? = null
    var address_data: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gives the dialog the full-screen theme before its window is created.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the dialog exists, so its window can take the enter/exit animation.
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            var x: Int
            var y: Int
            // Display.getSize needs API 13 or later; older versions read the deprecated width and
            // height instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                val display = (activity as MainActivity).windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                x = size.x
                y = size.y
            } else {
                val display = (activity as MainActivity).windowManager.defaultDisplay
                x = display.width
                y = display.height
            }

            // A 0 dp margin converts to 0 px, so the window keeps the full display size, for
            // example 1080 x 1920 stays 1080 x 1920; height takes the margin twice, width once.
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, resources.displayMetrics).toInt()
            x -= margin
            y -= margin * 2
            dialog!!.window!!.setLayout(x, y)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // setUpView must run before allClickEvents and setUpCardUi, because both use the TextView
        // fields it binds.
        val view = inflater.inflate(R.layout.my_card_layout, container, false)
        // The host must be MainActivity, or this cast throws.
        myListener = activity as MainActivity
        setUpView(view)
        allClickEvents(view)
        if (commonResultModel.id != -1) {
            setUpCardUi(view)
        }

        return view
    }

    private fun allClickEvents(view: View) {
        view.findViewById<LinearLayout>(R.id.tab_back_press).setOnClickListener { dialog.dismiss() }
        // Each row opens an input popup whose callback object writes the result into the matching
        // TextView; the limit argument is 15 for names and phone, 100 for note and address and 10
        // for nickname.
        view.findViewById<LinearLayout>(R.id.ll_first_name).setOnClickListener { Dialogues.showTextDialog(context!!, "text", 15, firstNameInterface) }
        view.findViewById<LinearLayout>(R.id.ll_last_name).setOnClickListener { Dialogues.showTextDialog(context!!, "text", 15, lastNameInterface) }
        view.findViewById<LinearLayout>(R.id.ll_phone_number).setOnClickListener { Dialogues.showTextDialog(context!!, "number", 15, phoneNumberInterface) }
        view.findViewById<LinearLayout>(R.id.ll_email).setOnClickListener { Dialogues.showEmailDialog(context!!, emailInterface) }
        view.findViewById<LinearLayout>(R.id.ll_url).setOnClickListener { Dialogues.showUrlDialog(context!!, urlInterface) }
        view.findViewById<LinearLayout>(R.id.ll_note).setOnClickListener { Dialogues.showTextDialog(context!!, "text", 100, noteInterface) }
        view.findViewById<LinearLayout>(R.id.ll_birthday).setOnClickListener {

            // The date picker gets the birthday TextView itself rather than a callback.
            val newFragment = DatePickerFragment(birthday_data)
            newFragment.show(fragmentManager!!, "Date Picker")
        }
        view.findViewById<LinearLayout>(R.id.ll_nick_name).setOnClickListener { Dialogues.showTextDialog(context!!, "text", 10, nickNameInterface) }
        view.findViewById<LinearLayout>(R.id.ll_address).setOnClickListener { Dialogues.showTextDialog(context!!, "text", 100, addressInterface) }

        view.findViewById<LinearLayout>(R.id.tab_create).setOnClickListener {

            myListener!!.callback()
            // The mode comes from the button label, which only setUpCardUi changes to "Update";
            // any other text takes the create path.
            if (view.findViewById<TextView>(R.id.createBarCode).text.contentEquals("Update")) {
                if (FieldValidator.validateMyCardData(first_name_data, last_name_data, phone_number_data, card_email_data, card_url_data, card_note_data, birthday_data, nick_name_data, address_data, context!!)) {
                    // The database write runs on its own thread, and the dismiss below does not
                    // wait for it; onDataUpdate is posted to the main thread once it is stored.
                    Thread(Runnable {
                        val myCardModel = MyCardModel(first_name_data!!.text.toString(), last_name_data!!.text.toString(), phone_number_data!!.text.toString(), card_email_data!!.text.toString(),
                                card_url_data!!.text.toString(), card_note_data!!.text.toString(), birthday_data!!.text.toString(), nick_name_data!!.text.toString(),
                                address_data!!.text.toString(), "card")
                        // The card's id is passed as a string key to pick the stored record to
                        // overwrite.
                        RealamDatabase.getInstance().updateTheCardData("${commonResultModel!!.id}", myCardModel)
                        Handler(Looper.getMainLooper()).post { param!!.onDataUpdate() }
                    }).start()
                    dialog.dismiss()
                }
            } else {
                // Vibration happens only when creating, and only if the preference was stored as
                // true; it defaults to false.
                if (PreferenceHandler.readBoolean(context!!, "REQUEST_VIBRATION", false)) {
                    Utility.startVibration(context!!)
                }
                if (FieldValidator.validateMyCardData(first_name_data, last_name_data, phone_number_data, card_email_data, card_url_data, card_note_data, birthday_data, nick_name_data, address_data, context!!)) {
                    Thread(Runnable {
                        val myCardModel = MyCardModel(first_name_data!!.text.toString(), last_name_data!!.text.toString(), phone_number_data!!.text.toString(), card_email_data!!.text.toString(),
                                card_url_data!!.text.toString(), card_note_data!!.text.toString(), birthday_data!!.text.toString(), nick_name_data!!.text.toString(),
                                address_data!!.text.toString(), "card")
                        // The save is not awaited; the JSON below is built from the same TextViews
                        // on the main thread while the save may still be running.
                        RealamDatabase.getInstance().saveCardData(myCardModel)
                    }).start()
                    val mcardJson = Utility.createMyCardJson(first_name_data!!.text.toString(), last_name_data!!.text.toString(), phone_number_data!!.text.toString(),
                            card_email_data!!.text.toString(), card_url_data!!.text.toString(), card_note_data!!.text.toString(), birthday_data!!.text.toString(), nick_name_data!!.text.toString(),
                            address_data!!.text.toString())

                    // This dialog stays open behind the full-screen card and closes only through
                    // this dismiss callback.
                    val fullScreenDialogFragment = FullScreenCardDialogFragment.newInstance(mcardJson.toString(), object : OnFullScreenPopupDismiss {
                        override fun onPopupDismiss() {
                            //close this dialog once the full screen popup is dismissed
                            dialog.dismiss()
                        }
                    })

                    // The card popup is shown with the activity's framework fragment manager, not
                    // the support manager this dialog uses.
                    fullScreenDialogFragment.show(activity!!.fragmentManager, FullScreenCardDialogFragment.TAG)

                }
            }

        }

    }

    private fun setUpView(view: View) {
        first_name_data = view.findViewById(R.id.first_name_data)
        last_name_data = view.findViewById(R.id.last_name_data)
        phone_number_data = view.findViewById(R.id.phone_number_data)
        card_email_data = view.findViewById(R.id.card_email_data)
        card_url_data = view.findViewById(R.id.card_url_data)
        card_note_data = view.findViewById(R.id.card_note_data)
        birthday_data = view.findViewById(R.id.birthday_data)
        nick_name_data = view.findViewById(R.id.nick_name_data)
        address_data = view.findViewById(R.id.address_data)
        // Sets the header title for both new and existing cards.
        view.findViewById<TextView>(R.id.tab_text_title).text = context!!.resources.getString(R.string.my_card)
    }

    /**
     * Copies every field of the stored card into its TextView, then sets the "Update" label that
     * switches the button handler to the update branch.
     */
    private fun setUpCardUi(view: View) {
        first_name_data!!.text = commonResultModel!!.first_name
        last_name_data!!.text = commonResultModel!!.last_name
        phone_number_data!!.text = commonResultModel!!.phone
        card_email_data!!.text = commonResultModel!!.email
        card_url_data!!.text = commonResultModel!!.url
        card_note_data!!.text = commonResultModel!!.note
        birthday_data!!.text = commonResultModel!!.birthday
        nick_name_data!!.text = commonResultModel!!.nick_name
        address_data!!.text = commonResultModel!!.address
        view.findViewById<TextView>(R.id.tab_text_title).text = context!!.resources.getString(R.string.my_card)
        view.findViewById<TextView>(R.id.createBarCode).text = "Update"
    }

    override fun onResume() {
        super.onResume()
        // Dismiss the dialog on the back key
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog1, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog1.dismiss()
                // Returning true consumes the back key so nothing else handles it after the
                // dismiss.
                return@OnKeyListener true
            }
            // Other keys are not consumed and go on to the default handling.
            false
        })
    }

    //******************Input Dialog Callbacks*********************
    var firstNameInterface: DialogueInterfaceTwoButton<String> = object : DialogueInterfaceTwoButton<String> {
        // OK replaces the field's text; cancel does nothing, so the previous value stays. The same
        // pattern repeats in each field callback below.
        override fun onOkClick(t: String) {
            first_name_data!!.text = t
        }

        override fun onCancelClick(t: String) {

        }
    }
    var lastNameInterface: DialogueInterfaceTwoButton<String> = object : DialogueInterfaceTwoButton<String> {
        override fun onOkClick(t: String) {
            last_name_data!!.text = t
        }

        override fun onCancelClick(t: String) {

        }
    }
    var phoneNumberInterface: DialogueInterfaceTwoButton<String> = object : DialogueInterfaceTwoButton<String> {
        override fun onOkClick(t: String) {
            // The phone text is stored as entered; its format is only checked later by
            // FieldValidator on the action press.
            phone_number_data!!.text = t
        }

        override fun onCancelClick(t: String) {

        }
    }
    var emailInterface: DialogueInterfaceTwoButton<String> = object : DialogueInterfaceTwoButton<String> {
        override fun onOkClick(t: String) {
            card_email_data!!.text = t
        }

        override fun onCancelClick(t: String) {

        }
    }
    var urlInterface: DialogueInterfaceTwoButton<String> = object : DialogueInterfaceTwoButton<String> {
        override fun onOkClick(t: String) {
            // The URL text is written as given by the URL popup and checked with the other fields
            // only on save.
            card_url_data!!.text = t
        }

        override fun onCancelClick(t: String) {

        }
    }
    var noteInterface: DialogueInterfaceTwoButton<String> = object : DialogueInterfaceTwoButton<String> {
        override fun onOkClick(t: String) {
            card_note_data!!.text = t
        }

        override fun onCancelClick(t: String) {

        }
    }
    var nickNameInterface: DialogueInterfaceTwoButton<String> = object : DialogueInterfaceTwoButton<String> {
        override fun onOkClick(t: String) {
            nick_name_data!!.text = t
        }

        override fun onCancelClick(t: String) {

        }
    }
    var addressInterface: DialogueInterfaceTwoButton<String> = object : DialogueInterfaceTwoButton<String> {
        override fun onOkClick(t: String) {
            // The address text comes from the 100-limit text popup, the same limit as the note.
            address_data!!.text = t
        }

        override fun onCancelClick(t: String) {

        }
    }

    /**
     * Must be called before onCreateView runs, since that is where the model's id is checked and
     * the fields are filled.
     */
    fun setModel(commonResultModel: CommonResultModel, param: MyCodeFragment.OnDataUpdateListener) {
        this.commonResultModel = commonResultModel
        this.param = param
    }
}

/*
 * Shows a full-screen dialog where the user picks a URL, then saves it as a new "url" text record
 * or updates an existing one. onCreateView inflates the layout, binds url_data and wires the
 * clicks. It switches to update mode when setModel supplied a model whose id is not -1. The URL
 * itself comes from Dialogues.showUrlDialog, whose OK callback fills url_data. The create button
 * then writes that text to RealamDatabase on a background thread and either notifies the update
 * listener or opens FullScreenDialogFragment, whose dismissal closes this dialog.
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
import com.telsaria.barcode.realamdatabase.models.SingleText
import com.telsaria.barcode.utils.Dialogues
import com.telsaria.barcode.utils.PreferenceHandler
import com.telsaria.barcode.utils.Utility

class MyUrlDialog : DialogFragment() {

    var url_data: TextView? = null
    var myListener: MyListener? = null
    var param: MyCodeFragment.OnDataUpdateListener? = null
    /**
     * Replaced by setModel. onCreateView enters update mode only when this is non-null and its id
     * is not -1.
     */
    var commonResultModel: CommonResultModel? = CommonResultModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so it is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog.window!!
        // Runs once the dialog exists, so its window can take the enter and exit animation style.
        window.attributes.windowAnimations = R.style.DialogAnimation
    }

    override fun onStart() {
        super.onStart()
        if (dialog == null)
            return

        val width: Int
        val height: Int
        // From HONEYCOMB_MR2 on, the size is read through Display.getSize. Older levels fall back
        // to the width and height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            val display = (activity as MainActivity).windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            width = size.x
            height = size.y
        } else {
            val display = (activity as MainActivity).windowManager.defaultDisplay
            width = display.width // deprecated
            height = display.height // deprecated
        }
        // Converts 0 dp to pixels, so margin is always 0 and the window fills the display; for
        // example, a 1080x1920 display gives w 1080 and h 1920.
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, resources.displayMetrics).toInt()

        val w = width - margin
        val h = height - margin * 2
        dialog.window!!.setLayout(w, h)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.url_layout, container, false)
        // The host activity must be MainActivity, which also serves as the MyListener; the cast
        // throws otherwise.
        myListener = activity as MainActivity
        setUpView(view)
        allClickEvents(view)
        if (commonResultModel != null && commonResultModel!!.id != -1) {
            setUpUrlUi(view)
        }
        return view
    }

    private fun allClickEvents(view: View?) {
        ////Back Press
        view!!.findViewById<LinearLayout>(R.id.tab_back_press).setOnClickListener {
            dialog.dismiss()
        }
        ////create URL
        view.findViewById<LinearLayout>(R.id.ll_url).setOnClickListener {
            Dialogues.showUrlDialog(context!!, dialogueInterfaceTwoButton)
        }

        ////create button
        view.findViewById<LinearLayout>(R.id.tab_create).setOnClickListener {
            // The callback fires on every tap, before the text is checked, even when nothing ends
            // up saved.
            myListener!!.callback()
            val createbarcode = view.findViewById<TextView>(R.id.createBarCode)
            // The mode is read from the button label that setUpUrlUi sets.
            if (createbarcode.text.toString().contentEquals("Update")) {
                // Nothing is written while the field still equals the R.string.url text, so no
                // record is stored until a URL has been entered.
                if (!url_data!!.text.toString().contentEquals(context!!.resources.getString(R.string.url))) {
                    // The write runs on a background thread, so the dialog closes without waiting
                    // for it; onDataUpdate is posted to the main thread once it has finished.
                    // param is only set through setModel, so update mode needs setModel called
                    // with a listener.
                    Thread {
                        val singleText = SingleText(url_data!!.text.toString(), "url")
                        RealamDatabase.getInstance().updateTheSingleData(commonResultModel!!.id.toString(), singleText)
                        Handler(Looper.getMainLooper()).post { param!!.onDataUpdate() }
                    }.start()
                    dialog.dismiss()
                }
            } else {
                // Vibration only happens in create mode, and only when the REQUEST_VIBRATION
                // preference is true.
                if (PreferenceHandler.readBoolean(context!!, "REQUEST_VIBRATION", false)) {
                    Utility.startVibration(context!!)
                }
                if (!url_data!!.text.toString().contentEquals(context!!.resources.getString(R.string.url))) {
                    // The insert runs on its own thread, and the full-screen fragment is shown
                    // right away without waiting for it.
                    Thread {
                        val singleText = SingleText(url_data!!.text.toString(), "url")
                        RealamDatabase.getInstance().saveTextData(singleText)
                    }.start()
                    val fragment = FullScreenDialogFragment.newInstance(url_data!!.text.toString(), object : OnFullScreenPopupDismiss {
                        override fun onPopupDismiss() {
                            dialog.dismiss()
                        }
                    })
                    // Uses the activity's framework fragmentManager rather than this support
                    // fragment's manager.
                    fragment.show(activity!!.fragmentManager, FullScreenDialogFragment.TAG)

                }
            }
        }
    }

    private fun setUpView(view: View?) {
        url_data = view!!.findViewById<TextView>(R.id.url_data)
        view.findViewById<TextView>(R.id.tab_text_title).text = context!!.resources.getString(R.string.url)
    }

    private fun setUpUrlUi(view: View) {
        url_data!!.text = commonResultModel!!.text
        view.findViewById<TextView>(R.id.createBarCode).text = "Update"
    }

    /**
     * OK copies the entered string into url_data. Cancel leaves the field unchanged.
     */
    private var dialogueInterfaceTwoButton: Dialogues.DialogueInterfaceTwoButton<String> = object : Dialogues.DialogueInterfaceTwoButton<String> {
        override fun onOkClick(t: String) {
            url_data!!.text = t
        }

        override fun onCancelClick(t: String) {}
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered in onResume. Back dismisses the dialog and consumes the key,
        // while other keys return false so normal handling continues.
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // To dismiss the fragment when the back-button is pressed.
                    dialog.dismiss()
                    return true
                }
                // Otherwise, do nothing else
                return false
            }
        })
    }

    companion object {

        /**
         * This is evaluated inside the companion object, so javaClass is the companion's class and
         * the tag ends in $Companion.
         */
        var TAG: String = javaClass.name!!

        fun newInstance(): MyUrlDialog {
            return MyUrlDialog()
        }

    }

    /**
     * This must be called before the view is created, because onCreateView reads the model only
     * once to choose update mode.
     */
    fun setModel(commonResultModel: CommonResultModel, param: MyCodeFragment.OnDataUpdateListener) {
        this.commonResultModel = commonResultModel
        this.param = param
    }

}

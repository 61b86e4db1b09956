/*
 * Shows a full-screen dialog where the user enters plain text and then either saves it as a new
 * text record or updates an existing one. setModel may supply a model and an update listener
 * before the dialog is shown. onCreateView wires the views and click handlers, and it switches the
 * create button to "Update" when the model id is not -1. The create click uses that label to
 * choose between updating by id and saving a new record. A new record is also shown in
 * FullScreenDialogFragment, and closing that fragment closes this dialog too.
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
import android.view.Display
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

class MyTextDialog : DialogFragment() {
    companion object {
        var TAG: String = javaClass.name

        /**
         * @return A new instance of fragment MyTextDialog.
         */
        fun newInstance(): MyTextDialog {
            return MyTextDialog()
        }
    }
    var myListener: MyListener? = null
    var param: MyCodeFragment.OnDataUpdateListener? = null
    var text_data: TextView? = null
    /**
     * Starts as a new model; setModel replaces it, and onCreateView enters update mode only when
     * its id is not -1.
     */
    var commonResultModel: CommonResultModel? = CommonResultModel()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The !! assumes the dialog and its window already exist at this point in the lifecycle.
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val display: Display
            var device_width = 0
            var device_height = 0
            // Display.getSize needs API 13 (HONEYCOMB_MR2); older devices fall back to the
            // getWidth and getHeight calls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                val size = Point()
                display = (activity as MainActivity).getWindowManager().getDefaultDisplay()
                display.getSize(size)
                device_width = size.x
                device_height = size.y
            } else {
                display = (activity as MainActivity).getWindowManager().getDefaultDisplay()
                device_width = display.getWidth()
                device_height = display.getHeight()
            }
            val d = resources.displayMetrics
            // Converting 0 dp gives a margin of 0 px, so a 1080x1920 display yields a 1080x1920
            // layout, and the dialog covers the full display size.
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, d).toInt()
            val width1 = device_width - margin
            val height1 = device_height - 2 * margin
            dialog.window!!.setLayout(width1, height1)
        }
    }

    override fun onResume() {
        super.onResume()

        // The back key dismisses the dialog and returns true to consume the event; any other key
        // returns false so default handling runs.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss()

                true
            } else false
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.text_layout, container, false)
        // The cast throws if the host activity is not a MainActivity, and MainActivity must
        // implement MyListener for this assignment to compile.
        myListener = activity as MainActivity
        setUpView(view)
        allClickEvents(view)
        if (commonResultModel != null) {
            // An id of -1 leaves the dialog in create mode; any other id preloads the stored text
            // and relabels the button.
            if (commonResultModel!!.id != -1)
                setTextData(view)
        }
        return view
    }

    private fun setTextData(view: View) {
        text_data!!.text = commonResultModel!!.text
        val create = view.findViewById<TextView>(R.id.createBarCode)
        // The create click handler reads this label to decide between update and save, so the two
        // strings must match exactly.
        create.text = "Update"
    }

    private fun allClickEvents(view: View?) {
        view!!.findViewById<LinearLayout>(R.id.tab_back_press).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_text).setOnClickListener {
            Dialogues.showTextDialog(context!!, dialogueInterfaceTwoButton)
        }
        view.findViewById<LinearLayout>(R.id.tab_create).setOnClickListener {
            // The callback runs on every create tap, before either branch, even when nothing is
            // saved or updated.
            myListener!!.callback()
            val create = view!!.findViewById<TextView>(R.id.createBarCode)
            val createText = create.text.toString()
            if (createText.contentEquals("Update")) {
                val textData = text_data!!.text.toString()
                val url = context!!.resources.getString(R.string.url)
                // Text equal to the url string resource is neither updated nor saved, and the
                // dialog stays open.
                if (!textData.contentEquals(url)) {
                    // The database write runs on a worker thread, so the dialog dismisses before
                    // the update finishes; the listener is notified on the main thread after it.
                    // param is only set by setModel, so the update path requires setModel to have
                    // been called first.
                    Thread(Runnable {
                        // The text is read again when the worker runs, rather than reusing the
                        // value captured above.
                        val textData = text_data!!.text.toString()
                        val singleText = SingleText(textData, "text")
                        RealamDatabase.getInstance().updateTheSingleData(commonResultModel!!.id.toString(), singleText)
                        // Posting to the main looper makes onDataUpdate run on the UI thread once
                        // the database write has returned.
                        Handler(Looper.getMainLooper()).post { param!!.onDataUpdate() }
                    }).start()
                    dialog.dismiss()
                }
            } else {
                // Only the save path vibrates, and only when the REQUEST_VIBRATION preference is
                // true; it defaults to false.
                if (PreferenceHandler.readBoolean(context!!, "REQUEST_VIBRATION", false))
                    Utility.startVibration(context!!)
                val textData = text_data!!.text.toString()
                val url = context!!.resources.getString(R.string.url)
                if (!textData.contentEquals(url)) {
                    Thread(Runnable {
                        val textData = text_data!!.text.toString()
                        val singleText = SingleText(textData, "text")
                        RealamDatabase.getInstance().saveTextData(singleText)
                    }).start()
                    // The save thread and this fragment start independently, so the preview can
                    // appear before the record is written; its dismiss callback closes this dialog
                    // as well.
                    val fullScreenDialogFragment = FullScreenDialogFragment.newInstance(text_data!!.text.toString(), object : OnFullScreenPopupDismiss {
                        override fun onPopupDismiss() {
                            dialog.dismiss()
                        }
                    })
                    // This uses the activity's framework fragmentManager, not this support
                    // fragment's own manager.
                    fullScreenDialogFragment.show(activity!!.fragmentManager, FullScreenDialogFragment.TAG)
                }
            }
        }
    }

    /**
     * OK copies the entered string into text_data, and Cancel leaves the current text unchanged.
     */
    private var dialogueInterfaceTwoButton: Dialogues.DialogueInterfaceTwoButton<String> = object : Dialogues.DialogueInterfaceTwoButton<String> {
        override fun onOkClick(t: String) {
            text_data!!.text = t
        }

        override fun onCancelClick(t: String) {

        }
    }

    private fun setUpView(view: View?) {
        text_data = view!!.findViewById<TextView>(R.id.text_data)
        val head_title = view.findViewById<TextView>(R.id.tab_text_title)
        head_title.text = context!!.resources.getString(R.string.text)
    }

    /**
     * To open in update mode, call this before the view is created; the stored listener is used
     * only by the update path.
     */
    fun setModel(commonResultModel: CommonResultModel, param: MyCodeFragment.OnDataUpdateListener) {
        this.commonResultModel = commonResultModel
        this.param = param;
    }
}

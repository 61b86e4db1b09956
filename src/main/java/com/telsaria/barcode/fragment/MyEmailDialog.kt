/*
 * Shows a full-screen dialog where an email address, CC, subject and body are each entered through
 * a popup from Dialogues, and then saves them as a new record or updates an existing one. The held
 * CommonResultModel decides the mode. Unless its id is -1, onCreateView copies its fields into the
 * form and relabels the create button "Update", and the create click handler reads that label to
 * pick a path. The create path stores the data on a background thread and opens
 * FullScreenEmailFragment with a JSON built from the fields. The update path writes on a
 * background thread and then reports through the listener given to setModel.
 */
package com.telsaria.barcode.fragment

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
import com.telsaria.barcode.realamdatabase.models.EmailModel
import com.telsaria.barcode.utils.Dialogues
import com.telsaria.barcode.utils.FieldValidator
import com.telsaria.barcode.utils.PreferenceHandler
import com.telsaria.barcode.utils.Utility

class MyEmailDialog: DialogFragment() {

    /**
     * Bound in setUpView, filled by the popup callbacks or setUpUi, and read by both save paths;
     * each is dereferenced with !!, so they must be bound before any click.
     */
    var email_data: TextView? = null
    var cc_data: TextView? = null
    var subject_data: TextView? = null
    var body_data: TextView? = null
    var myListener: MyListener? = null
    /**
     * Set only by setModel; the update path dereferences it with !!.
     */
    var param: MyCodeFragment.OnDataUpdateListener? = null
    /**
     * Starts as a fresh model. onCreateView fills the form from it unless its id is -1, so a model
     * with id -1 gives an empty form and the create path.
     */
    var commonResultModel: CommonResultModel? = CommonResultModel()

    companion object {
        // Inside the companion, javaClass refers to the companion object's class, so the tag is
        // that class's name.
        var TAG = javaClass.name!!
        fun newInstance(): MyEmailDialog {
            return MyEmailDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is built, so that it applies to the
        // dialog's window.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog and its window exist by this callback, so the animation style can be attached
        // to the window attributes.
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation
    }

    override fun onStart() {

        super.onStart()
        val dialog = dialog

        if (dialog != null) {
            val screenWidth: Int
            val screenHeight: Int
            // Both branches cast the host to MainActivity, so this dialog can only be shown from
            // that activity; the second branch reads the display size through the older width and
            // height getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                val size = Point()
                val display = (activity as MainActivity).windowManager.defaultDisplay
                display.getSize(size)
                screenWidth = size.x
                screenHeight = size.y
            } else {
                val display = (activity as MainActivity).windowManager.defaultDisplay
                screenWidth = display.width
                screenHeight = display.height
            }

            // Stretch the dialog over the whole screen
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0F, resources.displayMetrics).toInt()
            // The margin is 0 dp, which converts to 0 px, so a 1080 by 1920 display gives a 1080
            // by 1920 dialog.
            val dialogWidth = screenWidth - margin
            val dialogHeight = screenHeight - margin * 2
            dialog!!.window!!.setLayout(dialogWidth, dialogHeight)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.email_layout, container, false)
        // The host is cast to MainActivity here, and its callback runs first on every create or
        // update click.
        myListener = activity as MainActivity
        setUpView(view)
        allClickEvents(view)
        if (commonResultModel != null) {
            // With id 5 the form is filled and relabeled; with id -1 it keeps its layout label and
            // empty fields; with a null id it is filled.
            if (commonResultModel!!.id == null || commonResultModel!!.id != -1) {
                setUpUi(view)
            }
        }
        return view
    }

    private fun allClickEvents(view: View) {
        view.findViewById<LinearLayout>(R.id.tab_back_press).setOnClickListener {
            dialog!!.dismiss()


        }
        view.findViewById<LinearLayout>(R.id.ll_email).setOnClickListener {
            Dialogues.showEmailDialog(context!!, emailInterface)

        }
        view.findViewById<LinearLayout>(R.id.ll_cc).setOnClickListener {
            Dialogues.showEmailDialog(context!!, ccInterface)
        }

        view.findViewById<LinearLayout>(R.id.ll_subject).setOnClickListener {
            Dialogues.showSubjectDialog(context!!, subjectInterface)
        }

        view.findViewById<LinearLayout>(R.id.ll_body).setOnClickListener {
            Dialogues.showMessageDialog(context!!, bodyInterface)
        }
        view.findViewById<LinearLayout>(R.id.tab_create).setOnClickListener(View.OnClickListener {
            myListener!!.callback()
            // The label text selects the path, and only setUpUi sets it to "Update", so the
            // comparison must match that exact string.
            val code = view.findViewById<TextView>(R.id.createBarCode).text.toString()
            if (code.contentEquals("Update")) {
                if (FieldValidator.validateEmailData(email_data, cc_data, subject_data, body_data, context!!)) {
                    // The database write runs on its own thread, and the dismiss below does not
                    // wait for it; onDataUpdate is posted to the main thread once it is stored.
                    // param is set only through setModel. Reaching the update path without calling
                    // it throws there.
                    Thread(Runnable {
                        val col_email = email_data!!.text.toString()
                        val col_cc = cc_data!!.text.toString()
                        val col_subject = subject_data!!.text.toString()
                        val col_body = body_data!!.text.toString()
                        val emailModel = EmailModel(col_email, col_cc, col_subject, col_body, "email")
                        // The record is located by the held model's id in string form, so the
                        // update targets the entry that setUpUi loaded.
                        RealamDatabase.getInstance().updateTheEmailData(commonResultModel!!.id.toString(), emailModel)
                        Handler(Looper.getMainLooper()).post { param!!.onDataUpdate() }
                    }).start()
                    dialog!!.dismiss()
                }
            } else {
                val context = context!!
                // The vibration preference is checked before validation, so the device vibrates
                // even when the fields are rejected.
                val vibration = PreferenceHandler.readBoolean(context, "REQUEST_VIBRATION", false)
                if(vibration) {
                    Utility.startVibration(context)
                }
                if (FieldValidator.validateEmailData(email_data, cc_data, subject_data, body_data, context)) {
                    Thread(Runnable {
                        val col_email = email_data!!.text.toString()
                        val col_cc = cc_data!!.text.toString()
                        val col_subject = subject_data!!.text.toString()
                        val col_body = body_data!!.text.toString()
                        val emailModel = EmailModel(col_email, col_cc, col_subject, col_body, "email")
                        // The save is started and not awaited; the popup below opens while it may
                        // still be running.
                        RealamDatabase.getInstance().saveEmailData(emailModel)
                    }).start()

                    val email = email_data!!.text.toString()
                    val cc = cc_data!!.text.toString()
                    val subject = subject_data!!.text.toString()
                    val body = body_data!!.text.toString()
                    // The JSON is built from the values read here on the main thread, apart from
                    // the copy that the save thread reads.
                    val jsonObject = Utility.createEmailJSon(email, cc, subject, body)
                    val fullScreenFragment = FullScreenEmailFragment.newInstance(jsonObject.toString(), object : OnFullScreenPopupDismiss {
                        override fun onPopupDismiss() {
                            dialog!!.dismiss()
                        }
                    })
                    // This uses the activity's framework fragment manager. This dialog stays open
                    // underneath until the popup's dismiss callback closes it.
                    fullScreenFragment.show(activity!!.fragmentManager, FullScreenEmailFragment.TAG)

                }
            }
        })

    }

    /**
     * Each of the four callback objects copies the confirmed text into its field on OK and leaves
     * the field unchanged on cancel.
     */
    private val bodyInterface = object : Dialogues.DialogueInterfaceTwoButton<String> {
        override fun onOkClick(data: String) {
            body_data!!.text = data
        }

        override fun onCancelClick(data: String) {

        }
    }

    private val subjectInterface = object : Dialogues.DialogueInterfaceTwoButton<String> {
        override fun onOkClick(data: String) {
            subject_data!!.text = data
        }

        override fun onCancelClick(data: String) {

        }
    }

    private val ccInterface = object : Dialogues.DialogueInterfaceTwoButton<String> {
        override fun onOkClick(data: String) {
            cc_data!!.text = data
        }

        override fun onCancelClick(data: String) {

        }
    }

    /**
     * The address and CC fields both use showEmailDialog, differing only in which callback
     * receives the text.
     */
    private val emailInterface = object : Dialogues.DialogueInterfaceTwoButton<String> {
        override fun onOkClick(data: String) {
            email_data!!.text = data
        }

        override fun onCancelClick(data: String) {

        }
    }

    private fun setUpView(view: View) {
        email_data = view.findViewById<TextView>(R.id.email_data)
        cc_data = view.findViewById<TextView>(R.id.cc_data)
        subject_data = view.findViewById<TextView>(R.id.subject_data)
        body_data = view.findViewById<TextView>(R.id.body_data)
        // The title comes from the message string resource.
        view.findViewById<TextView>(R.id.tab_text_title).text = context!!.resources.getString(R.string.message)
    }

    private fun setUpUi(view: View) {
        email_data!!.text = commonResultModel!!.email
        cc_data!!.text = commonResultModel!!.emailcc
        subject_data!!.text = commonResultModel!!.emailsubject
        body_data!!.text = commonResultModel!!.emailbody
        // Besides filling the fields, this label change is what switches the create button to the
        // update path.
        view.findViewById<TextView>(R.id.createBarCode).text = "Update"
    }

    override fun onResume() {
        super.onResume()
        // Closes the dialog on the back key
        dialog!!.setOnKeyListener { dialog, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss()
                // Returning true consumes the back key so that it is not handled again after the
                // dismiss.
                return@setOnKeyListener true
            }
            false
        }
    }

    /**
     * This must run before the dialog's view is created, so that the form is filled and param is
     * set for the update path.
     */
    fun setModel(commonResultModel: CommonResultModel, param: MyCodeFragment.OnDataUpdateListener) {
        this.commonResultModel = commonResultModel
        this.param = param
    }


}

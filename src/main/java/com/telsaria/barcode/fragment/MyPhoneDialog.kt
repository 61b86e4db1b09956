/*
 * A full-screen dialog for entering or editing a phone number, opened over MainActivity. Tapping
 * the number row opens Dialogues.showPhoneDialog, and the chosen value is written into phone_data.
 * The create button then works in one of two ways. For a new entry it saves a SingleText tagged
 * "phone" and shows the number in FullScreenDialogFragment. For an existing entry it updates that
 * record and notifies the OnDataUpdateListener. Edit mode comes from calling setModel before the
 * view is built, with a model whose id is not -1, and is later detected from the button label
 * "Update".
 */
package com.telsaria.barcode.fragment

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

class MyPhoneDialog : DialogFragment() {

    var phone_data: TextView? = null
    /**
     * Starts as a fresh model and is replaced by setModel; its id and text drive edit mode and the
     * prefilled number.
     */
    var commonResultModel:CommonResultModel? = CommonResultModel()

    /**
     * Assigned only through setModel, so the update path needs setModel to have been called.
     */
    var param:MyCodeFragment.OnDataUpdateListener? = null
    var myListener:MyListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen style is set in onCreate so it applies before the dialog window is
        // created.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog!!.window
        // The dialog and its window exist by this point, so the enter and exit animation can be
        // attached here.
        window!!.attributes.windowAnimations = R.style.DialogAnimation
    }
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val display: Display
            var x = 0
            var y = 0
            // Display.getSize is used from this API level on; older devices read the deprecated
            // width and height instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                val windowManager = (activity as MainActivity).windowManager
                display = windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                x = size.x
                y = size.y
            } else {
                val windowManager = (activity as MainActivity).windowManager
                val d = windowManager.defaultDisplay
                x = d.width
                y = d.height
            }
            val metrics = resources.displayMetrics
            // Both spacings are 0 dp, so applyDimension returns 0 and the dialog fills the
            // display; a 1080x1920 screen gives setLayout(1080, 1920). The vertical spacing is
            // doubled so that it covers both top and bottom.
            val horizontalSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, metrics).toInt()
            val verticalSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, metrics).toInt()
            val adjustedWidth = x - horizontalSpacing
            val adjustedHeight = y - verticalSpacing * 2
            dialog!!.window!!.setLayout(adjustedWidth, adjustedHeight)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.phone_layout, container, false)
        // The hosting activity must be MainActivity, which serves as the MyListener called on
        // every create tap.
        myListener = activity as MainActivity
        setUpView(view)
        allClickEvents(view)

        // An id of -1 marks a new entry; anything else is an existing one being edited
        if(commonResultModel!=null && commonResultModel!!.id!=-1){
            setUpPhoneUi(view)
        }
        return view
    }

    /**
     * On OK the picked string replaces phone_data's text; cancel leaves it unchanged.
     */
    internal var dialogueInterfaceTwoButton: Dialogues.DialogueInterfaceTwoButton<String> = object : Dialogues.DialogueInterfaceTwoButton<String> {
        override fun onOkClick(t: String) {
            phone_data!!.setText(t)
        }
        override fun onCancelClick(t: String) {

        }
    }


    private fun allClickEvents(view: View) {
        view.findViewById<LinearLayout>(R.id.tab_back_press).setOnClickListener {
            dialog!!.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.phone_number).setOnClickListener {
            Dialogues.showPhoneDialog(context!!, dialogueInterfaceTwoButton)
        }

        view.findViewById<LinearLayout>(R.id.tab_create).setOnClickListener {
            myListener!!.callback()
            // The button reads "Update" when an existing entry is being edited
            if(view.findViewById<TextView>(R.id.createBarCode).text.toString().contentEquals("Update")){
                // Nothing is saved while the text still equals the R.string.phone placeholder.
                if(!phone_data!!.text.toString().contentEquals(context!!.resources.getString(R.string.phone))){
                    // The update runs on a new thread, and the dismiss below runs without waiting
                    // for it; onDataUpdate is posted to the main thread once it has finished.
                    Thread{
                        val data = SingleText(phone_data!!.text.toString(), "phone")
                        RealamDatabase.getInstance().updateTheSingleData(commonResultModel!!.id.toString(),data)
                        Handler(Looper.getMainLooper()).post { param!!.onDataUpdate() }
                    }.start()
                    dialog!!.dismiss()
                }
            }else{

                // Vibration happens only when the REQUEST_VIBRATION preference is true; it
                // defaults to false when unset.
                if(PreferenceHandler.readBoolean(context!!, "REQUEST_VIBRATION", false)){
                    Utility.startVibration(context!!)
                }

                if(!phone_data!!.text.toString().contentEquals(context!!.resources.getString(R.string.phone))){
                    Thread{
                        val data = SingleText(phone_data!!.text.toString(), "phone")
                        RealamDatabase.getInstance().saveTextData(data)
                    }.start()
                    // The save thread is not awaited; the popup opens at once on the activity's
                    // framework fragmentManager, and this dialog closes only when the popup
                    // reports its own dismissal.
                    FullScreenDialogFragment.newInstance(phone_data!!.text.toString(),object :OnFullScreenPopupDismiss{
                        override fun onPopupDismiss() {
                            dialog!!.dismiss()
                        }
                    }).show(activity!!.fragmentManager,FullScreenDialogFragment.TAG)
                }
            }
        }
    }

    private fun setUpView(view: View) {
        phone_data = view.findViewById(R.id.phone_data)
        view.findViewById<TextView>(R.id.tab_text_title).text = context!!.resources.getString(R.string.phone)
    }
    private fun setUpPhoneUi(view: View) {
        phone_data!!.text = commonResultModel!!.text
        // The create handler compares against this exact label to choose update over save, so the
        // two strings must stay identical.
        view.findViewById<TextView>(R.id.createBarCode).text = "Update"
    }


    override fun onResume() {
        super.onResume()
        // Back dismisses the dialog and consumes the key by returning true; other keys return
        // false and pass on. The listener is attached here because the dialog exists once resumed.
        dialog!!.setOnKeyListener { dialogInterface, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialogInterface.dismiss()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    /**
     * Call before the dialog's view is created, since onCreateView reads the model once to decide
     * on edit mode.
     */
    fun setModel(commonResultModel: CommonResultModel, param: MyCodeFragment.OnDataUpdateListener) {
        this.commonResultModel = commonResultModel
        this.param = param
    }


    companion object {
        var TAG: String = javaClass.name
        /**
         * Returns an instance with no arguments; any entry to edit and its listener come only from
         * setModel.
         */
        fun newInstance(): MyPhoneDialog {
            return MyPhoneDialog()
        }
    }
}

/*
 * Shows a full-screen dialog for entering a phone number and a message text, then either saves
 * them as a new "message" record or updates an existing one through RealamDatabase. Two picker
 * dialogs from Dialogues fill the two TextViews through the two callback fields, and the create
 * tab reads those TextViews back. Update mode depends on setModel being called before the view is
 * created with a model whose id is not -1. That relabels the button to "Update", and the click
 * handler reads the label to choose update over save. The host activity must be a MainActivity,
 * because it is cast to one for the listener and the display size.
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
import com.telsaria.barcode.realamdatabase.models.Message
import com.telsaria.barcode.utils.Dialogues
import com.telsaria.barcode.utils.PreferenceHandler
import com.telsaria.barcode.utils.Utility

class MyMessageDialog : DialogFragment() {

    var phone_data: TextView? = null
    var message_data: TextView? = null

    /**
     * setModel replaces this; onCreateView enters update mode only when it is non-null and its id
     * is not -1.
     */
    var commonResultModel: CommonResultModel? = CommonResultModel()
    var myListener: MyListener? = null
    /**
     * Receives onDataUpdate after an update finishes; only setModel assigns it, so it stays null
     * unless setModel was called.
     */
    var param: MyCodeFragment.OnDataUpdateListener? = null



    companion object {
        var TAG: String = this.javaClass.name

        /**
         * Creates a new `MyMessageDialog`
         */
        fun newInstance(): MyMessageDialog {
            return MyMessageDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so it is in place before the dialog itself is built.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog and its window exist by this callback, so the force-unwrapped window can take
        // the animation style.
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val point_width: Int
            val point_height: Int
            // API 13 and later read the size with Display.getSize; older versions fall back to
            // getWidth and getHeight.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
                val display = (activity as MainActivity).getWindowManager().getDefaultDisplay()
                val point = Point()
                display.getSize(point)
                point_width = point.x
                point_height = point.y
            }else{
                val display = (activity as MainActivity).getWindowManager().getDefaultDisplay()
                point_width = display.getWidth()
                point_height = display.getHeight()
            }

            // A margin of 0 dp converts to 0 px, so the window equals the display size; for
            // example, a 1080x1920 display gives 1080 x 1920. With 16 dp at density 3 the margin
            // would be 48, giving 1032 x 1824.
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0f, resources.displayMetrics)
            val margin = px.toInt()

            val desired_width = point_width - margin
            val desired_height = point_height - (margin * 2)

            val window = dialog!!.window
            window!!.setLayout(
                desired_width,
                desired_height
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view: View = inflater.inflate(R.layout.message_layout, container, false)
        // A non-MainActivity host makes this cast throw.
        myListener = activity as MainActivity
        setUpView(view)
        allClickEvents(view)

        // An id of -1 marks a new entry, which keeps the default "create" form.
        if(commonResultModel != null && commonResultModel!!.id != -1){
            setTheUi(view)
        }
        return view
    }

    private fun setTheUi(view: View) {
        phone_data!!.setText(commonResultModel!!.text)
        message_data!!.setText(commonResultModel!!.number)

        val createBarCode = view.findViewById<TextView>(R.id.createBarCode)
        // This label doubles as the mode flag that the create click handler compares against.
        createBarCode.setText("Update")
    }


    private fun allClickEvents(view: View) {
        view.findViewById<LinearLayout>(R.id.tab_back_press).setOnClickListener {
            dialog!!.dismiss()
        }

        view.findViewById<LinearLayout>(R.id.ll_phone_number).setOnClickListener {
            Dialogues.showPhoneDialog(context!!,dialogueInterfacePhoneTwoButton)
        }

        view.findViewById<LinearLayout>(R.id.ll_message_data).setOnClickListener {
            Dialogues.showMessageDialog(context!!,dialogueInterfaceMessageTwoButton)

        }

        view.findViewById<LinearLayout>(R.id.tab_create).setOnClickListener {

            // The callback runs on every tap, before any validation, so it also fires when the
            // input is rejected.
            myListener!!.callback()

            val createBarCode = view.findViewById<TextView>(R.id.createBarCode)
            if(createBarCode.text.toString().contentEquals("Update")){
                /* Update */
                if(phone_data!!.text.toString().contentEquals(context!!.resources.getString(R.string.phone))
                    || message_data!!.text.toString().contentEquals(context!!.resources.getString(R.string.message)) ){

                    return@setOnClickListener
                }

                // The database update runs on its own thread. The dismiss below does not wait for
                // it; onDataUpdate is posted to the main thread once it has finished.
                // This requires setModel to have supplied param; a null param throws there.
                Thread(Runnable {
                    val message= Message(phone_data!!.text.toString(),message_data!!.text.toString(),"message")
                    RealamDatabase.getInstance().updateTheMessageData(commonResultModel!!.id.toString(),message)
                    Handler(Looper.getMainLooper()).post { param!!.onDataUpdate() }
                }).start()

                dialog!!.dismiss()

            }else{
                /* Save */

                /* Check if preferences if true then vibrate it */
                if (PreferenceHandler.readBoolean(
                        context!!,
                        "REQUEST_VIBRATION",
                        false
                    )
                ) {
                    // Vibration happens before the placeholder check, so a rejected save still
                    // vibrates when the preference is on.
                    Utility.startVibration(context!!)
                }

                if(phone_data!!.text.toString().contentEquals(context!!.resources.getString(R.string.phone))
                    || message_data!!.text.toString().contentEquals(context!!.resources.getString(R.string.message)) ){
                    return@setOnClickListener
                }

                // The save runs on a background thread and is not awaited; the full-screen popup
                // below is built from the field text, not from the stored record.
                Thread(Runnable {
                    val message= Message(phone_data!!.text.toString(),message_data!!.text.toString(),"message")
                    RealamDatabase.getInstance().saveMessageData(message)
                }).start()

                // Show the saved message in full screen
                val jsonObject = Utility.createMessageJSon(phone_data!!.text.toString(),message_data!!.text.toString())
                // This dialog stays open under the popup and is dismissed only once the popup
                // reports that it was dismissed.
                FullScreenMessageDialogFragment.newInstance(jsonObject.toString(),object : OnFullScreenPopupDismiss{
                    override fun onPopupDismiss() {
                        dialog!!.dismiss()

                    }
                }).show(activity!!.fragmentManager, FullScreenDialogFragment.TAG)
            }



        }

    }

    /**
     * OK copies the picked text into the phone field; cancel leaves the field as it was.
     */
    internal var dialogueInterfacePhoneTwoButton : Dialogues.DialogueInterfaceTwoButton<String> = object : Dialogues.DialogueInterfaceTwoButton<String>{
        override fun onOkClick(data: String) {
            phone_data!!.text = data
        }
        override fun onCancelClick(data: String) {

        }
    }

    /**
     * Works like the phone callback, but writes to the message field.
     */
    internal var dialogueInterfaceMessageTwoButton : Dialogues.DialogueInterfaceTwoButton<String> = object : Dialogues.DialogueInterfaceTwoButton<String>{
        override fun onOkClick(data: String) {
            message_data!!.text = data
        }
        override fun onCancelClick(data: String) {

        }

    }




    private fun setUpView(view: View) {
        phone_data = view.findViewById(R.id.message_phone_data)
        message_data = view.findViewById(R.id.message_message_data)

        // The title reuses the same string that the message field uses as its placeholder.
        view.findViewById<TextView>(R.id.tab_text_title).text =
            context!!.resources.getString(R.string.message)

    }

    override fun onResume() {
        super.onResume()
        // The back key dismisses the dialog and consumes the event; all other keys fall through to
        // default handling.
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                    return true
                }
                return false
            }
        })
    }

    /**
     * Must be called before the view is created for update mode to take effect; it also supplies
     * the listener that the update path dereferences.
     */
    fun setModel(commonResultModel: CommonResultModel, param: MyCodeFragment.OnDataUpdateListener){
        this.commonResultModel = commonResultModel
        this.param = param
    }


}

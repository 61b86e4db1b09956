/*
 * Shows a string as a QR code on a full-screen dialog with no title. newInstance stores the
 * content and the dismiss listener through setContent before the dialog is shown; onCreateView
 * then encodes the content into a bitmap and fills the layout, and onDismiss reports each close to
 * the listener. Subclasses add only their own factory and TAG.
 */
package com.telsaria.barcode.fragment

import android.app.DialogFragment
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.telsaria.barcode.R
import com.telsaria.barcode.interfaces.OnFullScreenPopupDismiss

/**
 * Full-screen popup showing the QR code of its content, with the content as text below it.
 * Closing it, by back or by Close, tells onPopupDismiss. The card, email and message popups are
 * this one under their own names.
 */
open class FullScreenDialogFragment : DialogFragment() {

    /**
     * Stays empty until setContent runs; the same string is encoded and shown as text.
     */
    private var content: String = ""
    private var onFullScreenPopupDismiss: OnFullScreenPopupDismiss? = null

    companion object {
        var TAG: String = FullScreenDialogFragment::class.java.name

        fun newInstance(content: String, onFullScreenPopupDismiss: OnFullScreenPopupDismiss): FullScreenDialogFragment {
            return FullScreenDialogFragment().setContent(content, onFullScreenPopupDismiss)
        }
    }

    /**
     * Returns this so a factory can build and configure the dialog in one expression; internal, so
     * only this module can call it.
     */
    internal fun setContent(content: String, onFullScreenPopupDismiss: OnFullScreenPopupDismiss): FullScreenDialogFragment {
        this.content = content
        this.onFullScreenPopupDismiss = onFullScreenPopupDismiss
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.full_screen_dialog, container, false)
        view.findViewById<ImageView>(R.id.qrImage).setImageBitmap(createQrCode(content))
        view.findViewById<TextView>(R.id.qrContent).text = content
        view.findViewById<View>(R.id.closePopup).setOnClickListener { dismiss() }
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the framework's own dismissal; with no listener set, nothing is told.
        onFullScreenPopupDismiss?.onPopupDismiss()
    }

    private fun createQrCode(content: String): Bitmap {
        // The UTF-8 hint lets non-ASCII text encode; the result is a 512 by 512 pixel matrix.
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 512, 512, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
        // Fills row by row: index i maps to column i % width and row i / width; with width 512,
        // index 1025 is column 1, row 2.
        val pixels = IntArray(matrix.width * matrix.height) { if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }
}

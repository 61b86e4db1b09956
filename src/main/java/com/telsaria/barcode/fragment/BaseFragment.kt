/*
 * Abstract fragment base that provides a toast helper and scanner setup. registerTheScanner first
 * limits the scanner to the formats chosen in mSelectedIndices. It then routes decode results to
 * the given fragment, starts the camera and enables autofocus.
 */
package com.telsaria.barcode.fragment

import android.content.Context
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Toast
import com.google.zxing.BarcodeFormat
import me.dm7.barcodescanner.zxing.ZXingScannerView

abstract class BaseFragment : Fragment() {

    protected abstract fun setUpLayout(view: View)
    protected abstract fun setUpDataView()

    /**
     * Holds indices into ZXingScannerView.ALL_FORMATS. A null or empty list is treated as "all
     * formats".
     */
    private var mSelectedIndices: ArrayList<Int>? = ArrayList()

    fun showToast(context : Context,message : String){
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show()
    }

    fun registerTheScanner(mScannerView : ZXingScannerView?,scannerFragment: ScannerFragment) {
        setupTheFormats(mScannerView)
        // setupTheFormats accepts a null view, but this line throws on one.
        mScannerView!!.setResultHandler(scannerFragment)
        mScannerView.startCamera()
        mScannerView.setAutoFocus(true)
    }

    fun setupTheFormats(mScannerView: ZXingScannerView?) {
        val intentFormats : ArrayList<BarcodeFormat>  = arrayListOf<BarcodeFormat>()
        // An empty selection is replaced by every index. For example, if ALL_FORMATS held three
        // formats, the list would become 0, 1, 2. The filled list is kept for later calls.
        if(mSelectedIndices.isNullOrEmpty()){
            mSelectedIndices = ArrayList()
            for(i in 0 until ZXingScannerView.ALL_FORMATS.size)
                mSelectedIndices!!.add(i)
        }
        for (index in mSelectedIndices!!) {
            intentFormats.add(ZXingScannerView.ALL_FORMATS[index])
        }
        // With a null view the format list is still built and the selection stored, but nothing is
        // applied.
        mScannerView?.setFormats(intentFormats)
    }
}

/*
 * Runs the ZXing camera preview while the fragment is resumed and stops the camera on pause. Each
 * decoded result is saved as a scan, shown in a toast, and then resumeCameraPreview readies the
 * view for the next code.
 */
package com.telsaria.barcode.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.zxing.Result
import com.telsaria.barcode.R
import com.telsaria.barcode.realamdatabase.RealamDatabase
import com.telsaria.barcode.realamdatabase.models.ScannedModel
import me.dm7.barcodescanner.zxing.ZXingScannerView

/**
 * The scan page: the camera runs while the page is resumed, and each result goes into the
 * history.
 */
class ScannerFragment : BaseFragment(), ZXingScannerView.ResultHandler {

    private var mScannerView: ZXingScannerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_scanner, container, false)
        setUpLayout(view)
        return view
    }

    override fun setUpLayout(view: View) {
        mScannerView = view.findViewById(R.id.scannerView)
    }

    override fun setUpDataView() {
    }

    override fun onResume() {
        super.onResume()
        registerTheScanner(mScannerView, this)
    }

    override fun onPause() {
        super.onPause()
        mScannerView!!.stopCamera()
    }

    override fun handleResult(rawResult: Result) {
        // The save runs its Realm transaction on this thread, before the toast and before scanning
        // resumes; the history listener is told later through the main thread.
        RealamDatabase.getInstance().saveScannedData(ScannedModel(rawResult.text))
        showToast(context!!, rawResult.text)
        mScannerView!!.resumeCameraPreview(this)
    }

    companion object {
        fun newInstance(): ScannerFragment {
            return ScannerFragment()
        }
    }
}

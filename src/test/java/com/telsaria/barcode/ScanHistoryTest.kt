/*
 * Feeds scan results to the scanner page and checks the stored scans and the history page built
 * from them. A result arrives either as a camera frame with a drawn QR code or through a direct
 * handleResult call. A back camera is registered before each test so the scanner view has one to
 * open. Private fields of BarcodeScannerView are read by reflection to reach the camera and its
 * preview.
 */
package com.telsaria.barcode

import android.hardware.Camera
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.qrcode.QRCodeWriter
import com.telsaria.barcode.activity.MainActivity
import com.telsaria.barcode.fragment.ScannerFragment
import com.telsaria.barcode.realamdatabase.RealamDatabase
import me.dm7.barcodescanner.core.BarcodeScannerView
import me.dm7.barcodescanner.core.CameraPreview
import me.dm7.barcodescanner.core.CameraWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast
import java.text.DateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ScanHistoryTest {

    /**
     * Registers camera 0 as back-facing with orientation 90, so the scanner has a back camera to
     * open.
     */
    @Before
    fun backCamera() = ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })

    /**
     * The cast is unchecked, and the helper returns null while the field is unset, which lets
     * waitFor poll on it.
     */
    private fun <T> BarcodeScannerView.field(name: String) =
        BarcodeScannerView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T?

    private fun MainActivity.history(): List<View> {
        findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_history
        idle()
        val list = mainFragment().mFragmentList[1].view!!.findViewById<RecyclerView>(R.id.recyclerViewHistory)
        // These are the laid-out children, unlike rowView, so only rows the RecyclerView has
        // attached are returned.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun cameraFrameWithQrCodeIsSavedAndListed() {
        val activity = launchMain()
        val scanner = activity.mainFragment().mFragmentList[0].view!!.findViewById<BarcodeScannerView>(R.id.scannerView)
        // The wrapper is polled until it is set, since the camera is not open yet when launch
        // returns.
        val camera = waitFor { scanner.field<CameraWrapper>("mCameraWrapper") }.mCamera
        val preview = scanner.field<CameraPreview>("mPreview")!!
        // Calling surfaceCreated and showCameraPreview by hand starts the preview, so the callback
        // that receives frames is in place.
        preview.surfaceCreated(preview.holder)
        preview.showCameraPreview()
        val size = camera.parameters.previewSize
        val (w, h) = size.width to size.height
        val qr = QRCodeWriter().encode("https://example.com/scan", BarcodeFormat.QR_CODE, 100, 100)
        // The frame has w*h*3/2 bytes in a YUV 4:2:0 layout. The first w*h luminance bytes are -1
        // (0xFF, white), and the chroma bytes after them are -128 (0x80, no colour).
        val frame = ByteArray(w * h * 3 / 2) { if (it < w * h) -1 else -128 }
        for (y in 0 until qr.height) for (x in 0 until qr.width)
            // Each dark module is written as luminance 0, with the code centred. For example, on a
            // 640x480 preview the 100x100 code starts at row 190, column 270.
            if (qr[x, y]) frame[(h / 2 - qr.height / 2 + y) * w + w / 2 - qr.width / 2 + x] = 0
        shadowOf(camera).invokePreviewCallback(frame)
        // The decoded text is shown as a toast, so the toast's arrival marks that the scan was
        // handled.
        waitFor { ShadowToast.getTextOfLatestToast() }
        assertEquals("https://example.com/scan", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("https://example.com/scan"), activity.history().map { it.text(R.id.historyText) })
        // With one scan stored, the history's empty-state text is hidden.
        assertEquals(View.GONE, activity.mainFragment().mFragmentList[1].view!!.findViewById<View>(R.id.empityTextHistory).visibility)
    }

    @Test
    fun newestScanComesFirst() {
        val activity = launchMain()
        val scanner = activity.mainFragment().mFragmentList[0] as ScannerFragment
        scanner.handleResult(Result("first", null, null, BarcodeFormat.QR_CODE))
        Thread.sleep(5) // app timestamps use the real clock, not Robolectric's
        scanner.handleResult(Result("second", null, null, BarcodeFormat.QR_CODE))
        // Timestamps come in the database's order, and the first scan must be the older one.
        val times = RealamDatabase.getInstance().fetchScannedDataFromAllTheDatabase().map { it.timestemp!! }
        assertTrue(times[1] > times[0])
        val rows = activity.history()
        assertEquals(listOf("second", "first"), rows.map { it.text(R.id.historyText) })
        // History lists the newest scan first and formats each time with the default date-time
        // format, so the expected column is the stored times reversed and formatted.
        assertEquals(times.reversed().map { DateFormat.getDateTimeInstance().format(Date(it)) }, rows.map { it.text(R.id.historyTime) })
    }

    @Test
    fun emptyHistoryShowsItsText() {
        // Without any scans, the page shows its empty text and hides the list.
        val page = launchMain().showPage(1).view!!
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.empityTextHistory).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.recyclerViewHistory).visibility)
    }
}

/*
 * Message popup: the shared QR popup under its own class and TAG, so the fragment manager can tell
 * it apart.
 */
package com.telsaria.barcode.fragment

import com.telsaria.barcode.interfaces.OnFullScreenPopupDismiss

class FullScreenMessageDialogFragment : FullScreenDialogFragment() {

    companion object {
        var TAG: String = FullScreenMessageDialogFragment::class.java.name

        fun newInstance(content: String, onFullScreenPopupDismiss: OnFullScreenPopupDismiss): FullScreenDialogFragment {
            return FullScreenMessageDialogFragment().setContent(content, onFullScreenPopupDismiss)
        }
    }
}

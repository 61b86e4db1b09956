/*
 * Card popup: the shared QR popup under its own class and TAG, so the fragment manager can tell it
 * apart.
 */
package com.telsaria.barcode.fragment

import com.telsaria.barcode.interfaces.OnFullScreenPopupDismiss

class FullScreenCardDialogFragment : FullScreenDialogFragment() {

    companion object {
        var TAG: String = FullScreenCardDialogFragment::class.java.name

        fun newInstance(content: String, onFullScreenPopupDismiss: OnFullScreenPopupDismiss): FullScreenDialogFragment {
            return FullScreenCardDialogFragment().setContent(content, onFullScreenPopupDismiss)
        }
    }
}

/*
 * Email popup: the shared QR popup with only its class and TAG changed, which name it in the
 * fragment manager.
 */
package com.telsaria.barcode.fragment

import com.telsaria.barcode.interfaces.OnFullScreenPopupDismiss

class FullScreenEmailFragment : FullScreenDialogFragment() {

    companion object {
        var TAG: String = FullScreenEmailFragment::class.java.name

        fun newInstance(content: String, onFullScreenPopupDismiss: OnFullScreenPopupDismiss): FullScreenDialogFragment {
            return FullScreenEmailFragment().setContent(content, onFullScreenPopupDismiss)
        }
    }
}

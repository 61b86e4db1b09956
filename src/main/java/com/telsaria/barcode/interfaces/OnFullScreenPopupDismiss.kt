/*
 * Told after a QR popup closes, by back or by Close.
 */
package com.telsaria.barcode.interfaces

interface OnFullScreenPopupDismiss {
    fun onPopupDismiss()
}

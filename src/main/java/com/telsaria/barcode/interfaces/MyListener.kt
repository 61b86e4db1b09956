/*
 * A callback with no arguments and no result.
 */
package com.telsaria.barcode.interfaces

interface MyListener {
    fun callback()
}

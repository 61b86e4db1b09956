package com.telsaria.barcode.realamdatabase.models

/**
 * What every stored model has: its id, unique within its class, and the time it was stored.
 */
interface RecordModel {
    var id: Int
    var timestemp: Long
}

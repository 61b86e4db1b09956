package com.telsaria.barcode.realamdatabase.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * One scanned barcode, kept apart from the codes the user created.
 */
open class ScannedModel(var text: String) : RealmObject(), RecordModel {
    @PrimaryKey
    override var id: Int = 0
    override var timestemp: Long = 0
}

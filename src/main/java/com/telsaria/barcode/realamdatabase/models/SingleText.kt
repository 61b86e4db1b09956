package com.telsaria.barcode.realamdatabase.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A code of one text: type is "phone", "text" or "url".
 */
open class SingleText(var text: String, var type: String) : RealmObject(), RecordModel {
    @PrimaryKey
    override var id: Int = 0
    override var timestemp: Long = 0
}

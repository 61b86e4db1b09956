/*
 * Realm record of a created message code, keyed by id; store sets id and timestemp.
 */
package com.telsaria.barcode.realamdatabase.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Message(var phone: String, var message: String, var type: String) : RealmObject(), RecordModel {
    @PrimaryKey
    override var id: Int = 0
    override var timestemp: Long = 0
}

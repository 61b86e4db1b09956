/*
 * Realm record of a created email code; id is the primary key, and store sets both id and
 * timestemp.
 */
package com.telsaria.barcode.realamdatabase.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class EmailModel(var email: String, var cc: String, var subject: String, var body: String, var type: String) : RealmObject(), RecordModel {
    @PrimaryKey
    override var id: Int = 0
    override var timestemp: Long = 0
}

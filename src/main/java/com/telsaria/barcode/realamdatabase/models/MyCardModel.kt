/*
 * Realm record of a created contact card with one String per field; id is the primary key, and
 * store sets both id and timestemp.
 */
package com.telsaria.barcode.realamdatabase.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class MyCardModel(var first_name: String, var last_name: String, var phone: String, var email: String,
                       var url: String, var note: String, var birthday: String, var nick_name: String,
                       var address: String, var type: String) : RealmObject(), RecordModel {
    @PrimaryKey
    override var id: Int = 0
    override var timestemp: Long = 0
}

package com.telsaria.barcode.models

/**
 * One stored record as the screens read it. An id of -1 marks a code that is still being created.
 * type is the kind of code: "scan", "card", "message", "email", "phone", "text" or "url".
 */
class CommonResultModel(
        var id: Int? = -1,
        var timestemp: Long? = null,
        var type: String? = null,
        var text: String? = null,
        var number: String? = null,
        var phone: String? = null,
        var email: String? = null,
        var url: String? = null,
        var note: String? = null,
        var birthday: String? = null,
        var nick_name: String? = null,
        var address: String? = null,
        var first_name: String? = null,
        var last_name: String? = null,
        var emailcc: String? = null,
        var emailsubject: String? = null,
        var emailbody: String? = null)

package com.telsaria.barcode.realamdatabase

import android.os.Handler
import android.os.Looper
import com.telsaria.barcode.fragment.MyCodeFragment
import com.telsaria.barcode.models.CommonResultModel
import com.telsaria.barcode.realamdatabase.models.EmailModel
import com.telsaria.barcode.realamdatabase.models.Message
import com.telsaria.barcode.realamdatabase.models.MyCardModel
import com.telsaria.barcode.realamdatabase.models.RecordModel
import com.telsaria.barcode.realamdatabase.models.ScannedModel
import com.telsaria.barcode.realamdatabase.models.SingleText
import io.realm.Realm
import io.realm.RealmObject

/**
 * Reads and writes the scans and the created codes in the default Realm. Writes may come from
 * any thread; after each one, dataUpdateListener is told on the main thread.
 */
class RealamDatabase private constructor() {

    companion object {
        private val instance = RealamDatabase()

        fun getInstance(): RealamDatabase {
            return instance
        }
    }

    var dataUpdateListener: MyCodeFragment.OnDataUpdateListener? = null

    fun saveScannedData(scannedModel: ScannedModel) = store(scannedModel, null)

    fun saveCardData(myCardModel: MyCardModel) = store(myCardModel, null)

    fun updateTheCardData(id: String, myCardModel: MyCardModel) = store(myCardModel, id)

    fun saveMessageData(message: Message) = store(message, null)

    fun updateTheMessageData(id: String, message: Message) = store(message, id)

    fun saveEmailData(emailModel: EmailModel) = store(emailModel, null)

    fun updateTheEmailData(id: String, emailModel: EmailModel) = store(emailModel, id)

    fun saveTextData(singleText: SingleText) = store(singleText, null)

    fun updateTheSingleData(id: String, singleText: SingleText) = store(singleText, id)

    fun fetchScannedDataFromAllTheDatabase(): ArrayList<CommonResultModel> {
        return Realm.getDefaultInstance().use { realm ->
            realm.where(ScannedModel::class.java).findAll().mapTo(ArrayList()) {
                CommonResultModel(it.id, it.timestemp, "scan", text = it.text)
            }
        }
    }

    /**
     * The codes created through the six dialogs, newest first, each with text set to its main
     * text and the fields its dialog reads.
     */
    fun fetchCreatedDataFromAllTheDatabase(): ArrayList<CommonResultModel> {
        val list = ArrayList<CommonResultModel>()
        Realm.getDefaultInstance().use { realm ->
            realm.where(MyCardModel::class.java).findAll().mapTo(list) {
                CommonResultModel(it.id, it.timestemp, it.type, text = "${it.first_name} ${it.last_name}", phone = it.phone,
                        email = it.email, url = it.url, note = it.note, birthday = it.birthday, nick_name = it.nick_name,
                        address = it.address, first_name = it.first_name, last_name = it.last_name)
            }
            realm.where(Message::class.java).findAll().mapTo(list) {
                CommonResultModel(it.id, it.timestemp, it.type, text = it.phone, number = it.message)
            }
            realm.where(EmailModel::class.java).findAll().mapTo(list) {
                CommonResultModel(it.id, it.timestemp, it.type, text = it.email, email = it.email, emailcc = it.cc,
                        emailsubject = it.subject, emailbody = it.body)
            }
            realm.where(SingleText::class.java).findAll().mapTo(list) {
                CommonResultModel(it.id, it.timestemp, it.type, text = it.text)
            }
        }
        list.sortByDescending { it.timestemp }
        return list
    }

    /**
     * Stores the model under the given id, replacing the record there, or under a new id when
     * there is none, stamped with the current time.
     */
    private fun <T> store(model: T, id: String?) where T : RealmObject, T : RecordModel {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                model.id = id?.toInt() ?: ((it.where(model.javaClass).max("id")?.toInt() ?: 0) + 1)
                model.timestemp = System.currentTimeMillis()
                it.copyToRealmOrUpdate(model)
            }
        }
        Handler(Looper.getMainLooper()).post { dataUpdateListener?.onDataUpdate() }
    }
}

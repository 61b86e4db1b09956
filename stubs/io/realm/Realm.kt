// Stand-in for Realm's Java library, which is served only with native code built for Android
// devices and cannot load on this JVM. It keeps the objects of each class in memory and saves them,
// with the schema version, to the configured file in the app's files folder, so that they outlive
// the process. Only the members this app calls are here.
package io.realm

import android.content.Context
import java.io.Closeable
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class Realm private constructor(private val store: Store) : Closeable {

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    fun executeTransaction(transaction: Transaction) = synchronized(store) {
        transaction.execute(this)
        store.save()
    }

    /**
     * Adds the object, or replaces the one whose @PrimaryKey field holds the same value.
     */
    fun <E : RealmObject> copyToRealmOrUpdate(realmObject: E): E {
        val objects = store.objects.getOrPut(realmObject.javaClass.name) { ArrayList() }
        val key = realmObject.javaClass.declaredFields.firstOrNull { it.isAnnotationPresent(io.realm.annotations.PrimaryKey::class.java) }
        key?.isAccessible = true
        val index = if (key == null) -1 else objects.indexOfFirst { key.get(it) == key.get(realmObject) }
        if (index < 0) objects.add(realmObject) else objects[index] = realmObject
        return realmObject
    }

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> = synchronized(store) {
        RealmQuery(clazz, ArrayList(store.objects[clazz.name].orEmpty()))
    }

    override fun close() {
    }

    internal class Store(private val file: File, private val configuration: RealmConfiguration) {
        var objects = HashMap<String, ArrayList<RealmObject>>()

        init {
            if (file.exists()) {
                try {
                    ObjectInputStream(file.inputStream()).use {
                        check(it.readLong() == configuration.schemaVersion) { "Migration is needed for ${file.name}" }
                        @Suppress("UNCHECKED_CAST")
                        objects = it.readObject() as HashMap<String, ArrayList<RealmObject>>
                    }
                } catch (e: Exception) {
                    // Another schema version, or classes that changed since the file was written.
                    if (!configuration.deleteRealmIfMigrationNeeded) throw e
                    file.delete()
                }
            }
        }

        fun save() = ObjectOutputStream(file.outputStream()).use {
            it.writeLong(configuration.schemaVersion)
            it.writeObject(objects)
        }
    }

    companion object {
        private var context: Context? = null
        private var configuration = RealmConfiguration.Builder().build()
        private var store: Store? = null

        @JvmStatic
        fun init(context: Context) {
            this.context = context.applicationContext
        }

        @JvmStatic
        @Synchronized
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            this.configuration = configuration
            store = null
        }

        @JvmStatic
        @Synchronized
        fun getDefaultInstance(): Realm {
            if (store == null) store = Store(File(context!!.filesDir, configuration.name), configuration)
            return Realm(store!!)
        }
    }
}

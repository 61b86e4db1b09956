// Stand-in for Realm's Java library (see Realm.kt): where the objects are kept and what happens
// when the stored schema no longer fits.
package io.realm

class RealmConfiguration private constructor(val name: String, val schemaVersion: Long, val deleteRealmIfMigrationNeeded: Boolean) {

    class Builder {
        private var name = "default.realm"
        private var schemaVersion = 0L
        private var deleteRealmIfMigrationNeeded = false

        fun name(name: String) = apply { this.name = name }

        fun schemaVersion(schemaVersion: Long) = apply { this.schemaVersion = schemaVersion }

        fun deleteRealmIfMigrationNeeded() = apply { deleteRealmIfMigrationNeeded = true }

        fun build() = RealmConfiguration(name, schemaVersion, deleteRealmIfMigrationNeeded)
    }
}

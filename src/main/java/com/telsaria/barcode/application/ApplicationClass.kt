/*
 * Stores a process-wide application instance for static context access and sets the default Realm
 * configuration when the application starts.
 */
package com.telsaria.barcode.application

import android.app.Application
import android.content.Context
import io.realm.Realm
import io.realm.RealmConfiguration

class ApplicationClass : Application() {

    companion object {
        private var instance : ApplicationClass ?= null
        fun applicationContext() : Context {
            // Throws if called before onCreate has stored the instance.
            return instance!!.applicationContext
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Realm.init(this)

        // A schema change deletes the stored database rather than migrating it, so existing
        // records are lost.
        Realm.setDefaultConfiguration(RealmConfiguration.Builder()
                .name("default.realm")
                .deleteRealmIfMigrationNeeded()
                .schemaVersion(0)
                .build())
    }
}

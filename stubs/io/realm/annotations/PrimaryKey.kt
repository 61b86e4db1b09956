// Stand-in for Realm's Java library (see Realm.kt): marks the field that identifies an object.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey

// Stand-in for Realm's Java library (see Realm.kt): a query over a copy of one class's objects.
package io.realm

class RealmQuery<E : RealmObject>(private val clazz: Class<E>, private val objects: List<RealmObject>) {

    fun findAll(): List<E> = objects.map { clazz.cast(it) }

    fun max(fieldName: String): Number? {
        val field = clazz.getDeclaredField(fieldName).apply { isAccessible = true }
        return objects.mapNotNull { field.get(it) as Number? }.maxByOrNull { it.toDouble() }
    }
}

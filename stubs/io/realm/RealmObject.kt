// Stand-in for Realm's Java library (see Realm.kt): the base class of stored models.
package io.realm

import java.io.Serializable

abstract class RealmObject : Serializable

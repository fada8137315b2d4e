/*
 * A mutable map of extras; LinkedHashMap keeps keys in insertion order and allows null values.
 */
package app.extras

/**
 * Holds extras by key.
 */
open class BaseExtras {
    @JvmField
    val extras: MutableMap<Any, Any?> = LinkedHashMap()
}

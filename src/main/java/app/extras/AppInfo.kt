/*
 * Holds one process-wide BaseExtras whose map is shared and mutable, so entries put into it reach
 * every InitialExtras created later.
 */
package app.extras

/**
 * Extras every InitialExtras starts with.
 */
object AppInfo {
    @JvmField
    val defaultExtras = BaseExtras()
}

package app.extras

/**
 * Each new instance begins holding every entry from AppInfo.defaultExtras.
 */
class InitialExtras : BaseExtras() {
    init {
        // Extras to initialize with
        val initialExtras = AppInfo.defaultExtras.extras

        // Copy the initial extras into this instance's extras
        extras.putAll(initialExtras)
    }
}

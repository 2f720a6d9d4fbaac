package app.util.base

/**
 * Creates the [Version] used as [Version.CURRENT].
 */
internal object VersionFactory {

    /**
     * Components must stay within 0..255, or constructing CURRENT throws.
     */
    @JvmStatic
    fun createDefaultVersion(): Version = Version(
        major = 1,
        minor = 6,
        patch = 20
    )
}

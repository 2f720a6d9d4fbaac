/*
 * Routes addSuppressed to the JVM Throwable.addSuppressed when the Android API level is at least
 * 19 or cannot be read, and otherwise hands it to the base class implementation.
 */
package app.compat

open class AddSuppressedCompat : platform.AddSuppressedBase() {
    private fun isSdkAtLeast(minVersion: Int): Boolean {
        val sdkInt = SdkVersion.sdkInt
        // A null level (not readable, or not on Android) counts as new enough.
        return sdkInt == null || sdkInt >= minVersion
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    // Android API level, or null when it cannot be read
    private object SdkVersion {
        @JvmField
        val sdkInt: Int? = try {
            Class.forName("android.os.Build\$VERSION")
                    .getField("SDK_INT")
                    .get(null)
                    .let { it as? Int }
                    ?.takeIf { it > 0 }
        } catch (e: Throwable) {
            null
        }
    }
}

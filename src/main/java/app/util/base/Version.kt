/*
 * A major.minor.patch version whose equality, ordering and hash all use one packed int. CURRENT is
 * 1.6.20, built by VersionFactory.
 */
package app.util.base

class Version(private val major: Int,
              private val minor: Int,
              private val patch: Int) : Comparable<Version> {

    companion object {
        @JvmField val CURRENT: Version = VersionFactory.createDefaultVersion()
    }

    private val packedCode: Int = this.packVersion(major, minor, patch)

    // Packs the three components into one int, one byte each, so versions compare numerically.
    private fun packVersion(major: Int, minor: Int, patch: Int): Int {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // For example, 1.6.20 packs to 65536 + 1536 + 20 = 67092. The 0..255 check stops one
        // component from spilling into the next component's byte.
        return (major shl 16) + (minor shl 8) + patch
    }

    override fun compareTo(other: Version): Int {
        // This cannot overflow because both codes lie in 0..16777215.
        return this.packedCode - other.packedCode
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val version = other as? Version ?: return false
        return if (this.packedCode != version.packedCode) false else true
    }

    override fun hashCode(): Int {
        return this.packedCode
    }

    override fun toString(): String = "$major.$minor.$patch"
}

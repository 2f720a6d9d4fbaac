package app.areas

/**
 * Maps the two path parts of each entity's state URL to the entity's key.
 * Entities whose value doesn't match the pattern map to an empty pair and an empty key.
 */
data class FastMappings(
        val urls: Map<String, List<String>> = mapOf(),
        val entities: Map<String, String> = mapOf()) {
    val labels: Map<Pair<String, String>, String>

    init {
        // Every unmatched entity shares the key ("", ""); for any repeated pair, toMap keeps the
        // last entity.
        labels = entities.map {
            val match = StateUrlPattern.pattern.find(it.value)
            if (match == null)
                Pair("", "") to ""
            else
                Pair(match.groupValues[1], match.groupValues[2]) to it.key
        }.toMap()
    }
}

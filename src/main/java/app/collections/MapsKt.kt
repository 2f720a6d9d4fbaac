/*
 * Builds and converts maps from app.util.base.Pair values. Pair arrays and iterables are copied
 * into a LinkedHashMap, so iteration keeps insertion order, and a later pair with a repeated key
 * overwrites the earlier value. Size checks send zero and one entries to the MapBuilders.emptyMap
 * and MapsJvm helpers instead of allocating a LinkedHashMap. The *To variants fill a map the
 * caller supplies and return that same map so calls can be chained.
 */
package app.collections

import app.util.base.Pair

@Suppress("UNCHECKED_CAST")
fun <K, V> emptyMap(): Map<K, V> {
    val empty = EmptyMap
    // The single EmptyMap object serves every K and V, so the cast cannot be checked at runtime.
    return empty as Map<K, V>
}

fun <K, V> mapOf(vararg pairs: Pair<out K, out V>): Map<K, V> {
    if (pairs.size > 0) {
        val destination = LinkedHashMap<K, V>(MapBuilders.mapCapacity(pairs.size))
        return pairs.toMapArrayTo(destination)
    } else {
        return MapBuilders.emptyMap()
    }
}

fun <K, V> Map<K, V>.optimizeReadOnlyMap(): Map<K, V> {
    when (this.size) {
        0 -> return MapBuilders.emptyMap()
        1 -> return MapsJvm.toSingletonMap(this)
        else -> return this
    }
}

/**
 * Entries of map win on key clashes because putAll runs after this is copied, so {a=1} + {a=2}
 * gives {a=2}.
 */
operator fun<K, V> Map<out K, V>.plus(map: Map<out K, V>): Map<K, V> {
    val result = LinkedHashMap<K, V>(this)
    result.putAll(map)
    return result
}


fun <K, V> MutableMap<in K, in V>.putAllPairs(pairs: Iterable<Pair<K, V>>) {
    for ((k, v) in pairs) {
        this.put(k, v)
    }
}

fun <K, V> MutableMap<in K, in V>.putAllPairsArray(pairs: Array<out Pair<K, V>>) {
    for ((k, v) in pairs) {
        this.put(k, v)
    }
}

fun <K, V> Iterable<Pair<K, V>>.toMap(): Map<K, V> {
    // A List is read by index and other collections through an iterator. A plain Iterable has no
    // known size, so it is collected first and then shrunk by optimizeReadOnlyMap.
    when (this) {
        is Collection -> return when (this.size) {
            0 -> MapBuilders.emptyMap()
            1 -> MapsJvm.mapOfPair(if (this is List) this[0] else this.iterator().next())
            else -> toMapTo(LinkedHashMap<K, V>(MapBuilders.mapCapacity((this as Collection<Pair<K, V>>).size)))
        }
        else -> return toMapTo(LinkedHashMap<K, V>()).optimizeReadOnlyMap()
    }
}


fun <K, V, M : MutableMap<in K, in V>> Iterable<Pair<K, V>>.toMapTo(destination: M): M {
    destination.putAllPairs(this)
    return destination
}

fun <K, V> Map<out K, V>.toMutableMap(): MutableMap<K, V> {
    return LinkedHashMap(this)
}

fun <K, V> Map<out K, V>.toMapOrEmpty(): Map<K, V> {
    when (this.size) {
        0 -> return MapBuilders.emptyMap()
        1 -> return MapsJvm.toSingletonMap(this)
        else -> return MapBuilders.copyMap(this)
    }
}

fun <K, V, M : MutableMap<in K, in V>> Array<out Pair<K, V>>.toMapArrayTo(destination: M): M {
    destination.putAllPairsArray(this)
    return destination
}

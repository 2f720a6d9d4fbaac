/*
 * Finds which segment of a SegmentedByteString holds a byte position: binarySearchInts returns the
 * match index or -(insertionPoint + 1), and findSegment searches directory for pos + 1, inverting
 * a miss back to the insertion point.
 */
package app.text

import okio.SegmentedByteString

internal fun binarySearchInts(array: IntArray, value: Int, fromIndex: Int, toIndex: Int): Int {
    var low = fromIndex
    var high = toIndex - 1

    while (low <= high) {
        val mid = (low + high).ushr(1)
        val midVal = array[mid]
        when {
            midVal < value -> low = mid + 1
            midVal > value -> high = mid - 1
            else -> return mid
        }
    }
    return -(low + 1)
}

internal fun SegmentedByteString.findSegment(pos: Int): Int {
    val index = binarySearchInts(directory, pos + 1, 0, segments.size)
    return if (index >= 0) {
        index
    } else index.inv()
}

/*
 * Counts how many UTF-16 chars a UTF-8 byte array decodes to while validating it, and parses
 * single hex digits. utf8Length and hexDigitValue are public wrappers over private helpers;
 * countUtf8Chars walks the bytes once, picking the sequence length from the leading byte's high
 * bits and rejecting truncated, overlong, surrogate or out-of-range sequences as well as control
 * characters other than newline and carriage return. HEX_CHARS and commonWrite stand apart from
 * that path.
 */
package app.text

import okio.Buffer
import okio.ByteString

/**
 * Lowercase hex digits indexed by nibble value, so HEX_CHARS[11] is 'b'.
 */
val HEX_CHARS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

/**
 * A limit that no code point index reaches, such as -1, counts the whole array; for the bytes of
 * "aé" that gives 2, while limit 1 gives 1.
 */
fun ByteArray.utf8Length(limit: Int): Int = countUtf8Chars(this, limit)

fun Char.hexDigitValue(): Int = parseHexDigit(this)

// Returns the number of UTF-16 chars before code point [limit] (or in the whole array),
// or -1 on malformed input, control characters or the replacement character.
private fun countUtf8Chars(bs: ByteArray, limit: Int): Int {
        val byteCount = bs.size
        var i = 0
        var c = 0
        var codePointIndex = 0
        while (i < byteCount) {
            val b = bs[i].toInt()
            if (b >= 0) {
                // 0xxxxxxx
                if (codePointIndex++ == limit) break

                if (b != '\n'.code && b != '\r'.code && (b in 0..0x1f || b in 0x7f..0x9f) || b == 0xfffd) {
                    return -1
                }
                c += if (b < 0x10000) 1 else 2
                i++
            } else if (b shr 5 == -2) { // 110xxxxx
                if (byteCount <= i + 1) {
                    // A sequence cut off by the array end stops counting quietly if limit is
                    // already reached; otherwise the input counts as malformed.
                    if (codePointIndex == limit) break else return -1
                }

                val b0 = b
                val b1 = bs[i + 1].toInt()
                if (b1 and 0xc0 != 128) { // 0xc0 is 11000000, 0x80 is 10000000
                    if (codePointIndex == limit) break else return -1
                }

                // The xor constant cancels the sign-extended marker bits: bytes C3 A9 give
                // 0xFFFFF029 xor 0xFFFFF0C0 = 0xE9.
                val codePoint = b1 xor 0xf80 xor
                        (b0 shl 6)
                if (codePoint < 0x80) {
                    if (codePointIndex == limit) break else return -1 // Reject overlong encodings.
                }
                if (codePointIndex++ == limit) break

                if (codePoint != '\n'.code && codePoint != '\r'.code && (codePoint in 0..0x1f || codePoint in 0x7f..0x9f) || codePoint == 0xfffd) {
                    return -1
                }
                c += if (codePoint < 0x10000) 1 else 2
                i += 2

            } else if (b shr 4 == -2) { // 1110xxxx
                if (byteCount <= i + 2) {
                    if (codePointIndex == limit) break else return -1
                }

                val b0 = b
                val b1 = bs[i + 1].toInt()
                if (b1 and 0xc0 != 128) {
                    if (codePointIndex == limit) break else return -1
                }

                val b2 = bs[i + 2].toInt()
                if (b2 and 0xc0 != 128) {
                    if (codePointIndex == limit) break else return -1
                }

                val codePoint = b2 xor 0xfffe1f80.toInt() xor
                        (b1 shl 6) xor
                        (b0 shl 12)
                if (codePoint < 0x800) {
                    if (codePointIndex == limit) break else return -1 // Reject overlong encodings.
                }

                // Three bytes can encode surrogate values, which are only valid inside UTF-16
                // pairs, so they are refused here.
                if (0xd800 <= codePoint && 0xdfff >= codePoint) {
                    if (codePointIndex == limit) break else return -1 // Reject partial surrogates.
                }

                if (codePointIndex++ == limit) break

                if (codePoint != '\n'.code && codePoint != '\r'.code && (codePoint in 0..0x1f || codePoint in 0x7f..0x9f) || codePoint == 0xfffd) {
                    return -1
                }
                c += if (codePoint < 0x10000) 1 else 2
                i += 3

            } else if (b shr 3 == -2) { // 11110xxx
                if (byteCount <= i + 3) {
                    if (codePointIndex == limit) break else return -1
                }

                val b0 = b
                val b1 = bs[i + 1].toInt()

                if (b1 and 0xc0 != 128) {
                    if (codePointIndex == limit) break else return -1
                }

                val b2 = bs[i + 2].toInt()

                if (b2 and 0xc0 != 128) {
                    if (codePointIndex == limit) break else return -1
                }

                val b3 = bs[i + 3].toInt()

                if (b3 and 0xc0 != 128) {
                    if (codePointIndex == limit) break else return -1
                }

                val codePoint = b3 xor 0x381f80 xor
                        (b2 shl 6) xor
                        (b1 shl 12) xor
                        (b0 shl 18)
                if (codePoint > 0x10FFFF) {
                    if (codePointIndex == limit) break else return -1 // Reject code points larger than the Unicode maximum.
                }

                if (0xd800 <= codePoint && 0xdfff >= codePoint) {
                    if (codePointIndex == limit) break else return -1  // Reject partial surrogates.
                }

                // A four-byte form below 0x10000 has a shorter encoding and is rejected.
                if (codePoint < 0x10000) {
                    if (codePointIndex == limit) break else return -1  // Reject overlong encodings.
                }

                if (codePointIndex++ == limit) break

                if (codePoint != '\n'.code && codePoint != '\r'.code && (codePoint in 0..0x1f || codePoint in 0x7f..0x9f) || codePoint == 0xfffd) {
                    return -1
                }
                // Code points from 0x10000 up need a surrogate pair, hence 2 UTF-16 chars.
                c += if (codePoint < 0x10000) 1 else 2
                i += 4

            } else {
                // A continuation byte (10xxxxxx) or a byte of 0xF8 and above cannot start a
                // sequence.
                if (codePointIndex == limit) break else return -1 // Not a valid leading byte.
            }
        }
        // c is the UTF-16 length, not the code point count.
        return c
    }

/**
 * Hands the array returned by m() to Buffer.write together with offset and byteCount, without
 * range checks of its own.
 */
fun ByteString.commonWrite(buffer: Buffer, offset: Int, byteCount: Int) {
    buffer.write(m(), offset, byteCount)
}

/**
 * '7' gives 7, while 'c' and 'C' both give 12; any other char throws IllegalArgumentException.
 */
private fun parseHexDigit(c: Char): Int {
    return if (c in '0'..'9') {
        c - '0'
    } else if (c in 'a'..'f') {
        c - 'a' + 10
    } else if (c in 'A'..'F') {
        c - 'A' + 10
    } else {
        throw IllegalArgumentException("Unexpected hex digit: " + c)
    }
}

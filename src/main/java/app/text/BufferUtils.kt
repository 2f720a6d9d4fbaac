package app.text

import okio.Buffer
import okio.ByteString
import okio.Options
import okio.Segment

val HEX_DIGITS = ByteString.encodeUtf8("0123456789abcdef")

/**
 * byteCount is the index of the '\n' terminator. A preceding '\r' is dropped so LF and CRLF lines
 * read the same, and the terminator is consumed either way.
 */
fun Buffer.readUtf8Line(byteCount: Long): String {
        return if (byteCount > 0 && this[byteCount - 1] == '\r'.toByte()) {
            // Read everything until '\r\n', then skip the '\r\n'.
            val result = readUtf8(byteCount - 1)
            skip(2)
            result
        } else {
            // Read everything until '\n', which may be the last byte of the buffer.
            val result = readUtf8(byteCount)
            skip(1) // Skip '\n'.
            result
        }
    }

/**
 * Walks the options trie over the buffered bytes without consuming them. Returns the longest
 * matching option index, -1 if none, or -2 when selectTruncated is set and the bytes ran out
 * mid-match.
 */
fun Buffer.selectPrefix(options: Options, selectTruncated: Boolean = false): Int {
    val head = this.head ?: return if (selectTruncated) -2 else -1

    var candidate = -1
    var nextStep = 0

    var buffer: Segment? = head
    var bufferBytes = head.data
    var bufferPos = head.pos
    var bufferLimit = head.limit

    val trie = options.trie
    // Each node starts with a count and a prefix option (-1 if none). A negative count is a
    // literal run of that many bytes. A positive one lists alternative bytes followed by as many
    // pointers.
    OUT@ while (true) {
        val scanOrSelect = trie[nextStep++]
        val possiblePrefix = trie[nextStep++]
        if (possiblePrefix != -1) {
            candidate = possiblePrefix
        }

        if (buffer == null) {
            break
        }

        // Either a matching option index (>= 0) or the negated trie position to continue from.
        val result: Int
        if (scanOrSelect < 0) {
            val scanByteLimit = nextStep + scanOrSelect * -1
            while (true) {
                val b = bufferBytes[bufferPos++].toInt() and 0xff
                if (b != trie[nextStep++]) {
                    // The scan failed. Prefix not found.
                    return candidate
                }

                val scanComplete = nextStep == scanByteLimit
                if (bufferPos == bufferLimit) {
                    // Segments form a ring, so arriving at head again means every byte has been
                    // read.
                    buffer = buffer!!.next
                    checkNotNull(buffer)
                    bufferPos = buffer.pos
                    bufferBytes = buffer.data
                    bufferLimit = buffer.limit
                    // All data segments have been consumed.
                    if (buffer === head) {
                        if (!scanComplete) {
                            // Exhausted before the scan completed.
                            break@OUT
                        }
                        buffer = null // We were exhausted!
                    }
                }

                if (scanComplete) {
                    result = trie[nextStep]
                    break
                }
            }
        } else {
            val b = bufferBytes[bufferPos++].toInt() and 0xff
            val selectLimit = nextStep + scanOrSelect
            while (true) {
                if (nextStep == selectLimit) {
                    // No selection matches.
                    return candidate
                }

                if (b == trie[nextStep]) {
                    result = trie[nextStep + scanOrSelect]
                    if (bufferPos == bufferLimit) {
                        buffer = buffer!!.next
                        checkNotNull(buffer)
                        bufferPos = buffer.pos
                        bufferBytes = buffer.data
                        bufferLimit = buffer.limit
                        // All data segments have been consumed.
                        if (buffer === head) {
                            buffer = null // We were exhausted!
                        }
                    }
                    break
                }

                nextStep++
            }
        }

        if (result >= 0) {
            return result
        }
        nextStep = -result
    }

    // The buffer was exhausted before the trie.
    return if (selectTruncated) -2 else candidate
}

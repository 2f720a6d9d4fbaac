/*
 * String helpers: splitting with empty pieces dropped, and turning a two-letter code into a flag
 * emoji while leaving other inputs unchanged.
 */
package app.area3

fun CharSequence.splitNonEmpty(vararg delimiters: String): List<String>
      = split(*delimiters).filter { it.length > 0 }

fun String.countryCodeToFlag(): String {
  if (length != 2) {
    return this;
  }
  val upper = uppercase()
  val flagOffset = 0x1F1E6
  val asciiOffset = 0x41
  // Each letter is moved from 'A' (0x41) into the Unicode regional indicator range, and a pair of
  // these renders as a flag, e.g. "us" becomes the U and S indicators.
  val firstLetter = Character.codePointAt(upper, 0) - asciiOffset + flagOffset
  val secondLetter = Character.codePointAt(upper, 1) - asciiOffset + flagOffset
  return if (Character.isLetter(upper[0]) && Character.isLetter(upper[1]))
        String(Character.toChars(firstLetter)) + String(Character.toChars(secondLetter))
      else this
}

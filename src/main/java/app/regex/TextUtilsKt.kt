package app.regex

/**
 * Returns the radix unchanged for inline use; anything outside 2..36 throws
 * IllegalArgumentException.
 */
internal fun checkRadix(radix: Int): Int {
  require(radix in 2..36) {
    "radix $radix was not in valid range ${2..36}"
  }
  return radix
}

/**
 * isSpaceChar adds Unicode space separators such as the no-break space, which isWhitespace
 * excludes.
 */
internal fun isWhitespaceChar(c: Char): Boolean {
  return Character.isWhitespace(c) || Character.isSpaceChar(c)
}

/**
 * The string itself, or null when it is blank.
 */
fun String?.nonBlank(): String? = this?.ifBlank { null }

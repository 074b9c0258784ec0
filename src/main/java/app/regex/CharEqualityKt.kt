/*
 * Compares two characters, optionally ignoring case by matching their upper-case forms or, failing
 * that, the lower-case forms of those.
 */
package app.regex

fun Char.equalsChar(char: Char, ignoreCase: Boolean): Boolean {
  if (this == char) return true
  if (!ignoreCase) return false

  val thisUpper = this.toUpperCase()
  val otherUpper = char.toUpperCase()
  return thisUpper == otherUpper || thisUpper.toLowerCase() == otherUpper.toLowerCase()
}

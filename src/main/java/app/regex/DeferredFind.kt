/*
 * Wraps a Regex.find call so the search runs each time the object is invoked.
 */
package app.regex

class DeferredFind(
  private val receiver: Regex,
  private val input: CharSequence,
  private val startIndex: Int,
): Function0<MatchResult?> {

  override fun invoke(): MatchResult? {
    return receiver.find(input, startIndex)
  }
}

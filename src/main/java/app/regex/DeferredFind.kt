package app.regex

class DeferredFind(
  private val receiver: RegexEngine,
  private val input: CharSequence,
  private val startIndex: Int,
): Function0<RegexMatch?> {

  /**
   * The search runs only when invoked, and again on every call.
   */
  override fun invoke(): RegexMatch? {
    return receiver.find(input, startIndex)
  }
}

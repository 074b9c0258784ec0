/*
 * Function object that steps a match to the following one, or null.
 */
package app.regex

object NextMatchFunction : Function1<RegexMatch, RegexMatch?> {
  override fun invoke(match: RegexMatch): RegexMatch? = match.next()
}

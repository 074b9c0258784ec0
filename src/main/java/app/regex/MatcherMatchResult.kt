/*
 * Presents a java.util.regex Matcher's current match as a RegexMatch: groups and groupValues read
 * the matcher on demand, and next builds a fresh result for the following match. next searches
 * again from where the current match ended and steps one further after an empty match, so the
 * search always moves forward.
 */
package app.regex

import java.util.regex.Matcher

class MatcherMatchResult(
  private val matcher: Matcher,
  private val input: CharSequence
) : RegexMatch {

  inner class GroupCollection(): AbstractCollection<MatchGroup?>() {
    /**
     * Group 0, the whole match, is counted alongside the numbered groups.
     */
    override val size: Int
      get() = matcher.groupCount() + 1

    override fun isEmpty(): Boolean = false

    override fun iterator(): Iterator<MatchGroup?> = (0..size - 1).asSequence().map { index ->
      (matcher.start(index) until matcher.end(index)).let { range ->
        if (range.start >= 0) {
          MatchGroup(matcher.group(index), range)
        } else null
      }
    }.iterator()
  }

  val groups: GroupCollection = GroupCollection()

  override fun next(): RegexMatch? {
    // An empty match starting and ending at 3 gives nextIndex 4; a match covering 3 to 5 gives 5.
    val nextIndex = matcher.end() + if (matcher.end() == matcher.start()) 1 else 0
    if (nextIndex > input.length) {
      return null
    }

    val next = matcher.pattern().matcher(input)
    if (!next.find(nextIndex)) {
      return null
    }
    return MatcherMatchResult(next, input)
  }

  private var cachedGroupValues: List<String>? = null

  override val groupValues: List<String>
    get() {
      if (cachedGroupValues == null) {
        cachedGroupValues = object : AbstractList<String>() {
          override val size: Int
            get() = matcher.groupCount() + 1

          override fun get(index: Int): String {
            // A group that did not take part reads as an empty string here.
            return matcher.group(index) ?: ""
          }
        }
      }

      return cachedGroupValues!!
    }

}

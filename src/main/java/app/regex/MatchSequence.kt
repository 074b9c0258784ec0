/*
 * Lazily splits the input into the ranges that lie between matches reported by nextFunction, which
 * returns a match's start and length, or null when there is none. The iterator computes one range
 * ahead in calcNext and keeps it until next hands it out, so hasNext may be called repeatedly.
 * After a null match, or once limit ranges have been produced, the rest of the input becomes the
 * final range.
 */
package app.regex

class MatchSequence(
  private val input: CharSequence,
  private val startIndex: Int,
  private val limit: Int,
  private val nextFunction: (CharSequence, Int) -> Pair<Int, Int>?
) : Sequence<IntRange> {

  override fun iterator(): Iterator<IntRange> = object : Iterator<IntRange> {
    private var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
    private var nextItem: IntRange? = null
    private var counter = 0
    private var nextSearchIndex = startIndex.coerceIn(0, input.length)
    private var index = nextSearchIndex

    private fun calcNext() {
      if (index < 0) {
        nextState = 0
        nextItem = null
      } else {
        // With limit 2, the second call counts 2 and takes the remaining text as the last range
        // without searching, so at most 2 ranges are produced.
        if (limit > 0 && ++counter >= limit || index > input.length) {
          // For empty remaining text this is an empty range such as 0..-1, still returned once.
          nextItem = nextSearchIndex..input.lastIndex
          // A negative index makes the following calcNext finish the sequence.
          index = -1
        } else {
          val match = nextFunction(input, index)
          if (match == null) {
            nextItem = nextSearchIndex..input.lastIndex
            index = -1
          } else {
            val (foundIndex, foundLength) = match
            // For input "a,b" and a match at (1, 1), this yields 0..0 and the next range starts at
            // 2.
            nextItem = nextSearchIndex until foundIndex
            nextSearchIndex = foundIndex + foundLength
            // After an empty match the next search starts one position further.
            index = nextSearchIndex + if (foundLength == 0) 1 else 0
          }
        }
        nextState = 1
      }
    }

    override fun next(): IntRange {
      if (nextState == -1)
        calcNext()
      if (nextState == 0)
        throw NoSuchElementException()
      val result = nextItem as IntRange
      // Drop the reference to the returned range
      nextItem = null
      nextState = -1
      return result
    }

    override fun hasNext(): Boolean {
      if (nextState == -1)
        calcNext()
      return nextState == 1
    }
  }
}

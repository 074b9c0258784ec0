/*
 * Match contract: step to the next match and read the group texts.
 */
package app.regex

interface RegexMatch {
  fun next(): RegexMatch?
  val groupValues: List<String>
}

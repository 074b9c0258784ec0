/*
 * Text of one captured group and its inclusive index range in the input.
 */
package app.regex

data class MatchGroup(val value: String, val range: IntRange)

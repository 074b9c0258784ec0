/*
 * Maps each byte to two uppercase hex digits, so -1 gives FF.
 */
package app.util

internal val UpperHexByteFormatter: (Byte) -> CharSequence = { byte -> byte.toHexString().uppercase() }

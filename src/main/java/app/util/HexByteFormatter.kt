/*
 * Maps a byte to two uppercase hex digits; used by joinHex.
 */
package app.util

internal val HexByteFormatter: (Byte) -> CharSequence = { byte -> byte.toHexString().uppercase() }

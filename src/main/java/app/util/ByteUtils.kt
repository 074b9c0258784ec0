package app.util

import java.nio.ByteBuffer
import java.text.Normalizer
import java.util.Locale

/**
 * Joins bytes as HEX string.
 */
fun ByteArray.toHexString(): String = joinToString(separator = "", transform = UpperHexByteFormatter)

/**
 * Joins bytes as HEX string.
 */
fun List<Byte>.joinHex(): String = joinToString(separator = "", transform = HexByteFormatter)

/**
 * Levenshtein distance; Int.MAX_VALUE if either text is null or blank.
 */
fun CharSequence?.levenshteinDistance(other: CharSequence?): Int {
    if (this.isNullOrBlank() || other.isNullOrBlank()) return Int.MAX_VALUE
    val text: CharSequence = this!!
    // Each length has one extra slot for the empty prefix; e.g. "kitten" vs "sitting" uses 7 by 8
    // cells and gives 3.
    val len0 = text.length + 1
    val len1 = other.length + 1

    // The array of distances
    var cost = IntArray(len0) { it }
    // Only two rows are kept, so memory grows with this text's length alone.
    var newCost = IntArray(len0)

    for (j in 1 until len1) {
        newCost[0] = j
        for (i in 1 until len0) {
            val match = if (text[i - 1] == other[j - 1]) 0 else 1
            val costReplace = cost[i - 1] + match
            val costInsert = cost[i] + 1
            val costDelete = newCost[i - 1] + 1
            newCost[i] = minOf(costInsert, costDelete, costReplace)
        }
        // Swapping reuses the old row as the next scratch row instead of allocating a new one.
        val swap = cost
        cost = newCost
        newCost = swap
    }
    // After the last swap cost holds the final row, whose last cell is the full distance.
    return cost.last()
}

/**
 * Removes diacritics, lowercases and keeps only letters, digits and spaces.
 */
fun String.removeDiacritics() = Normalizer.normalize(this, Normalizer.Form.NFD).replace("\\p{M}".toRegex(), "").lowercase(Locale.getDefault()).replace("[^A-Za-z0-9 ]".toRegex(), "")

/**
 * Checks if byte array starts with given byte.
 */
fun ByteArray.startsWithByte(byte: Byte): Boolean {
    // The array must not be empty.
    return this[0] == byte
}

/**
 * Integer value to bytes, keeping only the last [byteCount] bytes if it is positive.
 */
fun intToBytes(myInteger: Int, byteCount: Int): ByteArray {
    // Big-endian: 258 becomes 00 00 01 02, and byteCount 2 keeps 01 02, dropping the high bytes.
    val b: ByteArray = ByteBuffer.allocate(Int.SIZE_BYTES).putInt(myInteger).array()
    if (byteCount > 0) {
        return  byteArrayOf(*b).takeLast(byteCount).toByteArray()
    }
    return b
}

/**
 * Converts bytes to integer value.
 */
fun bytesToInt(bytes: ByteArray): Int {
    // Shorter input is left-padded with zeros, so 01 02 gives 258 and FF FF gives 65535, not -1.
    // With more than four bytes, only the first four are read.
    val byteCount = maxOf(0, Int.SIZE_BYTES - bytes.size)
    val zeroes = ArrayList<Byte>(byteCount)
    for(i in 0 until byteCount) zeroes.add(0)
    return ByteBuffer.wrap(zeroes.toByteArray() + bytes).int
}

/**
 * Converts byte to hex string.
 */
fun Byte.toHexString(): String = this.toUByte().toString(16).padStart(2, '0')

/**
 * Converts short value to hex string.
 */
fun Short.toHexString(): String = this.toUShort().toString(16).padStart(2, '0')

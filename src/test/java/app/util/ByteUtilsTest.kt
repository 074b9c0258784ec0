/*
 * Pins down the integer-to-byte helpers and the edit distance with worked values.
 */
package app.util

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The byte rules that the BLE framing rests on: counters and lengths as big-endian bytes. */
class ByteUtilsTest {

    @Test
    fun intToBytesKeepsTheLowBytesBigEndian() {
        // 258 is 1·256 + 2. A length of 0 gives all four bytes 0,0,1,2, and a length of 3 keeps
        // only the last three.
        assertArrayEquals(byteArrayOf(0, 0, 1, 2), intToBytes(258, 0))
        assertArrayEquals(byteArrayOf(0, 1, 2), intToBytes(258, 3))
    }

    @Test
    fun bytesToIntPadsShortInputWithZeros() {
        assertEquals(258, bytesToInt(byteArrayOf(1, 2)))
        // The bytes count as unsigned: 0xFF,0xFF gives 255·256 + 255 = 65535.
        assertEquals(65535, bytesToInt(byteArrayOf(-1, -1)))
        assertEquals(258, bytesToInt(intToBytes(258, 3)))
    }

    @Test
    fun levenshteinDistanceCountsEditsAndRefusesBlankText() {
        assertEquals(3, "kitten".levenshteinDistance("sitting"))
        // An empty string gives Int.MAX_VALUE rather than the other string's length.
        assertEquals(Int.MAX_VALUE, "".levenshteinDistance("octavia"))
    }
}

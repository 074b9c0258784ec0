package util

/** The name of a BLE packet type byte, as the packet handler of BluetoothCryptoManager tells them apart, for its log. */
fun Byte.messageTypeName(): String = when (toInt())
{
    16 -> "RX_REQUEST"
    17 -> "REQUEST_RESPONSE"
    18 -> "DATA"
    19 -> "RESPONSE"
    else -> "UNKNOWN(${toInt()})"
}

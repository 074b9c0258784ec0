/*
 * Converts a BluetoothDevice to and from the raw bytes of an Android Parcel, and an empty array
 * stands for no device in both directions.
 */
package app.convert

import android.bluetooth.BluetoothDevice
import android.os.Parcel

class BluetoothDeviceSerializer {

    fun serialize(device: BluetoothDevice?): ByteArray {
        if (device == null) {
            return byteArrayOf()
        }
        val parcel = Parcel.obtain()
        device.writeToParcel(parcel, 0)

        val data = parcel.marshall()

        // The parcel is recycled only after marshall has copied its bytes out.
        parcel.recycle()

        return data
    }

    fun deserialize(byteArray: ByteArray): BluetoothDevice? {
        if (byteArray.isEmpty()) {
            return null
        }
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(byteArray, 0, byteArray.size)
            // Rewind to the start so CREATOR reads from the first byte that unmarshall wrote.
            parcel.setDataPosition(0)
            return BluetoothDevice.CREATOR.createFromParcel(parcel)
        } catch (ex: Throwable) {
            // A freshly created array holds only null.
            return BluetoothDevice.CREATOR.newArray(1).first()
        } finally {
            parcel.recycle()
        }
    }

}

package app.convert

class OperationCodeMapper {

    /**
     * Convert operation code from communication to real operation type.
     */
    fun toOperationType(type: Int): Int {
        // Codes shift up by one: 0 gives 1 and 1 gives 2. Any other code throws
        // NotImplementedError.
        return when (type) {
            0 -> 1
            1 -> 2
            else -> TODO("Unsupported type")
        }
    }

}

package app.types

/**
 * Stored code of a tank rule type: the inverse of OperationCodeMapper.toOperationType (1 gives 0,
 * 2 gives 1).
 */
object TypeCodes {

    @JvmStatic
    fun codeOf(type: Int): Int {
        return when (type) {
            1 -> 0
            2 -> 1
            else -> TODO("Unsupported type")
        }
    }
}

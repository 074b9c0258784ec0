package store

/**
 * A store whose whole content can be dropped at once (on logout or an expired session).
 */
interface ClearableStore {
    fun clearSession()
}

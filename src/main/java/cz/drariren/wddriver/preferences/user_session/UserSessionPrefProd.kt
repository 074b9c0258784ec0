package cz.drariren.wddriver.preferences.user_session

/**
 * The session preferences of the production endpoint: the same keys as UserSessionPref, kept in
 * their own file by `UserSessionPrefProd$$Impl`.
 */
interface UserSessionPrefProd : UserSessionPref

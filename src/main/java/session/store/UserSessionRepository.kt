package session.store

/**
 * The session store as DaggerAppComponent builds it (context, preference class);
 * EsperandroSessionStore is the one implementation.
 */
interface UserSessionRepository : SessionStore

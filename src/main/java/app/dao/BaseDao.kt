package app.dao

/**
 * Common supertype of the Room DAOs; each DAO declares the insert, update and delete forms its
 * generated implementation provides.
 */
interface BaseDao<T>

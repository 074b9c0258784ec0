/*
 * Declares a stateless singleton object that has no members.
 */
package galvevio

object EmptyObject
